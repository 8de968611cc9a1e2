/*
 * Serializable value holder that carries one progress update from the work to a ProgressTask
 * subclass, whose onResult reads the fields it needs. The handlers treat mode as the run's state,
 * with 2 meaning finished and 1 failed. CopyProgressHandler also reads status 2, 3 and 4 as
 * overwrite prompt, failed item and forward to taskHelper.
 */
package obbetra.filexpertcore.feprogress;

import java.io.Serializable;

public class ProgressData implements Serializable {
	
	/**
	 * Handlers call setProgressAndMax only when this is non-zero, so 0 means no progress change.
	 */
	private long lastOffset;
	
	public long getLastOffset() {
		return lastOffset;
	}
	public void setLastOffset(long lastOffset) {
		this.lastOffset = lastOffset;
	}
	
	private String fileName;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	private String sourcePath;
	
	public String getSourcePath() {
		return sourcePath;
	}
	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}
		
	private String targetPath;
	
	public String getTargetPath() {
		return targetPath;
	}
	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}
	
	private String title;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Copy, Quiet and Simple handlers pass totalBytes to setRemainingTime and copiedBytes to
	 * setTotalSize.
	 */
	private long totalBytes;
	private long copiedBytes;
	
	public long getTotalBytes() {
		return totalBytes;
	}
	public void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}
	public long getCopiedBytes() {
		return copiedBytes;
	}
	public void setCopiedBytes(long copiedBytes) {
		this.copiedBytes = copiedBytes;
	}
	
	private long bytesDone;
	
	public long getBytesDone() {
		return bytesDone;
	}
	public void setBytesDone(long bytesDone) {
		this.bytesDone = bytesDone;
	}
	
	/**
	 * Copy and Quiet handlers pass percent to setAllCount and stage to setCurCount.
	 */
	private int percent;
	
	public int getPercent() {
		return percent;
	}
	public void setPercent(int percent) {
		this.percent = percent;
	}
	
	private int stage;
	
	public int getStage() {
		return stage;
	}
	public void setStage(int stage) {
		this.stage = stage;
	}
	
	/**
	 * Defaults to 1, which matches none of the status branches in CopyProgressHandler, so a fresh
	 * update only goes through the mode checks.
	 */
	private int status = 1;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Defaults to 0, which none of the handlers acts on; DeleteProgressHandler and
	 * RestoreProgressHandler return at once on it.
	 */
	private int mode = 0;
	
	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	private int errorCount;
	
	public int getErrorCount() {
		return errorCount;
	}
	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	private long timestamp;
	private long elapsedTime;
	public long getElapsedTime() {
		return elapsedTime;
	}
	public void setElapsedTime(long elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	private long readSize;
	
	public long getReadSize() {
		return readSize;
	}
	public void setReadSize(long readSize) {
		this.readSize = readSize;
	}
	
	private String desUri;
	
	public String getDesUri() {
		return desUri;
	}
	public void setDesUri(String desUri) {
		this.desUri = desUri;
	}
	
	private int selectedCount;
	
	public int getSelectedCount() {
		return selectedCount;
	}
	public void setSelectedCount(int selectedCount) {
		this.selectedCount = selectedCount;
	}
	
	private long stepCount;
	
	public void setStepCount(long stepCount) {
		this.stepCount = stepCount;
	}
	
}

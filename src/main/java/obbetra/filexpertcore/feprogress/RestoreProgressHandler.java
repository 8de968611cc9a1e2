/*
 * Counts restore results like DeleteProgressHandler: incrementTotal() counts items, and each mode
 * 1 or 2 result counts one done. When the counts meet, the last result picks success or failure
 * before the dialog closes and notifyFinished() runs.
 */
package obbetra.filexpertcore.feprogress;

import android.view.View;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.CommonUtils;

public class RestoreProgressHandler extends ProgressTask {

	@Override
	public void onDialogCreated() {
		dstPathLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		sizeTimeLayout.setVisibility(View.GONE);
	}
	
	private long doneCount;
	private int total;
	private int done;
	public void incrementTotal() {
		total ++;
	}

	public void incrementDone() {
		doneCount ++;
		setProgress(doneCount);
	}
	
	public void onResult(int result) {
		if(result == 0) {
			return;
		}
		// 2: finished, 1: failed
		if(result == 2 || result == 1) {
			done ++;
		}
		// With total 2, a first result of 2 only counts; the second result finishes the run, and a
		// 1 there shows the failure toast even if the first succeeded.
		if(total > 0 && total == done) {
			if(result == 2) {
				if(taskHelper != null) {
					taskHelper.onDone();
					
				}
				if(isRunning()) {
					curFileName = activity.getString(StringResourceIds.restore_suss);
					progress = maxProgress;
					buildNotification();
					startNotification();
				} else {
					CommonUtils.showToastOnUiThread(StringResourceIds.restore_suss);
				}
				
			} else if (result == 1) {
				CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);
			}
			dismissDialog();
			notifyFinished();
		}
	}
	@Override
	public void onResult(Object result) {
		
		if (result != null && result instanceof ProgressData) {
			ProgressData data = (ProgressData) result;
			if(data.getLastOffset() != 0) {
				setProgressAndMax(data.getLastOffset(), doneCount);
			}
			if (total == 0 || done < total) { // once finished, a copy's late end event leaves the finish shown
				setCurFileName(data.getFileName());
			}
			
			state = data.getMode();
			onResult(state);
		}
	}
}

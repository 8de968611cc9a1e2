/*
 * Tracks a delete run by counts rather than bytes: incrementTotal() counts items started, each
 * mode 1 or 2 result counts one finished, and the handler closes the run when the two counts meet.
 */
package obbetra.filexpertcore.feprogress;

import android.view.View;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.CommonUtils;

public class DeleteProgressHandler extends ProgressTask {

	public void incrementTotal() {
		total ++;
	}
	
	@Override
	public void onDialogCreated() {
		dstPathLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		sizeTimeLayout.setVisibility(View.GONE);
	}
	
	
	/**
	 * Counts items for the progress bar through incrementDone(), separate from done, which counts
	 * results.
	 */
	public long doneCount;

	public void incrementDone() {
		doneCount ++;
		setProgress(doneCount);
	}
	
	private int total;
	private int done;
	public void onResult(int result) {
		if(result == 0) {
			return;
		}
		// 2: finished, 1: failed
		if(result == 2 || result == 1) {
			done ++;
		}
		// Only the result that completes the count decides the outcome: with total 3, results 1,
		// 2, 2 end on the success path, with a notification if isRunning() holds.
		if(total > 0 && total == done) {
			if(result == 2) {
				if(taskHelper != null) {
					taskHelper.onDone();
				}
				if(isRunning()) {
					curFileName = activity.getString(StringResourceIds.delete_finish);
					progress = maxProgress;
					buildNotification();
					startNotification();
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
				setProgressAndMax(data.getLastOffset(), doneCount );
			}
			if (total == 0 || done < total) { // once finished, a copy's late end event leaves the finish shown
				setCurFileName(data.getFileName());
			}
			
			state = data.getMode();
			onResult(state);
		}
	}
}

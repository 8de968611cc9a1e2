/*
 * Reports a one-step operation from ProgressData updates, hiding the path, progress and size rows
 * and showing only the file name. Mode 2 finishes by notification or by toast and dismissal; mode
 * 1 reports failure.
 */
package obbetra.filexpertcore.feprogress;

import android.view.View;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.CommonUtils;

public class ResultProgressHandler extends ProgressTask {

	@Override
	public void onDialogCreated() {
		dstPathLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		sizeTimeLayout.setVisibility(View.GONE);
	}
	@Override
	public void onResult(Object result) {
		if (result != null && result instanceof ProgressData) {
			ProgressData data = (ProgressData) result;
			if(data.getLastOffset() != 0) {
				setProgressAndMax(data.getLastOffset(), data.getBytesDone());
			}
			
			setCurFileName(data.getFileName());
			
			state = data.getMode();
			status = data.getStatus();
			// state 2: finished, state 1: failed
			if (state == 2) {
				if (isRunning()) {
					curFileName = activity
							.getString(StringResourceIds.operation_finish);
					if(taskHelper != null) {
						taskHelper.onDone();
					}
					progress = maxProgress;
					buildNotification();

				} else if (isDialogShowing()) {

					CommonUtils.showToastOnUiThread(StringResourceIds.operation_sucess);
					if(taskHelper != null) {
						taskHelper.onDone();
					}
					dismissDialog();

				}
			} else if (state == 1) {
				CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);
				// taskHelper.onDone() is called on failure too.
				if(taskHelper != null) {
					taskHelper.onDone();
				}
				dismissDialog();
			}

		}
	}
}

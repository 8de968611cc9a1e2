/*
 * Applies byte progress, file name and title from each ProgressData update. It closes the dialog
 * when mode reaches 2, or shows a failure toast first for mode 1 or 4. Nothing here calls
 * taskHelper or builds a notification.
 */
package obbetra.filexpertcore.feprogress;

import android.view.View;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.CommonUtils;

public class SimpleProgressHandler extends ProgressTask {

	@Override
	public void onResult(Object result) {
		if (result != null && result instanceof ProgressData) {
			ProgressData data = (ProgressData) result;
			if(data.getLastOffset() != 0) {
				setProgressAndMax(data.getLastOffset(), data.getBytesDone());
			}
			setRemainingTime(data.getTotalBytes());
			setTotalSize(data.getCopiedBytes());
			
			setCurFileName(data.getFileName());
			summary = data.getTitle();
			state = data.getMode();
			status = data.getStatus();

			// state 2: finished, states 1 and 4: failed
			if (state == 2) {
				
					dismissDialog();

			} else if (state == 1) {
				CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);

				dismissDialog();
			} else if(state == 4) {
				CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);

				dismissDialog();
			}

		}
	}

	@Override
	public void onDialogCreated() {
		// Only the path and progress rows are hidden; the size and time row stays visible, unlike
		// in the Delete, Restore and Result handlers.
		dstPathLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
	}
}

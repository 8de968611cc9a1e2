/*
 * Applies copy-style progress updates, including the source path, without prompts or error
 * tracking: any update with status 2 only refreshes the fields. On mode 2 it either rebuilds the
 * notification with the success text and calls taskHelper.onDone() while isRunning() holds, or
 * closes a showing dialog. Mode 1 shows a failure toast.
 */
package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.CommonUtils;

public class QuietProgressHandler extends ProgressTask {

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
			setCurPath(data.getTargetPath());
			setAllCount(data.getPercent());
			setCurCount(data.getStage());
			setFromPath(data.getSourcePath());

			state = data.getMode();
			status = data.getStatus();
			
			if (status != 2) {
				// state 2: finished, state 1: failed
				if (state == 2) {
					if (isRunning()) {
						curFileName = activity
								.getString(StringResourceIds.operation_sucess);
						
						if(taskHelper != null) {
							taskHelper.onDone();
						}
						progress = maxProgress;
						// Unlike CopyProgressHandler, no startNotification() call follows here.
						buildNotification();
						
					} else {
						
						if (isDialogShowing()) {

							dismissDialog();

						}

					}
				} else if (state == 1) {

					CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);
					dismissDialog();
				}
			}

		}
	}
}

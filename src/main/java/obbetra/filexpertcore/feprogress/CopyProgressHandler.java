/*
 * Turns each ProgressData update from a copy into changes on the shared ProgressTask state. It
 * first copies the update's values into the progress fields, then branches on status and mode.
 * Status 2 opens the overwrite prompt on the UI thread through OverwriteDialogTask, which writes
 * the user's choice into this task's own AtomicBoolean flags. Statuses 3 and 4 collect failed
 * items or forward the update to taskHelper. Mode 2 ends the run, either as a notification with an
 * Open action when isRunning() holds or by closing the progress dialog, and mode 1 reports
 * failure.
 */
package obbetra.filexpertcore.feprogress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.dialog.FeDialog;
import obbetra.filexpertcore.utils.CommonUtils;

public class CopyProgressHandler extends ProgressTask {

	@Override
	public void onResult(Object result) {
		if (result != null && result instanceof ProgressData) {
			ProgressData data = (ProgressData) result;
			
			// A zero lastOffset leaves the current progress and maximum as they were.
			if(data.getLastOffset() != 0) {
				setProgressAndMax(data.getLastOffset(), data.getBytesDone());
			}
			setRemainingTime(data.getTotalBytes());
			setTotalSize(data.getCopiedBytes());
			setCurFileName(data.getFileName());
			setCurPath(data.getTargetPath());
			setAllCount(data.getPercent());
			setCurCount(data.getStage());
			
			summary = data.getTitle();
			state = data.getMode();
			status = data.getStatus();
			
			// status 2: ask the user how to handle an existing target
			if (status == 2) {
				// Skips a second prompt while one is on screen; overwriteDialog is only set once
				// OverwriteDialogTask has run on the UI thread.
				if(overwriteDialog == null || !overwriteDialog.isShowing()) {
					// The base task's stopped, paused, ignoreErrors and dismissed flags are handed
					// over in that order as the skip, rename, overwrite and apply-to-all flags.
					showOverwriteDialog(activity, data.getFileName(), stopped, paused, 
							ignoreErrors, dismissed);
				}
			} else {
				
				// status 3: failed item, status 4: forwarded to the listener
				if (status == 3) {
					if (errorItems == null) {
						errorItems = new ArrayList<ProgressData>();
					}
					errorItems.add(data);
				} else if (status == 4) {
					if(taskHelper != null) {
						taskHelper.onUpdate(data);
					}
				}
				
				// state 2: finished, state 1: failed
				if (state == 2) {
					if (isRunning()) {
						// Any recorded failed item swaps the success text for the
						// finished-with-failures text, and taskHelper.onDone() is then not called.
						if(errorItems != null && errorItems.size() >= 1) {
							curFileName = activity
									.getString(StringResourceIds.operation_finish)
									+ ", "
									+ activity
											.getString(StringResourceIds.some_failed);
						} else {
							curFileName = activity
									.getString(StringResourceIds.copy_successful);
							
							if(taskHelper != null) {
								taskHelper.onDone();
							}
							
						}
						// Fills the bar before the notification is built from these fields.
						progress = maxProgress;
						openCopyResult();
						
						buildNotification();
						startNotification();
						
					} else {
						
						if (isDialogShowing()) {

							if (errorItems != null && errorItems.size() > 0) {
								curPath = activity
										.getString(StringResourceIds.operation_finish)
										+ ", "
										+ activity
												.getString(StringResourceIds.some_failed);

							} else {
								CommonUtils
										.showToastOnUiThread(StringResourceIds.operation_sucess);
								if(taskHelper != null) {
									taskHelper.onDone();
								}
							}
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
	private ArrayList<ProgressData> errorItems;
	/**
	 * Attaches an Open action whose intent starts the current BaseActivity's default activity
	 * class, with extras marking it as coming from a finished copy and carrying this task's
	 * notificationId.
	 */
	private void openCopyResult() {
		Intent intent = new Intent(activity, BaseActivity.getCurrent().getDefaultActivityClass());
		Bundle bundle = new Bundle();
		bundle.putBoolean("intent_from_copy", true);
		bundle.putBoolean("intent_copy_finish_notify", true);
		bundle.putInt("copy_progress_id", notificationId);
		intent.putExtras(bundle);
		setAction(-1, StringResourceIds.open, intent);
	}
	private boolean finished2;

	public boolean isFinished2() {
		return finished2;
	}
	
	private ArrayList<String> fileNames;
	
	public ArrayList<String> getFileNames() {
		if (fileNames == null) {
			fileNames = new ArrayList<String>();
		}
		return fileNames;
	}
	
	FeDialog overwriteDialog;
	public void showOverwriteDialog(Activity activity, final String name, 
			final AtomicBoolean skipFlag, 
			final AtomicBoolean renameFlag,
			final AtomicBoolean overwriteFlag,
			final AtomicBoolean applyAllFlag) {
		activity.runOnUiThread(new OverwriteDialogTask(this, activity, name, skipFlag,
				renameFlag, overwriteFlag, applyAllFlag));
	}
}

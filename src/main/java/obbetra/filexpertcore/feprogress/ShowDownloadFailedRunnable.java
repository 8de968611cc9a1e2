/*
 * Carries an activity to the UI thread and there calls showDownloadFailedDialog, since the dialog
 * must be built and shown on that thread.
 */
package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.activity.BaseActivity;

class ShowDownloadFailedRunnable implements Runnable {
	final ProgressTask task;
	final BaseActivity activity;

	ShowDownloadFailedRunnable(ProgressTask task,
			BaseActivity activity) {
		this.task = task;
		this.activity = activity;
	}

	public void run() {
		this.task.showDownloadFailedDialog(this.activity);
	}
}

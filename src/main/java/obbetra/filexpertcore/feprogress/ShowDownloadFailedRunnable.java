package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.activity.BaseActivity;

class ShowDownloadFailedRunnable implements Runnable {
	final ProgressTask task;
	final BaseActivity activity;

	ShowDownloadFailedRunnable(ProgressTask paramProgressTask,
			BaseActivity paramBaseActivity) {
		this.task = paramProgressTask;
		this.activity = paramBaseActivity;
	}

	public void run() {
		this.task.showDownloadFailedDialog(this.activity);
	}
}

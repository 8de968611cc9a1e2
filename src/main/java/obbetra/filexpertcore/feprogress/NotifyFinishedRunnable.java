package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.activity.BaseActivity;

class NotifyFinishedRunnable implements Runnable {
	final ProgressTask task;

	NotifyFinishedRunnable(ProgressTask paramProgressTask) {
		this.task = paramProgressTask;
	}

	public void run() {
		try {
			BaseActivity activity = BaseActivity
					.getCurrent();
			activity.getFileListing().prepareRefresh();
			activity.refreshView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Runs on the UI thread when a task finishes: flags the current activity's file listing for
 * refresh, then refreshes the activity's view.
 */
package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.activity.BaseActivity;

class NotifyFinishedRunnable implements Runnable {
	final ProgressTask task;

	NotifyFinishedRunnable(ProgressTask task) {
		this.task = task;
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

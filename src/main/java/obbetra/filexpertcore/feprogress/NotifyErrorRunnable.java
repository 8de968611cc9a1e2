/*
 * Runs on the UI thread after an error: flags the current activity's file listing for refresh and
 * reloads the activity.
 */
package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.activity.BaseActivity;

class NotifyErrorRunnable implements Runnable {
	final ProgressTask task;

	NotifyErrorRunnable(ProgressTask task) {
		this.task = task;
	}

	public void run() {
		try {
			BaseActivity activity = BaseActivity
					.getCurrent();
			activity.getFileListing().prepareRefresh();
			activity.reload();
		} catch (Exception e) {
			// Any exception is printed and swallowed, so an error report cannot crash the UI
			// thread.
			e.printStackTrace();
		}
	}
}

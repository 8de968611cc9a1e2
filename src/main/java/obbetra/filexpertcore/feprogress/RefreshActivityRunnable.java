/*
 * Runs on the UI thread and reloads the current activity's file listing by calling prepareRefresh,
 * then reloadData. Any exception is printed and swallowed.
 */
package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.activity.BaseActivity;

class RefreshActivityRunnable implements Runnable {
	final ProgressTask task;

	RefreshActivityRunnable(ProgressTask task) {
		this.task = task;
	}

	public void run() {
		try {
			FileListFragment fileListing = BaseActivity
					.getCurrent().getFileListing();
			fileListing.prepareRefresh();
			fileListing.reloadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

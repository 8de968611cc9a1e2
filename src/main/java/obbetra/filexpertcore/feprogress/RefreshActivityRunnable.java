package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.activity.BaseActivity;

class RefreshActivityRunnable implements Runnable {
	final ProgressTask task;

	RefreshActivityRunnable(ProgressTask paramProgressTask) {
		this.task = paramProgressTask;
	}

	public void run() {
		try {
			FileListFragment activity = BaseActivity
					.getCurrent().getFileListing();
			activity.prepareRefresh();
			activity.reloadData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

/*
 * Copies curPath into pathView on the UI thread, and skips the update when that view is unbound.
 */
package obbetra.filexpertcore.feprogress;

class UpdatePathRunnable implements Runnable {
	final ProgressTask task;

	UpdatePathRunnable(ProgressTask task) {
		this.task = task;
	}

	public void run() {
		if (this.task.pathView != null)
			this.task.pathView.setText(this.task.curPath);
	}
}

/*
 * Copies curFileName into fileNameView on the UI thread, and skips the update when that view is
 * unbound.
 */
package obbetra.filexpertcore.feprogress;

class UpdateFileNameRunnable implements Runnable {
	final ProgressTask task;

	UpdateFileNameRunnable(ProgressTask task) {
		this.task = task;
	}

	public void run() {
		if (this.task.fileNameView != null)
			this.task.fileNameView.setText(this.task.curFileName);
	}
}

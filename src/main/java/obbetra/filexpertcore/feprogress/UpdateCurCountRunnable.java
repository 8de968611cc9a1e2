/*
 * Copies curCount as text into curCountView, and skips the update if the views were never bound.
 */
package obbetra.filexpertcore.feprogress;

class UpdateCurCountRunnable implements Runnable {
	final ProgressTask task;

	UpdateCurCountRunnable(ProgressTask task) {
		this.task = task;
	}

	public void run() {
		if (this.task.curCountView != null)
			this.task.curCountView.setText(this.task.curCount + "");
	}
}

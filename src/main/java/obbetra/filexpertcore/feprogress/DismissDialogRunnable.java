/*
 * Dismisses the task's dialog; dismissDialog posts it to the UI thread.
 */
package obbetra.filexpertcore.feprogress;

class DismissDialogRunnable implements Runnable {
	final ProgressTask task;

	DismissDialogRunnable(ProgressTask task) {
		this.task = task;
	}

	public void run() {
		this.task.dialog.dismiss();
	}
}

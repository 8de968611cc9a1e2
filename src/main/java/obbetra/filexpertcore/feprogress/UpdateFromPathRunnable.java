/*
 * Sets fromPathView to the text captured when the runnable was posted, so it shows that value even
 * if fromPath changes before it runs.
 */
package obbetra.filexpertcore.feprogress;

class UpdateFromPathRunnable implements Runnable {
	final ProgressTask task;
	final String text;

	UpdateFromPathRunnable(ProgressTask task, String text) {
		this.task = task;
		this.text = text;
	}

	public void run() {
		if (this.task.fromPathView != null)
			this.task.fromPathView.setText(this.text);
	}
}

package obbetra.filexpertcore.feprogress;

class UpdateFromPathRunnable implements Runnable {
	final ProgressTask task;
	final String text;

	UpdateFromPathRunnable(ProgressTask paramProgressTask, String paramString) {
		this.task = paramProgressTask;
		this.text = paramString;
	}

	public void run() {
		if (this.task.fromPathView != null)
			this.task.fromPathView.setText(this.text);
	}
}

package obbetra.filexpertcore.feprogress;

class UpdatePathRunnable implements Runnable {
	final ProgressTask task;

	UpdatePathRunnable(ProgressTask paramProgressTask) {
		this.task = paramProgressTask;
	}

	public void run() {
		if (this.task.pathView != null)
			this.task.pathView.setText(this.task.curPath);
	}
}

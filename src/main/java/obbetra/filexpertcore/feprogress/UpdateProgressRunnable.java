/*
 * Moves the dialog's progress bar to the task's current progress value, and does nothing when the
 * bar is unbound.
 */
package obbetra.filexpertcore.feprogress;

class UpdateProgressRunnable implements Runnable {
  final ProgressTask task;

  UpdateProgressRunnable(ProgressTask task) {
    this.task = task;
  }

  public void run() {
    if (this.task.progressBar != null)
      this.task.progressBar.setProgress(this.task.progress);
  }
}

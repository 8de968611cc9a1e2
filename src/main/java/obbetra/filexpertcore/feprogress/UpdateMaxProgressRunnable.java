/*
 * Applies both maxProgress and progress to the bar, max first, in the same order bindViews uses.
 * It does nothing when the bar is unbound.
 */
package obbetra.filexpertcore.feprogress;

class UpdateMaxProgressRunnable implements Runnable {
  final ProgressTask task;

  UpdateMaxProgressRunnable(ProgressTask task) {
    this.task = task;
  }

  public void run() {
    if (this.task.progressBar != null) {
      this.task.progressBar.setMax(this.task.maxProgress);
      this.task.progressBar.setProgress(this.task.progress);
    }
  }
}

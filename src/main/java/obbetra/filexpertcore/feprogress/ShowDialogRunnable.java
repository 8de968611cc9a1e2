/*
 * Shows the task's dialog on the UI thread; it does nothing if buildDialog has not run.
 */
package obbetra.filexpertcore.feprogress;

class ShowDialogRunnable implements Runnable {
  final ProgressTask task;

  ShowDialogRunnable(ProgressTask task) {
    this.task = task;
  }

  public void run() {
    if (this.task.dialog != null)
      this.task.dialog.show();
  }
}

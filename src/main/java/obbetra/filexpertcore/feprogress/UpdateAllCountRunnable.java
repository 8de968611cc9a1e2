/*
 * Copies allCount as text into allCountView, reading the value at the moment it runs on the UI
 * thread.
 */
package obbetra.filexpertcore.feprogress;

class UpdateAllCountRunnable implements Runnable {
  final ProgressTask task;

  UpdateAllCountRunnable(ProgressTask task) {
    this.task = task;
  }

  public void run() {
    this.task.allCountView.setText(this.task.allCount + "");
  }
}

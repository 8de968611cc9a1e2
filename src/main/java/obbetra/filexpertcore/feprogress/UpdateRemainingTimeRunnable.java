/*
 * Updates timeView from remainingTime on the UI thread. A value of -1 shows the calculating
 * string; any other value is shown through CommonUtils.formatDuration.
 */
package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.CommonUtils;

class UpdateRemainingTimeRunnable implements Runnable {
  final ProgressTask task;

  UpdateRemainingTimeRunnable(ProgressTask task) {
    this.task = task;
  }

  public void run() {
    if (this.task.remainingTime == -1L)
      this.task.timeView.setText(this.task.activity.getString(StringResourceIds.calculating));
    else
      this.task.timeView.setText(CommonUtils.formatDuration(this.task.remainingTime));
  }
}

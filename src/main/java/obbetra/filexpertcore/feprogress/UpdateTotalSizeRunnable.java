/*
 * Updates sizeView from totalSize on the UI thread, and skips the update when the view is unbound.
 * A value of -1 shows the calculating string; for example, 1024 is shown through
 * CommonUtils.formatFileSize.
 */
package obbetra.filexpertcore.feprogress;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.CommonUtils;

class UpdateTotalSizeRunnable implements Runnable {
  final ProgressTask task;

  UpdateTotalSizeRunnable(ProgressTask task) {
    this.task = task;
  }

  public void run() {
    if (this.task.sizeView != null)
      if (this.task.totalSize == -1L)
        this.task.sizeView.setText(this.task.activity.getString(StringResourceIds.calculating));
      else
        this.task.sizeView.setText(CommonUtils.formatFileSize(this.task.totalSize));
  }
}

/*
 * Redraws the in-progress state on the UI thread for each timer tick that has not reached
 * completion. It acts only while the session is at stage 2, showing the network-progress status,
 * either the current file path or a generic syncing line, and the refreshed counters. Any other
 * stage leaves the screen unchanged.
 */
package obbetra.filexpertcore.sync.view;

import android.text.TextUtils;
import android.view.View;

import obbetra.filexpertcore.ColorRes;
import obbetra.filexpertcore.StringResourceIds;

class ProgressUpdater implements Runnable {
    final SyncStatusTask timerTask;

    ProgressUpdater(SyncStatusTask task) {
        this.timerTask = task;
    }

    public void run() {
        if (timerTask.activity.syncSession.getStage() == 2) {
            timerTask.activity.syncStatusView.setText(timerTask.activity.getString(StringResourceIds.sync_network_progress));
            timerTask.activity.currentSyncLayout.setVisibility(View.VISIBLE);
            String path = timerTask.activity.syncSession.getCurrentPath();
            if (!TextUtils.isEmpty(path)) {
                // Both colors are reset to the toolbar color because onResume may have painted
                // this row in the warning color.
                timerTask.activity.currentSyncView.setTextColor(timerTask.activity.getResources().getColor(ColorRes.top_toolbar_bg));
                timerTask.activity.currentSyncFileView.setTextColor(timerTask.activity.getResources().getColor(ColorRes.top_toolbar_bg));
                timerTask.activity.currentSyncView.setText(timerTask.activity.getString(StringResourceIds.sync_info_ing));
                timerTask.activity.currentSyncFileView.setText(path);
            } else {
                // With no path yet, the file line is cleared so a path from an earlier tick does
                // not linger.
                timerTask.activity.currentSyncFileView.setText("");
                timerTask.activity.currentSyncView.setTextColor(timerTask.activity.getResources().getColor(ColorRes.top_toolbar_bg));
                timerTask.activity.currentSyncView.setText(timerTask.activity.getString(StringResourceIds.sync_ing));
            }
            timerTask.activity.refreshFileCounts();
        }
    }
}

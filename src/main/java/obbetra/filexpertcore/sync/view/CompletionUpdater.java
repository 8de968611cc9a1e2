/*
 * Applies the finished-sync state on the UI thread: it refreshes the four counters, hides the
 * current-file row, fills in the finish time and duration, marks the status completed and turns
 * menu item 0 back into a start button wired to ManualSyncListener.
 */
package obbetra.filexpertcore.sync.view;

import android.view.MenuItem;
import android.view.View;

import obbetra.filexpertcore.DrawableResIds;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.sync.SyncDateUtils;

class CompletionUpdater implements Runnable {
    final SyncStatusTask timerTask;

    CompletionUpdater(SyncStatusTask task) {
        this.timerTask = task;
    }

    public void run() {
        timerTask.activity.refreshFileCounts();
        timerTask.activity.currentSyncLayout.setVisibility(View.GONE);
        String secsText = timerTask.activity.getString(StringResourceIds.sync_sec)
                .replace("&", String.valueOf(timerTask.activity.syncSession.getElapsedSeconds()));
        // The finish time is the start time plus the elapsed seconds in milliseconds, so 90
        // elapsed seconds shows a time 90 × 1000 = 90,000 ms after the start.
        timerTask.activity.syncFinishView.setText(SyncDateUtils.formatTime(
                timerTask.activity.syncSession.getSyncStartTime() + (timerTask.activity.syncSession.getElapsedSeconds() * 1000)));
        timerTask.activity.lastTimeView.setText(secsText);
        timerTask.activity.syncStatusView.setText(timerTask.activity.getString(StringResourceIds.status_completed));
        MenuItem startItem = timerTask.activity.toolbar.getMenu().getItem(0);
        startItem.setIcon(DrawableResIds.img_sync);
        startItem.setOnMenuItemClickListener(new ManualSyncListener(this));
    }
}

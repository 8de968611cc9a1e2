/*
 * Polls the shared session on the timer thread and posts the matching UI update: ProgressUpdater
 * while running, or CompletionUpdater once, after which the timer is cancelled.
 */
package obbetra.filexpertcore.sync.view;

import java.util.TimerTask;

class SyncStatusTask extends TimerTask {
    final SyncProgressActivity activity;

    SyncStatusTask(SyncProgressActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // syncSession stays null until loadSyncInfo has run.
        if (activity.syncSession != null) {
            // stage 100: the sync has finished
            if (activity.syncSession.getStage() == 100) {
                activity.activity.runOnUiThread(new CompletionUpdater(this));
                activity.progressTimer.cancel();
            } else {
                activity.activity.runOnUiThread(new ProgressUpdater(this));
            }
        }
    }
}

/*
 * Timer callback that reports the end of a copy task with the stored status to the client, then
 * cancels the timer it runs on so that timer runs no further tasks.
 */
package obbetra.filexpertcore.contentprovider;

import java.util.Timer;
import java.util.TimerTask;

class DelayedCopyEndTask extends TimerTask {
    final FeContentProviderClient client;
    final int progressTaskId;
    final int copyStatus;
    final Timer finishTimer;

    DelayedCopyEndTask(FeContentProviderClient client, int progressTaskId, int copyStatus,
            Timer finishTimer) {
        this.client = client;
        this.progressTaskId = progressTaskId;
        this.copyStatus = copyStatus;
        this.finishTimer = finishTimer;
    }

    @Override
    public void run() {
        client.copyEndEvent(progressTaskId, copyStatus);
        finishTimer.cancel();
    }
}

/*
 * Timer task that reports a timeout for its sync id to the service, unless the status is missing
 * or has already been cancelled.
 */
package obbetra.filexpertcore.sync;

import java.util.TimerTask;

/**
 * 同步超时任务
 */
class SyncTimeoutTask extends TimerTask {

    final SyncService service;
    final SyncStatus status;
    final int syncId;

    SyncTimeoutTask(SyncService service, SyncStatus status, int syncId) {
        this.service = service;
        this.status = status;
        this.syncId = syncId;
    }

    public void run() {

        if (status == null || status.isCancelled()) return;

        service.onTimeout(syncId);
    }

}

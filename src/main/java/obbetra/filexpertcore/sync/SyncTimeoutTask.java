package obbetra.filexpertcore.sync;

import java.util.TimerTask;

/**
 * 同步超时任务
 */
class SyncTimeoutTask extends TimerTask {

    final SyncService service;
    final SyncStatus status;
    final int taskId;

    SyncTimeoutTask(SyncService service, SyncStatus status, int taskId) {
        this.service = service;
        this.status = status;
        this.taskId = taskId;
    }

    public void run() {

        if (status == null || status.isCancelled()) return;

        service.onTimeout(taskId);
    }

}

/*
 * Timer task that adds one to the status's elapsed-second count each time it runs, so the count
 * means seconds only when the task is scheduled once per second.
 */
package obbetra.filexpertcore.sync;

import java.util.TimerTask;

/**
 * 定时任务，每次执行时已用秒数加1。
 */
class SyncCounterTask extends TimerTask {

    final SyncService service;
    final SyncStatus status;

    SyncCounterTask(SyncService service, SyncStatus status) {
        this.service = service;
        this.status = status;
    }

    public void run() {
        status.setElapsedSeconds(status.getElapsedSeconds() + 1);
    }
}

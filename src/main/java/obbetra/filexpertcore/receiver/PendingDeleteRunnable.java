/*
 * Polls BaseActivity.getCurrent() every 100 ms, up to 100 times, and passes the delete task to
 * DeleteReceiver.performDelete with true once an activity exists.
 */
package obbetra.filexpertcore.receiver;

import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.feprogress.DeleteProgressHandler;

/**
 * 宿主界面启动后再显示删除进度: 等待 BaseActivity.getCurrent() 可用(最多约10秒)
 */
class PendingDeleteRunnable implements Runnable {
    final DeleteReceiver receiver;
    final DeleteProgressHandler task;

    PendingDeleteRunnable(DeleteReceiver deleteReceiver, DeleteProgressHandler deleteProgressTask) {
        this.receiver = deleteReceiver;
        this.task = deleteProgressTask;
    }

    @Override
    public void run() {
        // Worst case is 100 × 100 ms = 10 s of waiting; if no activity appears by then,
        // performDelete is never called.
        for (int i = 0; i < 100 && BaseActivity.getCurrent() == null; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt ends both the wait and the delete.
                return;
            }
        }
        if (BaseActivity.getCurrent() != null) {
            receiver.performDelete(task, true);
        }
    }
}

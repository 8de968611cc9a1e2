package obbetra.filexpertcore.sync.view;

/**
 * 取到账户的空间信息后在界面上显示
 */
class QuotaUpdater implements Runnable {
    final SyncProgressActivity activity;

    QuotaUpdater(SyncProgressActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.showQuota();
    }
}

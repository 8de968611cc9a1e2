/*
 * Runs on a worker thread, tells the plugin that this account's status changed, then redraws the
 * quota on the UI thread, where views may be touched.
 */
package obbetra.filexpertcore.sync.view;

import obbetra.filexpertcore.PluginApplicationBase;

class SyncStarter implements Runnable {
    final SyncProgressActivity activity;

     SyncStarter(SyncProgressActivity activity) {
        this.activity = activity;
    }

    public void run() {
        PluginApplicationBase.getPluginInstance().onStatusChanged(activity.syncId);
        activity.runOnUiThread(activity::showQuota);
    }
}

/*
 * Turns any received broadcast, whatever its intent holds, into a call to
 * SyncProgressActivity.startSync with false and the AUTO_SYNC code.
 */
package obbetra.filexpertcore.sync.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;

/**
 * 同步服务开始自动同步时更新界面并开始跟踪进度(不再请求新的同步)
 */
class SyncStartReceiver extends BroadcastReceiver {
    final SyncProgressActivity activity;

    SyncStartReceiver(SyncProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.startSync(false, SyncHistoryContract.CallKeys.AUTO_SYNC);
    }
}

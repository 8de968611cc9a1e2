/*
 * Routes a toolbar menu tap by the item's position, set in setupMenuListeners: 0 starts a manual
 * sync, 1 opens sync settings and 2 opens sync history.
 */
package obbetra.filexpertcore.sync.view;

import android.view.MenuItem;

import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;

class ToolbarMenuListener implements MenuItem.OnMenuItemClickListener {
    final SyncProgressActivity activity;
    final int index;

    ToolbarMenuListener(SyncProgressActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public boolean onMenuItemClick(MenuItem item) {
        if (index == 0) {
            activity.startSync(true, SyncHistoryContract.CallKeys.HAND_SYNC);
        } else if (index == 1) {
            activity.openSyncSettings();
        } else if (index == 2) {
            activity.openSyncHistory();
        }
        // Any other position does nothing, yet the click is still reported as consumed.
        return true;
    }
}

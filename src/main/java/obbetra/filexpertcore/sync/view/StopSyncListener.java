/*
 * Takes the place of the start action on menu item 0 while a sync runs, and asks the sync service
 * to cancel and then pause the sync for this account.
 */
package obbetra.filexpertcore.sync.view;

import android.view.MenuItem;

import obbetra.filexpertcore.sync.task.SyncServiceStarter;

class StopSyncListener implements MenuItem.OnMenuItemClickListener {
    final SyncProgressActivity activity;

    StopSyncListener(SyncProgressActivity activity) {
        this.activity = activity;
    }

    public boolean onMenuItemClick(MenuItem item) {
        SyncServiceStarter.requestSyncCancel(activity.syncId);
        SyncServiceStarter.requestSyncPause(activity.syncId);
        // The icon and this listener stay in place until CompletionUpdater swaps them.
        return false;
    }
}

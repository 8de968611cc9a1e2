/*
 * Handles a tap on menu item 0 after a sync has completed by starting a new manual sync for the
 * same account.
 */
package obbetra.filexpertcore.sync.view;

import android.view.MenuItem;

import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;

class ManualSyncListener implements MenuItem.OnMenuItemClickListener {
    final CompletionUpdater completionUpdater;

    ManualSyncListener(CompletionUpdater updater) {
        this.completionUpdater = updater;
    }

    public boolean onMenuItemClick(MenuItem item) {
        completionUpdater.timerTask.activity.startSync(true, SyncHistoryContract.CallKeys.HAND_SYNC);
        // Returns false, so the click is not reported as consumed.
        return false;
    }
}

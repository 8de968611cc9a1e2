/*
 * Timer task that, when fired, queues an auto-sync upload of one local path under its owner's sync
 * id; FileSyncObserver schedules it 300 ms after a file is closed from writing.
 */
package obbetra.filexpertcore.sync;

import java.util.TimerTask;

import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;
import obbetra.filexpertcore.sync.task.SyncServiceStarter;

class DelayedSyncTask extends TimerTask {

    final FileSyncObserver owner;
    final String localPath;

    DelayedSyncTask(FileSyncObserver owner, String localPath) {

        this.owner = owner;
        this.localPath = localPath;
    }

    public void run() {
        SyncServiceStarter.queueUpload(localPath, SyncHistoryContract.CallKeys.AUTO_SYNC, owner.syncId);
    }
}

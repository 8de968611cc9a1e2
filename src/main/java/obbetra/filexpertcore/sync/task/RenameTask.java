/*
 * Renames one remote entry and moves its sync-history record to the new name. call runs execute,
 * which asks the application to do the rename. On success it reads the renamed entry to use its
 * file id as the record's version, and logs a transfer of the entry's size. The pending entry
 * under the old path is then cleared and the task counted as complete, with a sync pause requested
 * once the completed count equals the queued count and the run is not cancelled.
 */
package obbetra.filexpertcore.sync.task;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.Callable;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkFile;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncStatus;

/**
 * 处理重命名的异步任务
 *
 */
public class RenameTask implements Callable {

    private Uri oldUri;

    private Uri newUri;

    private long syncTime;

    private int syncType;

    private int syncId;


    private PluginApplicationBase app;

    @Override
    public Object call() {
        return execute();
    }

    public RenameTask(Uri oldUri, Uri newUri, long syncTime, int syncType, int syncId) {
        this.oldUri = oldUri;
        this.newUri = newUri;
        this.syncTime = syncTime;
        this.syncType = syncType;
        this.syncId = syncId;
        app = PluginApplicationBase.getPluginInstance();
    }

    public Boolean execute() {
        Log.e("RenameTask", " oldUri=" + oldUri + " newUri=" + newUri);
        SyncStatus syncStatus = SyncManager.getSyncStatus(syncId);
        boolean renameResult = app.rename(oldUri, newUri);
        // Both paths are the URI text with the network root removed; the pending map is keyed by
        // the old one.
        String insidePath = oldUri.toString().replace(SyncManager.getNetRoot(), "");
        String newInsidePath = newUri.toString().replace(SyncManager.getNetRoot(), "");
        // 重命名成功，则移动同步历史中的记录信息
        if (renameResult) {
            NetWorkFile netWorkFile = app.getFile(newUri);
            String version = "";
            // The version stays empty when the service reports no file id.
            if (!TextUtils.isEmpty(netWorkFile.getFileId())) {
                version = netWorkFile.getFileId();
            }
            Log.e("rename", "insidePath=" + insidePath + " newInsidePath=" + newInsidePath + " version=" + version);
            SyncManager.updateRenamed(insidePath, newInsidePath, version);
            // The renamed entry's size is counted as transferred, even though only a rename took
            // place.
            SyncManager.recordTransfer(netWorkFile.getSize(), syncType, syncTime, syncId);
        }
        // Runs whether or not the rename succeeded.
        SyncManager.getPendingMap().remove(insidePath);
        syncStatus.incrementCompletedCount();
        if (!syncStatus.isCancelled() && syncStatus.getCompletedCount() == syncStatus.getQueuedCount()) {
            SyncServiceStarter.requestSyncPause(syncId);
        }
        return true;
    }
}

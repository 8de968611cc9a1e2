/*
 * Deletes one remote file or folder and updates the sync bookkeeping. call runs execute, which
 * marks the current path, reads the remote entry, and deletes it. On success it drops the history
 * record and, for files, records the transfer. Whatever the result, it clears the pending entry
 * and counts the task as complete, and it requests a sync pause when the last queued task
 * finishes.
 */
package obbetra.filexpertcore.sync.task;

import android.net.Uri;
import android.util.Log;

import java.util.concurrent.Callable;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkFile;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncStatus;

/**
 * 在网络端删除文件的异步任务
 *
 */
public class DeleteTask implements Callable {

    private Uri netFileUri;

    private long syncTime;

    private int syncType;

    private int syncId;

    private PluginApplicationBase app;

    @Override
    public Object call() {
        return execute();
    }

    public DeleteTask(Uri netFileUri, long syncTime, int syncType, int syncId) {
        this.netFileUri = netFileUri;
        this.syncTime = syncTime;
        this.syncType = syncType;
        this.syncId = syncId;
        this.app = PluginApplicationBase.getPluginInstance();
    }

    public Boolean execute() {
        Log.e("DeleteTask", " netFileUri=" + netFileUri);
        SyncStatus syncStatus = SyncManager.getSyncStatus(syncId);
        // The current path is the URI text with the network root removed. For example, root R and
        // URI R/docs/a.txt give /docs/a.txt.
        syncStatus.setCurrentPath(netFileUri.toString().replace(SyncManager.getNetRoot(), ""));
        NetWorkFile netWorkFile = app.getFile(netFileUri);
        // Size and type are read before the delete, while the remote entry still exists.
        long fileSize = netWorkFile.getSize();
        boolean deleteResult = app.deleteFiles(netFileUri);

        // 只有删除成功，才从同步历史中清除文件记录信息
        String insidePath = netFileUri.toString().replace(SyncManager.getNetRoot(), "");
        if (deleteResult) {
            Log.e("delete", "insidePath=" + insidePath);
            SyncManager.removeRecord(insidePath);
            // Only files add to the transfer total; deleted folders change only the history
            // record.
            if (netWorkFile.getIsFile() == 1) {
                SyncManager.recordTransfer(fileSize, syncType, syncTime, syncId);
            }

        }
        // Runs on failure as well, so a failed delete still counts toward completion.
        SyncManager.getPendingMap().remove(insidePath);
        syncStatus.incrementCompletedCount();
        if (!syncStatus.isCancelled() && syncStatus.getCompletedCount() == syncStatus.getQueuedCount()) {
            SyncServiceStarter.requestSyncPause(syncId);
        }
        return true;
    }
}

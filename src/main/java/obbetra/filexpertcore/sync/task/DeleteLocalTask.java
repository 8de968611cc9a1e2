package obbetra.filexpertcore.sync.task;

import android.util.Log;

import valvolio.Gfile.GFile;

import java.io.File;
import java.util.concurrent.Callable;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncStatus;

/**
 * 在客户端删除文件的异步任务
 *
 */
public class DeleteLocalTask implements Callable {
    private PluginApplicationBase app;
    String localFilePath;
    private long syncTime;
    private int syncType;
    private int syncId;

    @Override
    public Object call() throws InterruptedException {
        return execute();
    }

    public DeleteLocalTask(String localFilePath, long syncTime, int syncType, int syncId) {
        this.localFilePath = localFilePath;
        this.syncTime = syncTime;
        this.syncType = syncType;
        this.syncId = syncId;
        this.app = PluginApplicationBase.getPluginInstance();
    }

    /**
     * Deletes a file or a whole directory tree, clears its record and pending entry, counts
     * completion, and pauses the sync when completed reaches queued.
     */
    public Boolean execute() throws InterruptedException {
        Log.e("DeleteLocalTask", " localFilePath=" + localFilePath);
        SyncStatus syncStatus = SyncManager.getSyncStatus(syncId);
        syncStatus.setCurrentPath(localFilePath);
        // Every occurrence of the root is removed. For "/sdcard/Sync/a.txt" with root
        // "/sdcard/Sync" this gives "/a.txt".
        String insidePath = localFilePath.replace(SyncManager.getLocalRoot(), "");
        File localFile = GFile.fromPath(localFilePath, app);
        // The size is read first, because length() is 0 once the file is gone.
        long fileSize = localFile.length();
        boolean deleteResult = false;
        if (localFile.isFile()) {
            SyncManager.markPending(localFilePath, 1);
            deleteResult = localFile.delete();
            if (deleteResult) {
                SyncManager.recordTransfer(fileSize, syncType, syncTime, syncId);
                syncStatus.incrementDeleteLocalCount();
            }
        } else {
            deleteDirectory(localFile, syncStatus);
            // A directory counts as deleted only if nothing is left. A partly deleted tree keeps
            // its record.
            deleteResult = !localFile.exists();
        }

        // If interrupted here, the record, pending entry and completed count are never updated.
        Thread.sleep(300);
        // 只有删除成功，才从同步历史中清除文件记录信息
        if (deleteResult) {
            SyncManager.removeRecord(insidePath);
        }
        // The pending entry is removed whether or not the delete succeeded.
        SyncManager.getPendingMap().remove(insidePath);
        syncStatus.incrementCompletedCount();
        if (!syncStatus.isCancelled() && syncStatus.getCompletedCount() == syncStatus.getQueuedCount()) {
            SyncServiceStarter.requestSyncPause(syncId);
        }
        return deleteResult;
    }

    /**
     * Deletes depth-first. Files are counted and recorded as transfers, directories are not. A
     * directory that still has children stays.
     */
    private void deleteDirectory(File pathFile, SyncStatus syncStatus) {
        SyncManager.markPending(pathFile.getPath(), 1);
        File[] files = pathFile.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile()) {
                    SyncManager.markPending(f.getPath(), 1);
                    long size = f.length();
                    syncStatus.setCurrentPath(f.getPath());
                    if (f.delete()) {
                        SyncManager.recordTransfer(size, syncType, syncTime, syncId);
                        syncStatus.incrementDeleteLocalCount();
                    }
                } else {
                    deleteDirectory(f, syncStatus);
                }
            }
        }
        pathFile.delete();
    }
}

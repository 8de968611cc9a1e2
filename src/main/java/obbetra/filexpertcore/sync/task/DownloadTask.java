/*
 * Downloads one remote file, or creates one local folder, and records the outcome in sync history.
 * A worker calls call, while cancel may be invoked for a task that is still queued; the started
 * flag lets only the first of the two go ahead. On success, a file increases the download counter
 * and the transfer log, while a folder triggers a path update, and both get an updated history
 * record. On failure the local file and its record are removed.
 */
package obbetra.filexpertcore.sync.task;

import android.net.Uri;
import android.util.Log;

import valvolio.Gfile.GFile;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkFile;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncStatus;

/**
 * 下载文件的异步任务
 *
 */
public class DownloadTask implements Callable {

    private String localFilePath;

    private Uri netFileUri;

    private long syncTime;

    private int syncType;

    private int syncId;


    private PluginApplicationBase app;

    // 开始执行或已被取消, 二者只有一个发生
    private final AtomicBoolean started = new AtomicBoolean();

    @Override
    public Object call() throws InterruptedException {
        // Returns false without doing any work if cancel won the race.
        return started.compareAndSet(false, true) ? execute() : false;
    }

    /**
     * 排队时被取消(SyncService.cancelTransfers): 与下载失败一样, 不留本地文件和记录, 下次同步再下载
     */
    public void cancel() {
        // Does nothing once execute has started. Unlike execute, it neither clears the pending
        // entry nor counts the task as complete.
        if (started.compareAndSet(false, true)) {
            discard(localFilePath.replace(SyncManager.getLocalRoot(), ""));
        }
    }

    // 下载失败或被取消: 删除本地文件和同步记录
    private void discard(String insidePath) {
        // Removes whatever was written locally before dropping the history record.
        GFile.fromPath(localFilePath, app).delete();
        SyncManager.removeRecord(insidePath);
    }

    public DownloadTask(String localFilePath, Uri netFileUri, long syncTime, int syncType, int syncId) {
        this.localFilePath = localFilePath;
        this.netFileUri = netFileUri;
        this.syncTime = syncTime;
        this.syncType = syncType;
        this.syncId = syncId;
        app = PluginApplicationBase.getPluginInstance();
    }

    public Boolean execute() throws InterruptedException {
        Log.e("DownloadTask", " localFilePath=" + localFilePath + " netFileUri=" + netFileUri);
        // 网络文件内容
        NetWorkFile netWorkFile = app.getFile(netFileUri);
        long fileSize = netWorkFile.getSize();
        int isFile = netWorkFile.getIsFile();
        // Path relative to the local root, used as the key in history and in the pending map.
        String insidePath = localFilePath.replace(SyncManager.getLocalRoot(), "");

        SyncStatus syncStatus = SyncManager.getSyncStatus(syncId);
        syncStatus.setCurrentPath(localFilePath);
        // If the remote entry no longer exists, nothing is written and no record changes, but the
        // task still completes below.
        if (netWorkFile.isExist()) {
            // 下载成功，则更新同步信息
            boolean downloadResult = false;
            if (isFile == 1) {
                downloadResult = app.downloadFile(netFileUri, localFilePath, fileSize);
            } else {
                File dirFile = GFile.fromPath(localFilePath, app);
                dirFile.mkdirs();
                // For folders, success means the directory exists after mkdirs, including when it
                // already existed before.
                downloadResult = dirFile.exists();
            }
            if (downloadResult) {
                if (isFile == 1) {
                    syncStatus.incrementDownloadCount();
                    SyncManager.recordTransfer(fileSize, syncType, syncTime, syncId);
                } else {
                    SyncServiceStarter.requestPathUpdate(localFilePath, syncId);
                }
                // The sleep can throw InterruptedException, which leaves execute before the
                // pending entry is cleared and the completion is counted.
                Thread.sleep(300);
                Log.e("replace", "insidePath=" + insidePath + " fileSize=" + fileSize + " isFile=" + isFile);
                // Files store the remote MD5 and file id; folders are recorded with empty strings
                // for both.
                SyncManager.updateRecord(insidePath,
                        isFile == 1 ? netWorkFile.getMd5() : "",
                        isFile == 1 ? netWorkFile.getFileId() : "", syncId);
            } else {
                discard(insidePath);
            }
        }
        // Reached after success, failure and a missing remote entry alike, so each finished
        // download is counted once.
        SyncManager.getPendingMap().remove(insidePath);
        syncStatus.incrementCompletedCount();
        if (!syncStatus.isCancelled() && syncStatus.getCompletedCount() == syncStatus.getQueuedCount()) {
            SyncServiceStarter.requestSyncPause(syncId);
        }
        return true;
    }
}

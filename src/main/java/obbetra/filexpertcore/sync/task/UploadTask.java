/*
 * Performs one queued upload of a local file or directory through the plugin, then updates shared
 * sync records and counters. On success it reads the net entry back to store its file id in the
 * record and, for files, counts the upload and records the transferred size; on failure it asks
 * the plugin to delete the net entry and drops the record. Either way the pending entry is removed
 * and the completed count rises, and a pause is requested when every queued request is done and no
 * folder walk still holds the cancelled flag.
 */
package obbetra.filexpertcore.sync.task;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import valvolio.Gfile.GFile;

import java.io.File;
import java.util.concurrent.Callable;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkFile;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncStatus;

public class UploadTask implements Callable {

    private String localPath;
    private Uri netUri;
    private long syncTime;
    private int syncType;
    private int syncId;

    private PluginApplicationBase plugin;

    @Override
    public Object call() throws InterruptedException {
        return runUpload();
    }

    public UploadTask(String localFilePath, Uri netFileUri, long syncTime, int syncType, int syncId) {
        this.localPath = localFilePath;
        this.netUri = netFileUri;
        this.syncTime = syncTime;
        this.syncType = syncType;
        this.syncId = syncId;

        plugin = PluginApplicationBase.getPluginInstance();
    }

    public Boolean runUpload() throws InterruptedException {
        boolean operationResult;
        Log.e("UploadTask", " localFilePath=" + localPath + " netFileUri=" + netUri);
        File localFileObject = GFile.getFile(localPath, plugin);
        // Size and type are read before uploading; anything that is not a regular file is handled
        // as a directory through makeDir.
        long fileSize = localFileObject.length();
        int isFile = localFileObject.isFile() ? 1 : 0;
        SyncStatus progress = SyncManager.getSyncStatus(syncId);
        progress.setCurrentPath(localPath);
        if (isFile == 1) {
            operationResult = plugin.uploadFile(localPath, netUri, fileSize);
        } else {
            operationResult = plugin.makeDir(netUri);
        }
        String insidePath = this.localPath.replace(SyncManager.getLocalRoot(), "");
        if (operationResult) {
            if (isFile == 1) {
                progress.incrementUploadCount();
            }
            // An interrupt during this 300 ms sleep escapes through call() before the record,
            // pending map or counters are updated.
            Thread.sleep(300);
            Log.e("replace", "insidePath=" + insidePath + " fileSize=" + fileSize + " lastModified" + localFileObject.lastModified() + " isFile=" + isFile);
            NetWorkFile netWorkFile = plugin.getFile(this.netUri);
            String netFileId = netWorkFile.getFileId();
            // An empty or null id is stored as an empty string.
            if (TextUtils.isEmpty(netFileId)) {
                netFileId = "";
            }
            SyncManager.updateRecord(insidePath, "", netFileId, syncId);
            if (isFile == 1) {
                SyncManager.recordTransfer(netWorkFile.getSize(), this.syncType, this.syncTime, syncId);
            }
        } else {
            plugin.deleteFiles(this.netUri);
            SyncManager.removeRecord(insidePath);
        }
        // Runs on both outcomes; the pending map is keyed by the same relative path as the
        // records.
        SyncManager.getPendingMap().remove(insidePath);
        progress.incrementCompletedCount();
        // While SyncFolderTask is still walking, the flag is true and this check is skipped;
        // runSync repeats it after the walk.
        if (!progress.isCancelled()) {
            if (progress.getCompletedCount() == progress.getQueuedCount()) {
                SyncServiceStarter.requestSyncPause(syncId);
            }
        }
        return operationResult;
    }
}

/*
 * Static helpers that turn sync requests into explicit Intents for SyncService: each puts an
 * integer command under syncCommandKey, adds its arguments as extras and calls startService, so
 * nothing runs in the caller and results come back only through shared sync state. Whenever a sync
 * id is passed, it travels under accountIdKey. Helpers that take a full local path strip
 * SyncManager.getLocalRoot() and append the rest to getNetRoot() to build the net Uri.
 * requestUpload, requestDownload, requestLocalDelete and requestNetDeleteWithTime carry the
 * caller's sync time as the history stamp; queueUpload, requestNetDelete, requestNetRemove and
 * requestMove stamp the current time.
 */
package obbetra.filexpertcore.sync.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import obbetra.filexpertcore.FeApplicationBase;
import obbetra.filexpertcore.sync.SyncConstants;
import obbetra.filexpertcore.sync.SyncDateUtils;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncService;

public class SyncServiceStarter {

    /**
     * Read once when the class initializes, so the application instance from FeApplicationBase
     * must exist before any helper here is first used.
     */
    private static Context context = FeApplicationBase.getInstance();

    /**
     * Sends command 1 with path, Uri, type and id but no history time.
     */
    public static void requestFileSync(String localFilePath, Uri netFileUri, int syncType, int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 1);
        intent.putExtra(SyncConstants.localFilePathKey, localFilePath);
        intent.putExtra(SyncConstants.netFileUriKey, netFileUri);
        intent.putExtra(SyncConstants.syncTypeKey, syncType);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    //上传路径中的文件(包括文件夹)
    public static void requestUpload(String localFilePath, Uri netFileUri, int syncType, long syncTime, int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 7);
        intent.putExtra(SyncConstants.localFilePathKey, localFilePath);
        intent.putExtra(SyncConstants.netFileUriKey, netFileUri);
        intent.putExtra(SyncConstants.syncTypeKey, syncType);
        intent.putExtra(SyncConstants.historyKey, syncTime);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * Derives the net Uri from the full local path: with local root "/sdcard/sync",
     * "/sdcard/sync/a/b.txt" becomes the net root text plus "/a/b.txt"; the history time is taken
     * now.
     */
    public static void queueUpload(String fullUploadLocalPath, int syncType, int syncId) {
        String insidePath = fullUploadLocalPath.replace(SyncManager.getLocalRoot(), "");
        Uri uploadNetFileUri = Uri.parse(SyncManager.getNetRoot() + insidePath);
        requestUpload(fullUploadLocalPath, uploadNetFileUri, syncType, SyncDateUtils.currentMillis(), syncId);
    }

    /**
     * The local path is rebuilt as root plus relative part; for a path under the root this gives
     * the input back, while a path outside it, e.g. "/other/x", gets the whole root prefixed,
     * giving "/sdcard/sync/other/x".
     */
    public static void requestNetDelete(String fullDeleteLocalPath, int syncType, int syncId) {
        String insidePath = fullDeleteLocalPath.replace(SyncManager.getLocalRoot(), "");

        String deleteLocalPath = SyncManager.getLocalRoot() + insidePath;
        Uri deleteNetFileUri = Uri.parse(SyncManager.getNetRoot() + insidePath);
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 9);
        intent.putExtra(SyncConstants.localFilePathKey, deleteLocalPath);
        intent.putExtra(SyncConstants.netFileUriKey, deleteNetFileUri);
        intent.putExtra(SyncConstants.syncTypeKey, syncType);
        intent.putExtra(SyncConstants.historyKey, SyncDateUtils.currentMillis());
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    //下载路径中的文件(包括文件夹)
    public static void requestDownload(String localFilePath, Uri netFileUri, int syncType, long syncTime, int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 8);
        intent.putExtra(SyncConstants.localFilePathKey, localFilePath);
        intent.putExtra(SyncConstants.netFileUriKey, netFileUri);
        intent.putExtra(SyncConstants.syncTypeKey, syncType);
        intent.putExtra(SyncConstants.historyKey, syncTime);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * Builds the same intent as requestNetDelete: command 9 with the current time.
     */
    public static void requestNetRemove(String fullDeleteLocalPath, int syncType, int syncId) {
        String insidePath = fullDeleteLocalPath.replace(SyncManager.getLocalRoot(), "");
        String deleteLocalPath = SyncManager.getLocalRoot() + insidePath;
        Uri deleteNetFileUri = Uri.parse(SyncManager.getNetRoot() + insidePath);
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 9);
        intent.putExtra(SyncConstants.localFilePathKey, deleteLocalPath);
        intent.putExtra(SyncConstants.netFileUriKey, deleteNetFileUri);
        intent.putExtra(SyncConstants.syncTypeKey, syncType);
        intent.putExtra(SyncConstants.historyKey, SyncDateUtils.currentMillis());
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * Same as requestNetDelete but with the caller's sync time; SyncFolderTask passes the local
     * root plus a relative key, so the strip recovers that key.
     */
    public static void requestNetDeleteWithTime(String fullDeleteLocalPath, int syncType, long syncTime, int syncId) {
        String insidePath = fullDeleteLocalPath.replace(SyncManager.getLocalRoot(), "");
        String deleteLocalPath = SyncManager.getLocalRoot() + insidePath;
        Uri deleteNetFileUri = Uri.parse(SyncManager.getNetRoot() + insidePath);
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 9);
        intent.putExtra(SyncConstants.localFilePathKey, deleteLocalPath);
        intent.putExtra(SyncConstants.netFileUriKey, deleteNetFileUri);
        intent.putExtra(SyncConstants.syncTypeKey, syncType);
        intent.putExtra(SyncConstants.historyKey, syncTime);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * Carries no net Uri; only the local path, type, time and id reach the service.
     */
    public static void requestLocalDelete(String localFilePath, int syncType, long syncTime, int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 10);
        intent.putExtra(SyncConstants.localFilePathKey, localFilePath);
        intent.putExtra(SyncConstants.syncTypeKey, syncType);
        intent.putExtra(SyncConstants.historyKey, syncTime);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * Both paths are mapped to net Uris the same way as in queueUpload, and those Uris, not the
     * local paths, go under oldFilePathKey and newFilePathKey.
     */
    public static void requestMove(String oldFilePath, String newFilePath, int syncType, int syncId) {
        String oldInsidePath = oldFilePath.replace(SyncManager.getLocalRoot(), "");
        String newInsidePath = newFilePath.replace(SyncManager.getLocalRoot(), "");
        Uri oldNetFileUri = Uri.parse(SyncManager.getNetRoot() + oldInsidePath);
        Uri newNetFileUri = Uri.parse(SyncManager.getNetRoot() + newInsidePath);
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 11);
        intent.putExtra(SyncConstants.oldFilePathKey, oldNetFileUri);
        intent.putExtra(SyncConstants.newFilePathKey, newNetFileUri);
        intent.putExtra(SyncConstants.syncTypeKey, syncType);
        intent.putExtra(SyncConstants.historyKey, SyncDateUtils.currentMillis());
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }


    /**
     * The only helper here that sends no sync id.
     */
    public static void setSyncPeriod(long syncPeriod) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 12);
        intent.putExtra(SyncConstants.syncPeriod, syncPeriod);
        context.startService(intent);
    }

    /**
     * Sends command 2 with the sync id only; stopSyncAll, requestStartSync and requestSyncDone
     * have the same shape with their own codes.
     */
    public static void requestSync(int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 2);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * SyncFolderTask.runSync sends this before it marks the status cancelled and starts walking.
     */
    public static void requestSyncCancel(int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 15);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    public static void stopSyncAll(int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 3);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * Sent by SyncFolderTask and UploadTask once the completed count equals the queued count.
     */
    public static void requestSyncPause(int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 16);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    public static void requestStartSync(int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 4);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    public static void requestSyncDone(int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 5);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * The local path is passed through without conversion to a relative or net path.
     */
    public static void requestPathUpdate(String localPath, int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 17);
        intent.putExtra(SyncConstants.localFilePathKey, localPath);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }

    /**
     * SyncFolderTask.runSync sends this when its walk fails.
     */
    public static void requestSyncReset(int syncId) {
        Intent intent = new Intent(context, SyncService.class);
        intent.putExtra(SyncConstants.syncCommandKey, 18);
        intent.putExtra(SyncConstants.accountIdKey, syncId);
        context.startService(intent);
    }
}

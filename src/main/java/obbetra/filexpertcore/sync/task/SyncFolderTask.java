/*
 * Walks one local folder tree and its network counterpart side by side and, instead of
 * transferring anything itself, queues upload, download and delete requests through
 * SyncServiceStarter with one shared timestamp and sync id. runSync wraps a single pass: it marks
 * the shared SyncStatus cancelled while the walk runs, starts a history entry, calls syncDirectory
 * on the root, then clears the flag, requests a pause when every queued request has already
 * completed, requests a reset on failure and finishes the sync. syncDirectory matches entries by
 * their path relative to localRoot and uses SyncManager records to tell deletions from new
 * entries. It recurses into directories present on both sides and into newly downloaded ones, and
 * uploadDirectory queues whole new local subtrees.
 */
package obbetra.filexpertcore.sync.task;

import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import valvolio.Gfile.GFile;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.Callable;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkFile;
import obbetra.filexpertcore.sync.SyncDateUtils;
import obbetra.filexpertcore.sync.SyncManager;
import obbetra.filexpertcore.sync.SyncStatus;

public class SyncFolderTask implements Callable {

    /**
     * Shared status object for this syncId; its queued count grows with every request sent here,
     * and its cancelled flag stays true for the whole walk.
     */
    private SyncStatus progress;

    private String localRoot;// 本地根目录
    private Uri netUri;// 当前文件夹,与本地根目录代表同一个文件夹
    /**
     * Stamped once in the constructor so every request queued by this pass carries the same
     * history time.
     */
    private long syncTime;
    private int syncType;
    private int syncId;

    private PluginApplicationBase plugin;

    @Override
    public Object call() throws IOException {
        return runSync();
    }

    public SyncFolderTask(String localRoot, Uri netUri, int syncType, int syncId) {
        this.localRoot = localRoot;
        this.netUri = netUri;

        // 记录一次的同步时间
        this.syncTime = SyncDateUtils.currentMillis();
        this.syncType = syncType;
        this.syncId = syncId;

        plugin = PluginApplicationBase.getPluginInstance();
    }

    public Boolean runSync() throws IOException {
        // Order matters: the cancel request and the cancelled flag go out before any request is
        // queued, and UploadTask only requests a pause while that flag is false, so uploads that
        // finish during the walk cannot pause the sync early.
        SyncServiceStarter.requestSyncCancel(syncId);
        progress = SyncManager.getSyncStatus(syncId);
        progress.setCancelled(true);
        progress.setTaskCount(syncType);
        SyncManager.beginHistory(syncType, syncTime, syncId);

        boolean isSuccess = false;
        // An IOException from the walk, such as a failed canonical path or createNewFile, is
        // caught here and leaves isSuccess false, which triggers the reset below; a null net
        // listing for the root gives false the same way.
        try {
            isSuccess = syncDirectory(localRoot, netUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        progress.setCancelled(false);
        progress = SyncManager.getSyncStatus(syncId);
        // Worked case: the walk queued 3 requests and all 3 uploads finished while the flag was
        // still set, so none of them requested a pause; this check does it instead, and an
        // UploadTask still running does its own check when it completes.
        if (progress.getCompletedCount() == progress.getQueuedCount()) {
            SyncServiceStarter.requestSyncPause(syncId);
        }
        if (!isSuccess) {
            SyncServiceStarter.requestSyncReset(syncId);
        }
        // Reached on success and failure alike.
        SyncManager.finishSync(syncId);
        return isSuccess;
    }

    /**
     * Returns false only when the plugin gives no net listing for this level; recursive calls drop
     * the result, so a null listing below the root does not fail the pass.
     */
    private boolean syncDirectory(String localDir, Uri netDir) throws IOException {

        boolean localFinished = false;
        boolean netFinished = false;

        // Both maps are keyed by the path relative to localRoot, e.g. "/docs/a.txt" for localRoot
        // "/sdcard/sync"; a local and a net entry pair up only when plugin.getFiles produces the
        // same key.
        ArrayMap<String, File> localFileMap = listLocalFiles(localDir);
        ArrayMap<String, NetWorkFile> netFileMap = plugin.getFiles(netDir, this.netUri);

        if (netFileMap == null) {
            return false;
        }

        Iterator<String> localIterator = localFileMap.keySet().iterator();
        Iterator<String> netIterator = netFileMap.keySet().iterator();

        // Each pass takes at most one local and one net entry, so the two lists are consumed in
        // step; the loop ends once both iterators are exhausted, and an empty map just marks its
        // side finished on the first pass.
        while (!localFinished || !netFinished) {
            if (localIterator.hasNext()) {
                String fileName = localIterator.next();
                File localFile = localFileMap.get(fileName);
                Log.e("localIterator", localFile.getPath());
                // A key with an existing record but no net entry is handled as removed on the net
                // side and its local copy is deleted; only keys without a record are uploaded.
                if (!netFileMap.containsKey(fileName)) {// 网络中不存在,则直接上传
                    // The net Uri is the root net Uri text with the relative key appended, e.g.
                    // root R and key "/docs/a.txt" give R/docs/a.txt.
                    Uri uploadNetUri = Uri.parse(this.netUri + fileName);
                    if (SyncManager.hasRecord(fileName)) {
                        SyncServiceStarter.requestLocalDelete(
                                localFile.getPath(), this.syncType, this.syncTime, this.syncId);
                        progress.incrementQueuedCount();
                    } else {
                        SyncServiceStarter.requestUpload(
                                localFile.getPath(), uploadNetUri, this.syncType, this.syncTime, this.syncId);
                        progress.incrementQueuedCount();
                        // The directory itself is requested first, then uploadDirectory queues its
                        // whole subtree without checking records or the net side.
                        if (localFile.isDirectory()) {
                            // 遍历属于当前文件夹的文件,并记录
                            uploadDirectory(localFile.getPath());
                        }
                    }
                } else {// 网络中存在,但应该上传文件夹还是文件
                    // A name present on both sides is compared by size and version when it is a
                    // local file; a local directory is walked again one level down with its own
                    // net Uri.
                    if (localFile.isFile()) {
                        syncExistingFile(fileName, netFileMap);
                    } else {
                        Uri uploadNetUri = Uri.parse(this.netUri + fileName);
                        syncDirectory(localFile.getPath(), uploadNetUri);
                    }
                }
            } else {
                if (!localFinished) {
                    localFinished = true;
                }
            }

            if (netIterator.hasNext()) {
                String fileName = netIterator.next();
                Log.e("netIterator", fileName);
                // A net key with no local entry and an existing record is handled as deleted
                // locally, so the net copy is deleted and the record dropped; without a record it
                // is downloaded.
                if (!localFileMap.containsKey(fileName)) {
                    NetWorkFile netWorkFile = netFileMap.get(fileName);
                    if (SyncManager.hasRecord(fileName)) {
                        progress.incrementQueuedCount();
                        SyncServiceStarter.requestNetDeleteWithTime(
                                SyncManager.getLocalRoot() + fileName, this.syncType, this.syncTime, this.syncId);
                        // Only files count toward the cloud delete total; directories are queued
                        // but not counted there.
                        if (netWorkFile.getIsFile() == 1)
                            progress.incrementDeleteCloudCount();
                        SyncManager.removeRecord(fileName);
                    } else {
                        // 本地不存在,下载网络文件,注意 如果本地目录存在同名文件夹,不会下载网络文件
                        File downloadFile = GFile.getFile(localRoot + fileName);
                        // Canonical paths resolve ".." and links, so a net name like "/../x" whose
                        // target leaves localRoot is skipped; continue only skips the rest of this
                        // pass, since net handling is its last step.
                        if (!isInsideLocalRoot(downloadFile)) {
                            continue;
                        }
                        Uri downloadUri = Uri.parse(this.netUri + fileName);
                        // The record is added in the downloading state before the placeholder is
                        // created, so a later pass finds a record for this key.
                        SyncManager.addRecord(fileName, "", "", plugin.getAccountId(downloadUri), SyncManager.RECORD_DOWNLOADING);
                        if (netWorkFile != null) {
                            if (netWorkFile.getIsFile() == 1) {
                                // An empty placeholder file or the directory is created locally
                                // before the download is queued; createNewFile can throw and end
                                // the whole pass through runSync's catch.
                                downloadFile.createNewFile();
                            } else {
                                downloadFile.mkdirs();
                            }
                            progress.incrementQueuedCount();
                            SyncServiceStarter.requestDownload(downloadFile.getPath(), downloadUri, this.syncType, this.syncTime, this.syncId);
                            if (netWorkFile.getIsFile() == 0) {
                                //目录的话就递归往下走
                                syncDirectory(downloadFile.getPath(), downloadUri);
                            }
                        }
                    }
                }
            } else {
                if (!netFinished) {
                    netFinished = true;
                }
            }

        }
        return true;
    }

    /**
     * Compares canonical paths with a trailing separator on the root, so for root "/sdcard/sync" a
     * target "/sdcard/sync2/a" fails while "/sdcard/sync/a" and the root itself pass.
     */
    private boolean isInsideLocalRoot(File file) throws IOException {
        String rootPath = new File(localRoot).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String rootPrefix = rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator;
        return filePath.equals(rootPath) || filePath.startsWith(rootPrefix);
    }

    /**
     * Recursively queues an upload for every entry under dir, parent before children, with the
     * same dot-name and hidden-file filtering as listLocalFiles; a null listing (not a directory
     * or unreadable) ends that branch.
     */
    private void uploadDirectory(String dir) {
        File file = GFile.getFile(dir, plugin);
        File[] subFileArray = file.listFiles();
        if (subFileArray == null) {
            return;
        }
        int hidePref = SyncManager.getHiddenFileMode(syncId);
        for (File subFile : subFileArray) {
            String subFileName = subFile.getName();
            String subFilePath = subFile.getPath();
            if (!subFileName.equals(".") && !subFileName.equals("..")) {
                if (hidePref == 1 && subFileName.startsWith(".")) {
                    continue;
                }
                // The net Uri comes from the path relative to localRoot, so "/sdcard/sync/d/e.txt"
                // maps to the root net Uri plus "/d/e.txt".
                String insideNetPath = subFilePath.replace(localRoot, "");
                Uri subNetUri = Uri.parse(this.netUri + insideNetPath);
                SyncServiceStarter.requestUpload(subFile.getPath(), subNetUri, this.syncType, this.syncTime, this.syncId);
                progress.incrementQueuedCount();
                if (!subFile.isFile()) {
                    uploadDirectory(subFilePath);
                }
            }
        }
    }

    /**
     * For a name that is a file locally and exists on the net: with differing sizes the side with
     * the newer modification time wins and equal times queue nothing; with equal sizes nothing is
     * transferred and only the stored version may be refreshed.
     */
    private void syncExistingFile(String insidePath, ArrayMap<String, NetWorkFile> netFileMap) {
        Uri netUri = Uri.parse(this.netUri + insidePath);
        String localPath = localRoot + insidePath;

        NetWorkFile netWorkFile = netFileMap.get(insidePath);
        File localFile = GFile.getFile(localPath, plugin);

        if (netWorkFile != null) {
            // The time comparison assumes getModifiedDate uses the same millisecond scale as
            // File.lastModified. Example: sizes 100 and 120 with local 5000 and net 4000 give an
            // upload; local 3000 gives a download.
            long lastModified = localFile.lastModified();
            long fileSize = localFile.length();
            long netModifyTime = netWorkFile.getModifiedDate();
            // 文件大小不同，直接上传或下载
            if (fileSize != netWorkFile.getSize()) {
                if (lastModified > netModifyTime) {
                    SyncServiceStarter.requestUpload(localPath, netUri, syncType, syncTime, syncId);
                    progress.incrementQueuedCount();
                } else if (lastModified < netModifyTime) {
                    // The record is marked downloading before the download request is sent.
                    SyncManager.setRecordState(insidePath, SyncManager.RECORD_DOWNLOADING);
                    SyncServiceStarter.requestDownload(localPath, netUri, syncType, syncTime, syncId);
                    progress.incrementQueuedCount();
                }

            } else {
                // The net file id serves as the version; the record is rewritten only when the
                // local version is empty or already equal, so a differing non-empty version leaves
                // it as is, and a null on either side skips the update.
                String netVersion = netWorkFile.getFileId();
                String localVersion = SyncManager.getLocalVersion(insidePath);
                Log.e("version", "insidePath=" + insidePath + " netVersion=" + netVersion + " localVersion=" + localVersion);
                if (netVersion != null && localVersion != null) {
                    if (localVersion.isEmpty()) {
                        SyncManager.updateRecord(insidePath, "", netVersion, syncId);
                    }
                    if (netVersion.equals(localVersion)) {
                        SyncManager.updateRecord(insidePath, "", netVersion, syncId);
                    }
                }

            }
        }
    }

    /**
     * 获取当前目录下的文件列表
     */
    private ArrayMap<String, File> listLocalFiles(String localDir) {
        // Keys are paths relative to localRoot, not names relative to localDir, so entries from
        // nested levels stay distinct.
        ArrayMap<String, File> localFileMap = new ArrayMap<>();
        int hidePref = SyncManager.getHiddenFileMode(syncId);
        // A null listing, e.g. when localDir is not a directory, yields an empty map, so the
        // caller's loop only walks the net side.
        File[] fileList = GFile.getFile(localDir, plugin).listFiles();
        if (fileList == null) {
            return localFileMap;
        }
        for (File subFile : fileList) {
            String subFilePath = subFile.getPath();
            String subFileName = subFile.getName();
            if (subFileName.equals(".") || subFileName.equals("..")) {
                continue;
            }
            // Hidden-file mode 1 drops names starting with a dot; any other mode keeps them.
            if (hidePref == 1 && subFileName.startsWith(".")) {
                continue;
            }
            String insidePath = subFilePath.replace(localRoot, "");
            localFileMap.put(insidePath, subFile);
        }
        return localFileMap;
    }
}

/*
 * Watches a local directory tree and turns file-system events into sync requests. startWatching
 * walks the tree from rootPath and creates one PathObserver per directory, and each PathObserver
 * forwards its events to onEvent here with full paths. When the sync mode for syncId is 0, any
 * event requests a sync of the whole configured path. In other modes each event type maps to an
 * upload, a move, a remote delete or a change to the watchers. The watchers list, the pending
 * moved-from path and the lazily created Timer are state shared across these calls. watchTree and
 * unwatchDir keep the list in step as directories appear, move or vanish.
 */
package obbetra.filexpertcore.sync;

import android.os.FileObserver;
import android.text.TextUtils;
import android.util.Log;

import valvolio.Gfile.GFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.Timer;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;
import obbetra.filexpertcore.sync.task.SyncServiceStarter;

/**
 * 本地文件监视器
 *
 */
public class FileSyncObserver extends FileObserver {

    /**
     * Read by PathObserver and DelayedSyncTask, which pass it along with the events and uploads
     * they produce.
     */
    int syncId;
    /**
     * One observer per watched directory. It is null until startWatching or addWatchPath runs, and
     * stopWatching sets it back to null.
     */
    private List<PathObserver> watchers;
    private String rootPath;
    private int mask;
    /**
     * A combination of event bits. The constructor without a mask uses ALL_EVENTS instead, so this
     * value applies only where a caller passes it in.
     */
    public static int defaultMask = FileObserver.CREATE | FileObserver.DELETE | FileObserver.DELETE_SELF |
            FileObserver.CLOSE_WRITE | FileObserver.MOVE_SELF | FileObserver.MOVED_FROM |
            FileObserver.MOVED_TO;
    /**
     * Source path from the last MOVED_FROM or OLD_DIR event. It is kept until a following MOVED_TO
     * or NEW_DIR uses it and resets it to the empty string.
     */
    private String movedFromPath;
    /**
     * Created on the first CLOSE_WRITE and reused after that, so all delayed uploads run on one
     * timer thread.
     */
    private Timer timer;


    public FileSyncObserver(String rootPath, int syncId) {
        this(rootPath, FileObserver.ALL_EVENTS, syncId);
    }

    /**
     * The superclass is given rootPath and mask, but startWatching is overridden without calling
     * super, so events reach this class only through the PathObserver instances.
     */
    public FileSyncObserver(String rootPath, int mask, int syncId) {
        super(rootPath, mask);
        this.rootPath = rootPath;
        this.mask = mask;
        this.syncId = syncId;
    }

    /**
     * 添加监视目录监听
     */
    public void addWatchPath(String path) {
        // This observer uses ALL_EVENTS rather than this.mask, and it starts watching at once.
        PathObserver pathObserver = new PathObserver(this, path);
        // Creating the list here means a later startWatching finds it non-null and skips the tree
        // walk, so the tree is only built if startWatching runs first.
        if (watchers == null) {
            watchers = new ArrayList<PathObserver>();
        }
        watchers.add(pathObserver);
        pathObserver.startWatching();
    }

    @Override
    public void startWatching() {
        // The walk runs only once. Further calls do nothing until stopWatching sets the list back
        // to null.
        if (watchers == null) {
            watchers = new ArrayList<PathObserver>();
            // Depth-first walk with an explicit stack: each popped directory gets an observer,
            // then its subdirectories are pushed. For root /r where listFiles returns /r/a and
            // then /r/b, the observers are added in the order /r, /r/b, /r/a.
            Stack<String> stack = new Stack<String>();
            stack.push(rootPath);
            while (!stack.isEmpty()) {
                String parent = stack.pop();
                watchers.add(new PathObserver(this, parent, this.mask));
                File path = new File(parent);
                File[] files = path.listFiles();
                // listFiles returns null for an unreadable path or for a non-directory. That entry
                // keeps its observer but adds no children.
                if (files == null) continue;
                for (File f : files) {
                    if (f.isDirectory() && !f.getName().equals(".") && !f.getName().equals("..")) {
                        Log.e("SyncFileObserver", f.getPath());
                        stack.push(f.getPath());
                    }
                }
            }

            // Observers start only after the whole tree has been collected.
            for (int i=0; i<watchers.size(); i++) {
                watchers.get(i).startWatching();
            }

        }
    }

    @Override
    public void stopWatching() {
        if (watchers != null) {
            for (int i = 0; i < watchers.size(); i++) {
                watchers.get(i).stopWatching();
            }
            // Clearing the list and setting it to null lets a later startWatching rebuild the tree
            // from the current layout on disk.
            watchers.clear();
            watchers = null;
        }
    }

    @Override
    public void onEvent(int event, String path) {
        // Mode 0 ignores the event type and path and asks for a sync of the whole configured path
        // and URI.
        if (SyncManager.getSyncMode(syncId) == 0) {
            SyncServiceStarter.requestFileSync(SyncManager.getSyncPath(syncId), SyncManager.getSyncUri(syncId), SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
        } else {

            switch (event) {
                case FileObserver.ACCESS:
                    Log.i("SyncFileObserver", "ACCESS: " + path);
                    break;
                case FileObserver.MODIFY: //2
                    Log.e("SyncFileObserver", "MODIFY: " + path);
                    break;
                case FileObserver.ATTRIB://4
                    Log.e("SyncFileObserver", "ATTRIB: " + path);
                    break;
                case FileObserver.CLOSE_NOWRITE:
                    Log.i("SyncFileObserver", "CLOSE_NOWRITE: " + path);
                    break;
                case FileObserver.CLOSE_WRITE:
                    Log.e("SyncFileObserver", "CLOSE_WRITE: " + path);
                    // Ignored paths get no pending mark and no upload.
                    if (!SyncManager.isIgnored(path)) {
                        SyncManager.markPending(path, 1);
                        DelayedSyncTask task = new DelayedSyncTask(this, path);
                        if (timer == null) {
                            timer = new Timer();
                        }
                        // The upload is queued 300 ms later by DelayedSyncTask rather than here on
                        // the event thread. Each CLOSE_WRITE schedules its own task, so two closes
                        // of one file queue two uploads.
                        timer.schedule(task, 300);
                    }
                    break;
                case FileObserver.OPEN://32
                    Log.i("SyncFileObserver", "OPEN: " + path);
                    break;
                case FileObserver.MOVED_FROM: //64
                    Log.e("SyncFileObserver", "MOVED_FROM: " + path);
                    // Held so that the following MOVED_TO can be sent as a move instead of a
                    // delete plus an upload.
                    movedFromPath = path;
                    break;
                case FileObserver.MOVED_TO: //128
                    Log.e("SyncFileObserver", "MOVED_TO: " + path);
                    // A move is requested only when a source path is pending. Without one, the
                    // arriving file is treated as new and uploaded.
                    if (!SyncManager.isIgnored(path) && !TextUtils.isEmpty(movedFromPath)) {
                        SyncServiceStarter.requestMove(movedFromPath, path, SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
                        movedFromPath = "";
                    } else if (!SyncManager.isIgnored(path)) {
                        SyncServiceStarter.queueUpload(path, SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
                    }
                    break;
                case FileObserver.CREATE://256
                    Log.e("SyncFileObserver", "CREATE: " + path);
                    break;
                case FileObserver.DELETE://512 文件被删除
                    Log.e("SyncFileObserver", "DELETE: " + path);
                    if (!SyncManager.isIgnored(path)) {
                        // A local removal is mirrored by a remote delete of the same path.
                        SyncServiceStarter.requestNetDelete(path, SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
                    }
                    break;
                case FileObserver.DELETE_SELF://1024 监视器监视的文件被删除
                    Log.e("SyncFileObserver", "DELETE_SELF: " + path);
                    if (!SyncManager.isIgnored(path)) {
                        SyncServiceStarter.requestNetDelete(path, SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
                        // The deleted directory and every observer beneath it are dropped from the
                        // list.
                        unwatchDir(path);
                    }
                    break;
                case FileObserver.MOVE_SELF://2048 监视器监视的文件被移动
                    Log.e("SyncFileObserver", "MOVE_SELF: " + path);
                    break;
                // 1073741888 is MOVED_FROM (64) plus 1073741824. The switch compares exact values,
                // so events carrying that extra bit land here and not in the plain MOVED_FROM
                // case. The old subtree stops being watched at once, before the destination is
                // known.
                case 1073741888://OLD_DIR
                    Log.e("SyncFileObserver", "OLD_DIR: " + path);
                    movedFromPath = path;
                    unwatchDir(path);
                    break;
                // 1073741952 is MOVED_TO (128) plus 1073741824. Without a pending source nothing
                // happens here, so such a directory is neither uploaded nor watched.
                case 1073741952://NEW_DIR
                    Log.e("SyncFileObserver", "NEW_DIR: " + path);
                    if (!TextUtils.isEmpty(movedFromPath)) {
                        SyncServiceStarter.requestMove(movedFromPath, path, SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
                        movedFromPath = "";
                        // The directory's new location and all of its subdirectories get new
                        // observers.
                        watchTree(path);
                    }
                    break;
                // 1073742080 is CREATE (256) plus 1073741824. The new directory is uploaded and
                // its whole subtree is watched, which also covers subdirectories that were created
                // before its observer existed.
                case 1073742080://MAKE_DIR
                    Log.e("SyncFileObserver", "MAKE_DIR: " + path);
                    if (!SyncManager.isIgnored(path)) {
                        SyncServiceStarter.queueUpload(path, SyncHistoryContract.CallKeys.AUTO_SYNC, syncId);
                        watchTree(path);
                    }
                    break;
                default:
                    Log.i("SyncFileObserver", "DEFAULT(" + event + " : " + path);
                    break;
            }
        }
    }

    /**
     * 监听指定文件以及所有子目录
     */
    private void watchTree(String rootPath) {
        // Uses the same depth-first walk as startWatching, but starts each observer as it is
        // created and appends it to the existing list, so watchers must already be non-null. A
        // path that is not a directory adds nothing.
        File rootFile = GFile.fromPath(rootPath, PluginApplicationBase.getPluginInstance());
        if (rootFile.isDirectory()) {
            Stack<String> stack = new Stack<String>();
            stack.push(rootPath);
            while (!stack.isEmpty()) {
                String parent = stack.pop();
                PathObserver pathObserver = new PathObserver(this, parent, this.mask);
                pathObserver.startWatching();
                watchers.add(pathObserver);
                File path = GFile.fromPath(parent, PluginApplicationBase.getPluginInstance());
                File[] files = path.listFiles();
                if (files == null) continue;
                for (File f : files) {
                    if (f.isDirectory() && !f.getName().equals(".") && !f.getName().equals("..")) {
                        stack.push(f.getPath());
                    }
                }
            }
        }
    }

    private void unwatchDir(String rootPath) {
        // Walks backwards so that remove(i) does not shift the entries not yet visited.
        for (int i = watchers.size() - 1; i >= 0; i--) {
            PathObserver pathObserver = watchers.get(i);
            // The separator check makes /a/b match /a/b and /a/b/c but not /a/bc.
            if (pathObserver.path.equals(rootPath) || pathObserver.path.startsWith(rootPath + File.separator)) {
                pathObserver.stopWatching();
                watchers.remove(i);
            }
        }
    }

}

/*
 * Observes one directory and forwards each event to its owning FileSyncObserver, with the
 * directory path joined to the event's relative name. When the owner's hidden-file mode is 1, it
 * drops names that start with a dot.
 */
package obbetra.filexpertcore.sync;

import android.os.FileObserver;
import android.text.TextUtils;

import java.io.File;

/**
 * 监视单个目录，把事件连同完整路径转交给 FileSyncObserver
 */
class PathObserver extends FileObserver {

    /**
     * The directory this observer watches; the owner's unwatchDir matches on this value.
     */
    String path;
    final FileSyncObserver owner;

    /**
     * @param path The directory path to monitor.
     */
    public PathObserver(FileSyncObserver owner, String path) {
        this(owner, path, FileObserver.ALL_EVENTS);
        this.path = path;
    }

    /**
     * @param path The directory path to monitor.
     */
    public PathObserver(FileSyncObserver owner, String path, int mask) {
        super(path, mask);
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onEvent(int event, String localPath) {
        // 监视模式为 1 时忽略隐藏文件
        if (!TextUtils.isEmpty(localPath) && SyncManager.getHiddenFileMode(owner.syncId) == 1) {
            // Takes the text after the last slash, so a relative name x/.y yields .y.
            String name = localPath.substring(localPath.lastIndexOf("/") + 1);
            if (name.startsWith(".")) {
                return;
            }
        }
        // A null name means the event concerns the watched directory itself. Otherwise, for path
        // /data/a and name b.txt, the owner receives /data/a/b.txt.
        String newLocalPath = localPath != null ? path + File.separator + localPath : path;
        owner.onEvent(event, newLocalPath);
    }

}

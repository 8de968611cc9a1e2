// Stand-in for the maker's valvolio library (not in this tree): the File type the core creates all local files through.
package valvolio.Gfile;

import android.content.Context;

import java.io.File;

/**
 * A {@link File} that the core creates through static factories. The maker's library also
 * reaches secondary / external SD storage; on a plain file system every variant
 * resolves to the same path, so the Context and SD-card arguments only select the route.
 */
public class GFile extends File {

    private static GFile instance;

    public GFile(String path) {
        super(path);
    }

    public GFile(String parent, String child) {
        super(parent, child);
    }

    public static File getFile(String path) {
        return new GFile(path);
    }

    public static File getFile(String parent, String child) {
        return new GFile(parent, child);
    }

    public static File getFile(String path, Context context) {
        return new GFile(path);
    }

    public static File getFile(String path, boolean onExternalSd) {
        return new GFile(path);
    }

    public static File fromPath(String path, Context context) {
        return getFile(path, context);
    }

    /**
     * Makes the file readable before it is decoded; nothing is needed on a plain file system.
     */
    public static void prepare(String path) {
    }

    public static synchronized GFile getInstance() {
        if (instance == null) {
            instance = new GFile("/");
        }
        return instance;
    }

    /**
     * Deletion hook, called after a file was removed; there is no cached state to drop.
     */
    public void onFileDeleted(String path) {
    }
}

package obbetra.filexpertcore.contentprovider.search.search_engine.engines.local;

import android.content.Context;

import java.io.File;
import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

import obbetra.filexpertcore.activity.BaseActivity;

/**
 * Holds the context and the blacklist. Both are filled lazily. The blacklist is static, so it is
 * built once and shared by every engine instance.
 */
public class LocalEngineBase {

    protected Context context;
    protected static HashSet<String> blackList = null;

    public LocalEngineBase() {
        if (context == null) {
            context = BaseActivity.getCurrent();
        }
        if (blackList == null) {
            setBlacklist();
        }
    }

    /**
     * Entries are lowercase because SQLEngine.indexFiles lowercases each name before the lookup.
     */
    private static void setBlacklist() {
        blackList = new HashSet<String>();
        blackList.add("lost.dir");
        blackList.add("android");
        blackList.add("brut.googlemaps");
        blackList.add("navione");
        blackList.add("picstore");
    }

    /**
     * Queues directories for later traversal and accepts every file.
     *
     * @param file File to test
     * @param directoryQueue Queue that receives the directories found
     * @return always true
     */
    protected boolean isQualified(final File file,
            ConcurrentLinkedQueue<File> directoryQueue) {
        boolean flag = true;
        if (file.isDirectory()) {
            directoryQueue.add(file);
        }
        return flag;
    }
}

/*
 * Builds a cache of file metadata by walking a directory tree. indexFiles stores rows for the
 * root's direct children, skipping blacklisted names, queues the child directories, and starts a
 * worker thread. That thread drains the shared queue breadth-first, converts each entry with
 * getFileContent and writes the rows to the SearchCache in batches. Subdirectories it finds go
 * back into the same queue, so the walk ends only when the queue is empty. onstart resets the
 * once-per-run statistics guard and empties the cache; stopSearch clears the queue, interrupts the
 * workers and empties the cache.
 */
package obbetra.filexpertcore.contentprovider.search.search_engine.engines.local;

import android.content.ContentValues;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpertcore.contentprovider.search.search_engine.SearchEngine;
import obbetra.filexpertcore.database2.SearchCache;
import obbetra.filexpertcore.utils.FileHelper;

public class SQLEngine extends LocalEngineBase implements SearchEngine {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static SQLEngine Instance = null;
    private static SearchCache dataTable = null;

    /**
     * Directories still waiting to be listed; indexFiles and the workers add subdirectories to it
     * as they find them.
     */
    ConcurrentLinkedQueue<File> qualifiedFileQueue = new ConcurrentLinkedQueue<File>();
    /**
     * Lets FileHelper.updateStatistics run only once per indexing run; onstart clears it.
     */
    boolean insertOtherSettingOver = false;
    AtomicBoolean thread1Finish = new AtomicBoolean();
    AtomicBoolean thread2Finish = new AtomicBoolean();

    private Thread thread1;
    private Thread thread2;

    private SQLEngine() {
        if (dataTable == null) {
            dataTable = SearchCache.getInstance();
        }
    }

    public static SQLEngine getInstance() {
        if (Instance == null) {
            Instance = new SQLEngine();
        }
        return Instance;
    }

    private void indexFilesThread1() {
        thread1 = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    indexFilesMethod();
                    thread1Finish.set(true);
                    // thread1Finish was just set, so only the guard decides whether the statistics
                    // update runs.
                    if (thread1Finish.get() && !insertOtherSettingOver) {
                        insertOtherSettingOver = true;
                        FileHelper.updateStatistics();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread1.start();
    }

    private void indexFilesThread2() {
        thread2 = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    indexFilesMethod();
                    thread2Finish.set(true);
                    if (thread1Finish.get() && thread2Finish.get()
                            && !insertOtherSettingOver) {
                        insertOtherSettingOver = true;
                        FileHelper.updateStatistics();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread2.start();
    }

    /*
     * Walks the queued directories breadth-first and stores their entries
     * in batches.
     */
    final void indexFilesMethod() {
        List<ContentValues> cvs = new ArrayList<ContentValues>();
        // poll can still return null if another thread takes the last directory after the
        // emptiness check, so null is skipped and the loop checks again.
        while (!qualifiedFileQueue.isEmpty()) {
            File dir = qualifiedFileQueue.poll();
            if (dir == null) {
                continue;
            }
            File fs[] = dir.listFiles();
            if (fs == null || fs.length == 0) {
                continue;
            }
            int length = fs.length;
            int i;
            // Handles entries four at a time while i < length / 4, and the loop below finishes the
            // rest; e.g. with length 10, i=0 handles 0 to 3, then 4 < 2 fails and entries 4 to 9
            // go one by one, so each entry is visited exactly once.
            for (i = 0; i < length / 4; i += 4) {
                // isQualified always returns true and queues directories, so every entry becomes a
                // row and each subdirectory extends the walk.
                if (isQualified(fs[i], qualifiedFileQueue)) {
                    cvs.add(getFileContent(fs[i]));
                }
                if (isQualified(fs[i + 1], qualifiedFileQueue)) {
                    cvs.add(getFileContent(fs[i + 1]));
                }
                if (isQualified(fs[i + 2], qualifiedFileQueue)) {
                    cvs.add(getFileContent(fs[i + 2]));
                }
                if (isQualified(fs[i + 3], qualifiedFileQueue)) {
                    cvs.add(getFileContent(fs[i + 3]));
                }

            }
            for (; i < length; i++) {
                File f = fs[i];
                if (isQualified(f, qualifiedFileQueue)) {
                    cvs.add(getFileContent(f));
                }
            }

            // Flushes only when the pending count is 24, 49, 74 and so on; other counts keep
            // growing across directories until they reach one of those sizes or the final write
            // below.
            if ((cvs.size() + 1) % 25 == 0) {
                dataTable.insertAll(cvs);
                cvs.clear();
                // An interrupt from stopSearch is caught here and the loop goes on, ending once
                // the cleared queue is empty.
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

        if (!cvs.isEmpty()) {
            dataTable.insertAll(cvs);
        }
    }

    @Override
    public void indexFiles(final File file) {
        if (file.exists()) {
            List<ContentValues> cvs = new ArrayList<ContentValues>();
            File fs[] = file.listFiles();
            if (fs != null) {
                for (File f : fs) {
                    // The lowercase name is checked against the blacklist only for the root's
                    // direct children; deeper entries are not filtered.
                    if (!blackList.contains(f.getName().toLowerCase())) {
                        if (isQualified(f, qualifiedFileQueue)) {
                            cvs.add(getFileContent(f));
                        }
                    }
                }
            }
            dataTable.insertAll(cvs);
            indexFilesThread1();
        }
    }

    public ContentValues getFileContent(File file) {
        ContentValues value = new ContentValues();
        // Files get is_file 1, _count 0 and their byte length; directories get is_file 0, _count
        // -1 and size 0. parent is always 0.
        if (file.isFile()) {
            value.put("is_file", 1);
            value.put("_count", 0);
            value.put("_size", file.length());
        } else {
            value.put("_count", -1);
            value.put("is_file", 0);
            value.put("_size", 0);
        }
        value.put("title", file.getName());
        value.put("_data", file.getPath());
        value.put("mime_type", FileHelper.getMimeType(file));
        value.put("date_modified", file.lastModified());
        value.put("suffix", FileHelper.getExtension(file));
        value.put("parent", 0);

        return value;
    }

    /**
     * 停止搜索
     */
    @Override
    public void stopSearch() {
        // Emptying the queue first makes each worker's while loop end after the directory it is
        // currently processing.
        qualifiedFileQueue.clear();
        if (thread1 != null && thread1.isAlive()) {
            thread1.interrupt();
        }
        if (thread2 != null && thread2.isAlive()) {
            thread2.interrupt();
        }
        dataTable.deleteAll();
        SearchCache.releaseMemory();
    }

    /**
     * 开始搜索
     */
    @Override
    public void onstart() {
        insertOtherSettingOver = false;
        dataTable.deleteAll();
    }

}

/*
 * Static helpers for local files: extension and MIME lookup, recursive copy and delete, a
 * random-overwrite delete, and a few dialog, playlist and scrolling helpers. The type checks all
 * pass through getExtension and then getMimeType, so a type test is a substring match on the
 * resolved MIME string. Deletion flows from deleteRecursive to deleteFile, which either deletes an
 * empty file at once or hands it to overwriteWithRandom to overwrite and then delete.
 * locateAndScroll starts a background ScrollToTitleTask, which calls back into findPositionByTitle
 * to turn a title into a cursor row.
 */
package obbetra.filexpertcore.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import valvolio.Gfile.GFile;
import valvolio.Gfile.GFileOutputStream;
import valvolio.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Random;

import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.dialog.FeDialog;

public class FileUtils {

    /**
     * return one file`s mimetype.
     */
    public static String getMimeTypeFromFile(File file) {
        // A name with no dot is returned whole by getExtension(File), so "Makefile" is looked up
        // as the extension makefile.
        String extension = getExtension(file);
        return getMimeType(extension);
    }

    /**
     * return the path has the separator
     */
    public static String withTrailingSeparator(String path) {
        // path must be non-empty, since substring(-1) throws on an empty string; "/sdcard" becomes
        // "/sdcard/" and "/sdcard/" is returned unchanged.
        String separator = path.substring(path.length() - 1);
        if (separator.equals(File.separator)) {
            return path;
        } else {
            return path.concat(File.separator);
        }
    }

    /**
     * judge one path is  apk file.
     */
    public static boolean isApk(final String path) {
        return hasExtension(path, "apk");
    }

    /**
     * judge one file is image
     */
    public static boolean isImage(String filePath) {
        String extension = getExtension(filePath);
        String mimeType = getMimeType(extension);
        // A substring test on the MIME string: "a.PNG" resolves to image/png and passes, while an
        // unknown extension falls back to application/octet-stream and fails; isAudio and isVideo
        // work the same way.
        return mimeType.contains("image");
    }

    /**
     * judge one file is audio
     */
    public static boolean isAudio(String filePath) {
        String extension = getExtension(filePath);
        String mimeType = getMimeType(extension);
        return mimeType.contains("audio");
    }

    /**
     * judge one file is video
     */
    public static boolean isVideo(String filePath) {
        String extension = getExtension(filePath);
        String mimeType = getMimeType(extension);
        return mimeType.contains("video");
    }

    /**
     * judge whether one path has the given extension.
     */
    public static boolean hasExtension(String filePath, String extension) {
        boolean result = false;
        if (filePath == null) {
            return result;
        } else {
            // A dot at index 0, as in ".nomedia", counts as no extension rather than as the
            // extension nomedia.
            if (filePath.lastIndexOf('.') == -1 || filePath.lastIndexOf('.') == 0) {
                if (extension == "") {
                    result = true;
                }
            } else {
                // Only the path's suffix is lowercased and the argument is compared as given, so
                // "b.JPG" matches "jpg" but not "JPG".
                if (filePath
                        .substring(filePath.lastIndexOf('.') + 1,
                                filePath.length()).toLowerCase().equals(extension)) {
                    result = true;
                }
            }
        }
        return result;
    }


    /**
     * get one file`s extension.
     */
    public static String getExtension(File file) {
        String path = file.getName();
        return path.substring(path.lastIndexOf('.') + 1, path.length())
                .toLowerCase();
    }

    /**
     * get one file path`s extension
     */
    public static String getExtension(String path) {
        String extension = "";
        if (path != null && path.length() != 0) {
            char[] c = path.toCharArray();
            // A trailing '/' is dropped first, so "music.d/" gives "d"; with no dot the whole path
            // is returned lowercased, e.g. "/sdcard/README" gives "/sdcard/readme".
            if (c[path.length() - 1] != '/') {
                extension = path.substring(path.lastIndexOf('.') + 1,
                        path.length());
            } else {
                extension = path.substring(path.lastIndexOf('.') + 1,
                        path.length() - 1);
            }
            extension = extension.toLowerCase();
        }
        return extension;
    }

    /**
     * get one file`s mimetype by extension.
     */
    public static String getMimeType(String extension) {
        // The fixed overrides below are checked before MimeTypeMap and win over it; anything that
        // neither knows becomes application/octet-stream.
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String mime;
        if ("rm".equals(extension)) {
            mime = "video/rm";
        } else if ("html".equals(extension)) {
            mime = "text/html";
        } else if ("epub".equals(extension)) {
            mime = "application/epub+zip";
        } else if ("jar".equals(extension)) {
            mime = "application/java-archive";
        } else if ("jad".equals(extension)) {
            mime = "text/vnd.sun.j2me.app-descriptor";
        } else if ("umd".equals(extension)) {
            mime = "application/umd";
        } else if ("chm".equals(extension)) {
            mime = "application/vnd.ms-htmlhelp";
        } else if ("pdb".equals(extension)) {
            mime = "application/vnd.palm";
        } else if ("rmvb".equals(extension)) {
            mime = "video/rmvb";
        } else if ("mkv".equals(extension)) {
            mime = "video/x-matroska";
        } else if ("flv".equals(extension)) {
            mime = "video/x-flv";
        } else if ("aac".equals(extension)) {
            mime = "audio/x-aac";
        } else if (extension.equals("js")) {
            mime = "application/x-javascript";
        } else if ("ogg".equals(extension)) {
            mime = "audio/x-ogg";
        } else if (map.hasExtension(extension)) {
            mime = map.getMimeTypeFromExtension(extension);
        } else {
            mime = "application/octet-stream";
        }
        return mime;
    }

    /**
     * copy directory and files under it to the target directory
     */
    public static boolean copyRecursive(File src, File target) throws IOException {
        // Returns true whenever both arguments are non-null and no IOException escaped; the
        // results of mkdir, createNewFile and the nested calls are not checked.
        boolean result = false;
        if (src != null && target != null) {
            if (true == src.isDirectory()) {
                // mkdir creates only the last path element, so target's parent must already exist.
                target.mkdir();
                File[] files = src.listFiles();
                for (File f : files) {
                    if (f.isDirectory()) {
                        copyRecursive(f, GFile.getFile(target.getAbsolutePath(), f.getName()));
                    } else {
                        File temp = GFile.getFile(target.getAbsolutePath(), f.getName());
                        temp.createNewFile();
                        FileHelper.copyStream(new FileInputStream(f), new GFileOutputStream(temp), 4096);
                    }
                }

            } else {
                // A plain-file src is copied onto target itself, not into it.
                target.createNewFile();
                FileHelper.copyStream(new FileInputStream(src), new GFileOutputStream(target), 4096);
            }
            result = true;
        }
        return result;
    }

    /**
     * delete files and directory recursive
     */
    public static boolean deleteRecursive(String path) {
        if (path == null) {
            return false;
        }

        File f = GFile.getFile(path);

        // A missing path gives false. dirList acts as a deque: non-empty subdirectories go to the
        // front so they are emptied first, and each directory just scanned is re-appended to the
        // back so it is revisited once it is empty.
        if (f.exists()) {
            LinkedList<String> dirList = new LinkedList<String>();
            dirList.addFirst(path);
            File tmp;
            File[] files;
            while (!dirList.isEmpty()) {
                String dirPath = dirList.remove();
                tmp = GFile.getFile(dirPath);
                // Only the starting path can be a plain file here, since child files are deleted
                // directly and are never queued.
                if (tmp.isFile()) {
                    return deleteFile(tmp.getPath());
                } else {
                    files = tmp.listFiles();
                    // listFiles gives null for a directory that is already deleted, which happens
                    // when an entry is revisited. Trace for R holding file a and dir S holding b:
                    // [R] deletes a -> [S,R]; S deletes b -> [R,S]; R deletes the now-empty S ->
                    // [S,R]; S is gone -> [R]; R is empty and deleted.
                    if (files == null || files.length == 0) {
                        deleteFile(tmp.getPath());
                    } else {
                        int size = files.length;
                        for (int i = size - 1; i >= 0; i--) {
                            if (null != files[i]) {
                                if (files[i].isDirectory()) {
                                    if (files[i].list() == null
                                            || files[i].list().length == 0) {
                                        deleteFile(files[i].getPath());
                                    } else {
                                        dirList.addFirst(files[i].getPath());
                                    }
                                } else {
                                    // A plain file that cannot be deleted aborts the walk with
                                    // false; failed directory deletes are ignored.
                                    if (!deleteFile(files[i].getPath())) {
                                        return false;
                                    }
                                }
                            }
                        }
                        dirList.add(tmp.getPath());
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }


    public static boolean deleteFile(String path) {
        File f = GFile.getFile(path);
        // Empty files are deleted directly and others go through overwriteWithRandom, which also
        // deletes them, so true means the file is gone in both cases.
        long fileSize = f.length();
        if (0 == fileSize) {
            return f.delete();
        } else {
            return overwriteWithRandom(path, fileSize);
        }
    }

    /**
     * write random digits of the given size to the path, then delete it again
     */
    public static boolean overwriteWithRandom(String path, long size) {
        File file = GFile.getFile(path);

        // Set the number of passes
        final int rounds = 3;

        GFileOutputStream out = null;

        // Each round recreates the file if an earlier round's finally removed it and opens a fresh
        // stream; size is the parameter itself and is reduced as chunks are written.
        for (int i = 0; i < rounds; i++) {
            try {
                // Basic sanity checks
                if (!file.exists()) {
                    file.createNewFile();
                }

                out = new GFileOutputStream(file);
                StringBuffer buffer = new StringBuffer();
                Random random = new Random();

                while (size > 0) {
                    // Chunks hold at most 1024 characters. Each value runs from 10000000 to
                    // 90000000 and so always has eight digits, which means count / 8 values plus a
                    // prefix of one more value fill the chunk: size 1500 gives 1024 characters as
                    // 128 values, then 476 as 59 values (472) plus 4 digits.
                    long count = Math.min(size, 1024);
                    int j = 0;
                    for (; j < count / 8; j++) {
                        int randVal = (1 + random.nextInt(9)) * 10000000;
                        buffer.append(randVal);
                    }
                    int modVal = (int) count % 8;
                    if (0 != modVal) {
                        buffer.append(String.valueOf(
                                (1 + random.nextInt(9)) * 10000000).substring(0,
                                modVal));
                    }
                    String outputChars = new String(buffer);
                    out.write(outputChars.getBytes());
                    out.flush();
                    size -= count;
                    buffer.delete(0, outputChars.length());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Deleting in finally removes the file after every round, even when writing threw;
                // the result is just whether the file still exists.
                file.delete();
            }
        }
        return !file.exists();
    }

    public static void removeFromPlaylist(Context context, String id) {
        if (context == null || id == null) {
            return;
        }
        // The id is appended straight after the playlist path, a removelist query is added, and
        // the delete goes through FeContentProviderClient; a null context or id does nothing.
        FeContentProviderClient client = new FeContentProviderClient(context,
                "content://obbetra.filexpertcore.contentprovider.local/local/");
        String uri = "content://obbetra.filexpertcore.contentprovider.media.musicplay/musicplay" + id;
        uri += "?removelist";
        Uri delUri = Uri.parse(uri);
        client.delete(delUri, null, null);
    }

    /**
     * show a message dialog with an OK button
     */
    public static void showDialog(Context context, int titleId, int messageId) {
        try {
            FeDialog.Builder dialog = new FeDialog.Builder(context);
            // A titleId of 0 means no title. The only button is OK, with no listener, and any
            // exception while building or showing the dialog is logged and swallowed.
            if (titleId != 0) {
                dialog.setTitle(titleId);
            }
            dialog.setMessage(messageId);
            dialog.setPositiveButton(StringResourceIds.okey, null);
            dialog.create().show();
        } catch (Exception e) {
            DebugLog.log("FeDialog", "" + e.getMessage());
        }
    }

    public static void locateAndScroll(FileListFragment fragment, String title) {
        if (fragment == null || title == null) {
            return;
        }
        // The lookup runs on its own thread because ScrollToTitleTask sleeps while the adapter is
        // busy; the scroll itself is posted back to the UI thread.
        Thread seek = new Thread(new ScrollToTitleTask(fragment, title));
        seek.start();
    }

    /**
     * Returns the index of the first row whose title column equals title, skipping null or empty
     * titles. An empty or null cursor, a null title and no match all give 0, the same value as a
     * match on row 0. The cursor is moved and not restored.
     */
    static int findPositionByTitle(Cursor c, String title) {
        if (c == null || c.getCount() <= 0) {
            return 0;
        }
        if (title == null) {
            return 0;
        }
        String temp;
        int size = c.getCount();
        int pos = 0;
        c.moveToFirst();
        for (int i = 0; i < size; i++, c.moveToNext()) {
            temp = c.getString(c.getColumnIndex("title"));
            if (!TextUtils.isEmpty(temp)) {
                if (temp.equals(title)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

}

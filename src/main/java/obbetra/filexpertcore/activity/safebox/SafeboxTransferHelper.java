/*
 * Copies or moves content-URI sources into the safebox and reports progress to a
 * ResultProgressHandler registered under the intent's task id. Without a purchase, the total size
 * is checked first; an oversize selection stops the task and shows the purchase dialog. Each item
 * gets a fresh key, a .dat file under the box directory and a row through the safebox provider,
 * and on a cut its source is deleted. Root-provider items are first copied with dd into a temp
 * cache path, which is encrypted and then deleted. Folders are inserted first and walked by
 * moveDirectoryWithProgress, which checks the handler for cancellation before each child. A final
 * status is sent and RefreshTask is posted when the transfer completes.
 */
package obbetra.filexpertcore.activity.safebox;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import valvolio.Gfile.GFile;
import valvolio.license.LicenseChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.contentprovider.ContentProviderIdManger;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.local.LocalContentProviderContract;
import obbetra.filexpertcore.contentprovider.root.Exec;
import obbetra.filexpertcore.contentprovider.root.RootContentProviderContract;
import obbetra.filexpertcore.feprogress.ProgressData;
import obbetra.filexpertcore.feprogress.ResultProgressHandler;
import obbetra.filexpertcore.settings.SettingsStore;
import obbetra.filexpertcore.thumbnail.ThumbnailHelper;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.FileCrypto;
import obbetra.filexpertcore.utils.FileHelper;

/**
 * 粘贴文件到Safebox文件夹处理类
 */
public class SafeboxTransferHelper {

    /**
     * Insert target for every safebox row. A folder's safebox path is recovered by stripping this
     * prefix from the URI returned by its insert.
     */
    private static final String SAFEBOX_PATH_URI = "content://obbetra.filexpertcore.contentprovider.safebox/safebox/path";

    /**
     * Reads three intent extras: the source URI strings, is_cut (default false, which keeps
     * sources) and a task id. A task id of 0 means no progress handler is updated.
     */
    public static void moveWithProgress(Intent intent) {
        BaseActivity activity = BaseActivity.getCurrent();
        FeContentProviderClient client = new FeContentProviderClient(activity, "obbetra.filexpertcore.contentprovider.local");
        ArrayList<String> srcList = intent.getStringArrayListExtra("action_src_paths");
        boolean isCut = intent.getBooleanExtra("is_cut", false);
        int taskId = intent.getIntExtra("intent_operation_task_id", 0);
        //校验免费版的大小限制
        if (!LicenseChecker.isPurchased(SettingsStore.getInstance())) {
            boolean isOverSize = false;
            int srcLength = srcList.size();
            List<Uri> srcUris = new ArrayList<Uri>();
            for (int i = 0; i < srcLength; i++) {
                srcUris.add(Uri.parse(srcList.get(i)));
            }

            // A zeroed ProgressData is placed in the client's shared data map under this task id
            // before calcTotalSize runs with the same id.
            ProgressData p = new ProgressData();
            p.setBytesDone(0l);
            p.setMode(0);
            FeContentProviderClient.getDataArrayMap().put(taskId, p);
            long calcTotalSize = client.calcTotalSize(srcUris, taskId, true, true);
            //超过免费大小
            if (calcTotalSize < 0) {
                isOverSize = true;
            }
            if (isOverSize) {
                if (taskId > 0 && null != ResultProgressHandler.getTaskById(taskId)) {
                    ((ResultProgressHandler) ResultProgressHandler.getTaskById(taskId)).stop();
                }
                CommonUtils.showPurchaseDialog(BaseActivity.getCurrent(), true);
                return;
            }
        }

        String boxDir = CommonUtils.getBoxDir();
        // An empty box directory skips all work and sends status 3 with mode 1 instead of the
        // completion status.
        if (!TextUtils.isEmpty(boxDir)) {
            for (int i = 0; i < srcList.size(); i++) {
                String srcName = srcList.get(i);
                Cursor cursor = client.query(Uri.parse(srcName), null, "_data", null, null);
                int srcProviderId = CommonUtils.queryIdFromUri(client, Uri.parse(srcName));
                try {
                    if (null != cursor && 0 < cursor.getCount()) {
                        cursor.moveToFirst();
                        // Stored as-is here, unlike SafeboxPasteHelper, which encodes titles.
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        // Progress is reported per top-level item: bytesDone holds the item index
                        // and lastOffset the item count. For example, the third of five sources
                        // reports 2 of 5.
                        if (taskId > 0 && null != ResultProgressHandler.getTaskById(taskId)) {
                            ProgressData p = new ProgressData();
                            p.setTitle(title);
                            p.setLastOffset((long) srcList.size());
                            p.setBytesDone((long) i);
                            p.setStatus(1);
                            p.setMode(0);
                            ResultProgressHandler h = (ResultProgressHandler) ResultProgressHandler.getTaskById(taskId);
                            // A handler that is already finished ends the loop before this item is
                            // touched; the finally block still closes the cursor.
                            if (h.isFinished()) {
                                break;
                            }
                            h.onResult(p);
                        }
                        String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                        String data = cursor.getString(cursor.getColumnIndex("_data"));
                        String targetPath = File.separator + title;

                        // Two UUIDs together form this item's encryption key, and a separate UUID
                        // plus ".dat" names its encrypted file under the box directory.
                        String key = CommonUtils.generateUuid() + CommonUtils.generateUuid();
                        String uuid = CommonUtils.generateUuid() + ".dat";
                        ContentValues values = new ContentValues();
                        values.put("parent", -1);
                        values.put("_count", cursor.getInt(cursor.getColumnIndex("_count")));
                        values.put("title", title);
                        values.put("_size", cursor.getLong(cursor.getColumnIndex("_size")));
                        values.put("date_modified", cursor.getLong((cursor.getColumnIndex("date_modified"))));
                        values.put("mime_type", mimeType);
                        // If reading the suffix column throws, the suffix is looked up again with
                        // a local-file query on the source path.
                        try {
                            values.put("suffix", cursor.getString(cursor.getColumnIndex("suffix")));
                        } catch (Exception e) {
                            Cursor tempCursor = client.query(LocalContentProviderContract.buildLocalFileUri(data), null, "_data", null, null);
                            if (null != tempCursor && 0 < tempCursor.getCount()) {
                                tempCursor.moveToFirst();
                                values.put("suffix", tempCursor.getString(tempCursor.getColumnIndex("suffix")));
                            }
                            if (null != tempCursor) {
                                tempCursor.close();
                            }
                        }
                        values.put("_data", targetPath);
                        values.put("realPath", boxDir + File.separator + uuid);
                        values.put("key", key);
                        // Taken from the source row; copyFromRoot also uses it to choose between a
                        // single-file copy and a folder copy.
                        int isFile = cursor.getInt(cursor.getColumnIndex("is_file"));
                        values.put("is_file", isFile);

                        // Non-null only for a root-provider source that was copied into the temp
                        // cache. Encryption and thumbnails then read that copy instead of data.
                        String tempCryptFile = copyFromRoot(client, srcProviderId, data, isFile);

                        if (isFile == 1) {//single file
                            boolean flag = false;
                            if (null == tempCryptFile) {
                                flag = FileCrypto.cryptFile(key, data, boxDir + File.separator + uuid, 1);
                            } else {
                                flag = FileCrypto.cryptFile(key, tempCryptFile, boxDir + File.separator + uuid, 1);
                            }
                            // Only after successful encryption are the thumbnail, row and optional
                            // source deletion done; a failed item is skipped silently.
                            if (flag) {
                                if (CommonUtils.isImageMimeType(mimeType)) {
                                    if (null == tempCryptFile) {
                                        putThumbnail(activity, data, values);
                                    } else {
                                        putThumbnail(activity, tempCryptFile, values);
                                    }
                                }
                                client.insert(Uri.parse(SAFEBOX_PATH_URI), values);
                                // A copy keeps the source; a cut deletes it only after the
                                // encrypted file and its row exist.
                                if (isCut) {
                                    deleteSource(client, srcProviderId, data);
                                }
                            }
                        } else {
                            // The folder row goes in first, and the path returned by the provider
                            // replaces the title-based targetPath.
                            Uri uri = client.insert(Uri.parse(SAFEBOX_PATH_URI), values);
                            if (null != uri) {
                                targetPath = uri.toString().substring(SAFEBOX_PATH_URI.length());
                            }
                            boolean flag = false;
                            if (null == tempCryptFile) {
                                // targetPath.hashCode() becomes the parent id of the folder's
                                // direct children.
                                flag = moveDirectoryWithProgress(activity, client, boxDir, data, targetPath, targetPath.hashCode(), isCut, taskId);
                            } else {
                                flag = moveDirectoryWithProgress(activity, client, boxDir, tempCryptFile, targetPath, targetPath.hashCode(), isCut, taskId);
                            }
                            // The real source is removed only if the whole walk succeeded. With a
                            // root copy, the walk deleted entries of the temp copy, not of the
                            // original.
                            if (isCut && flag) {
                                deleteSource(client, srcProviderId, data);
                            }
                        }
                        // The temp copy is removed whether or not encryption succeeded.
                        if (null != tempCryptFile) {
                            client.delete(FeContentProviderContractBase.buildLocalFileUri(tempCryptFile), null, null);
                        }
                    }
                } finally {
                    try {
                        // Closed inside its own try so a failure while closing does not stop the
                        // remaining sources.
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
            // Also sent after a break caused by a finished handler, with bytesDone equal to
            // lastOffset and status 4.
            if (taskId > 0 && null != ResultProgressHandler.getTaskById(taskId)) {
                ProgressData p = new ProgressData();
                p.setLastOffset((long) srcList.size());
                p.setBytesDone((long) srcList.size());
                p.setStatus(4);
                p.setMode(2);
                ResultProgressHandler.getTaskById(taskId).onResult(p);
            }
        } else {
            if (taskId > 0 && null != ResultProgressHandler.getTaskById(taskId)) {
                ProgressData p = new ProgressData();
                p.setStatus(3);
                p.setMode(1);
                ResultProgressHandler.getTaskById(taskId).onResult(p);
            }
        }
        // Reached after both branches above; the oversize return earlier skips this refresh.
        activity.runOnUiThread(new RefreshTask(activity));
    }

    /**
     * 移动文件夹到Safebox方法
     *
     * @param activity
     * @param client
     * @param boxDir
     * @param srcDir
     * @param targetDir
     * @param parentId
     * @return
     */
    private static boolean moveDirectoryWithProgress(BaseActivity activity, FeContentProviderClient client, String boxDir, String srcDir, String targetDir,
                                                     int parentId, boolean isCut, int taskId) {
        // Becomes false on any child failure, while the remaining children are still processed.
        boolean flag = true;
        File file = new File(srcDir);
        File[] fileChildren = file.listFiles();
        if (null != fileChildren && 0 < fileChildren.length) {
            for (int i = 0; i < fileChildren.length; i++) {
                File fc = fileChildren[i];
                // Cancellation is checked before each child. Returning false at once keeps the
                // caller from deleting this folder, and rows already inserted remain.
                if (taskId > 0 && null != ResultProgressHandler.getTaskById(taskId)) {
                    if (((ResultProgressHandler) ResultProgressHandler.getTaskById(taskId)).isFinished()) {
                        return false;
                    }
                }
                // Every child gets its own key and .dat name; for folders nothing is encrypted to
                // that path here.
                String key = CommonUtils.generateUuid() + CommonUtils.generateUuid();
                String uuid = CommonUtils.generateUuid() + ".dat";
                String newTargetDir = targetDir + File.separator + fc.getName();
                String tempRealPath = boxDir + File.separator + uuid;

                if (fc.isDirectory()) {
                    ContentValues values = buildFileValues(fc, parentId);
                    values.put("_data", newTargetDir);
                    values.put("realPath", tempRealPath);
                    values.put("key", key);
                    // The subfolder row is inserted before recursing so its children can use
                    // newTargetDir.hashCode() as their parent.
                    client.insert(Uri.parse(SAFEBOX_PATH_URI), values);

                    if (moveDirectoryWithProgress(activity, client, boxDir, fc.getPath(), newTargetDir, newTargetDir.hashCode(), isCut, taskId)) {
                        // On a cut, the subfolder is deleted only if its own walk succeeded and no
                        // earlier sibling has failed.
                        if (isCut && flag) {
                            fc.delete();
                        }
                    } else {
                        flag = false;
                    }
                } else {
                    ContentValues values = buildFileValues(fc, parentId);
                    values.put("_data", newTargetDir);
                    values.put("realPath", tempRealPath);
                    values.put("key", key);

                    // Encrypted first; the thumbnail, the row and the cut deletion follow only on
                    // success.
                    boolean b = FileCrypto.cryptFile(key, fc.getPath(), tempRealPath, 1);
                    if (b) {
                        if (CommonUtils.isImageMimeType(values.getAsString("mime_type"))) {
                            putThumbnail(activity, fc.getPath(), values);
                        }
                        client.insert(Uri.parse(SAFEBOX_PATH_URI), values);
                        if (isCut) {
                            fc.delete();
                        }
                    } else {
                        flag = false;
                    }
                }
            }
            return flag;
        }
        // An empty folder yields true, while a null listing (not a directory or unreadable) yields
        // false, so the caller keeps the source.
        return null != fileChildren;
    }

    /**
     * Builds the file values.
     *
     * @param file   the file
     * @param parent the parent
     * @return the content values
     */
    private static ContentValues buildFileValues(File file, int parent) {
        // The title is the plain file name, unlike SafeboxPasteHelper, which encodes it. _count
        // counts the direct children of a folder, and is 0 otherwise.
        ContentValues values = new ContentValues();
        values.put("parent", parent);
        values.put("title", file.getName());
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified());
        values.put("mime_type", FileHelper.getMimeType(file));
        values.put("is_file", file.isFile() ? 1 : 0);
        values.put("suffix", FileHelper.getExtension(file.getName(), file.isFile()));
        int count = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                count = files.length;
            }
        }
        values.put("_count", count);
        return values;
    }

    /**
     * Put thumbnail.
     *
     * @param activity the activity
     * @param data     the data
     * @param values   the values
     */
    private static void putThumbnail(BaseActivity activity, String data, ContentValues values) {
        // If no bitmap comes back, the row is inserted without a thumb value; otherwise the bitmap
        // is stored as PNG bytes.
        Bitmap b = ThumbnailHelper.getThumbnail(activity, data, 1);
        if (null != b) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] buf = bos.toByteArray();
            values.put("thumb", buf);
        }
    }

    /**
     * 删除源文件（cut时用）
     *
     * @param client   the client
     * @param providerId the id of the provider holding data
     * @param data     the data
     */
    private static void deleteSource(FeContentProviderClient client, int providerId, String data) {
        // Root-provider items are removed with a shell "rm -r" through Exec; all others are
        // removed through the local provider.
        if (providerId == ContentProviderIdManger.RootContentProviderId) {
            // Quoting keeps a path with spaces or quotes a single argument to rm.
            String rmCmd = "rm -r " + shellQuote(data);
            Exec.getInstance().executeAndReturnBoolean(rmCmd, null);
        } else {
            client.delete(FeContentProviderContractBase.buildLocalFileUri(data), null, null);
        }
    }

    /**
     * 复制root文件
     *
     * @param client     the client
     * @param providerId   the id of the provider holding data
     * @param data       the data
     * @param fileOrPath the file or path
     * @return the string
     */
    private static String copyFromRoot(FeContentProviderClient client, int providerId, String data, int fileOrPath) {

        // Stays null for non-root providers and after any failed copy; otherwise it becomes the
        // temp path holding a readable copy.
        String tempCryptFile = null;
        if (providerId == ContentProviderIdManger.RootContentProviderId) {
            String fileName = "";
            try {
                // The name after the last "/", e.g. "/data/x/a.txt" gives "a.txt".
                fileName = data.substring(data.lastIndexOf("/") + 1);
            } catch (Exception e) {

            }
            String tempCacheDir = CommonUtils.getTempCacheDir();
            // If either the cache dir or the name is empty, the copy target is the bare cache dir
            // itself.
            if (!TextUtils.isEmpty(CommonUtils.getTempCacheDir()) && !TextUtils.isEmpty(fileName)) {
                tempCacheDir += File.separator + fileName;
            }
            File tempCryptDirFile = GFile.getFile(tempCacheDir);
            // A non-zero fileOrPath means a single file: one dd copy, and on failure any partial
            // output is deleted.
            if (!(fileOrPath == 0)) {
                String copyCmd = "dd if=" + shellQuote(data) + " of=" + shellQuote(tempCacheDir);
                boolean copySucceeded = Exec.getInstance().executeAndReturnBoolean(copyCmd, null);
                if (copySucceeded) {
                    tempCryptFile = tempCacheDir;
                } else {
                    File file = GFile.getFile(tempCacheDir);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else {
                // For a folder, an existing temp folder has its contents cleared; otherwise the
                // folder is created.
                if (tempCryptDirFile.exists()) {
                    deleteRecursive(tempCryptDirFile);
                } else {
                    tempCryptDirFile.mkdirs();
                }
                // Each row returned for this folder is copied with one dd into the temp folder
                // under its title.
                Cursor children = client.query(RootContentProviderContract.buildRootFileUri(data), null, "parent", null, null);
                if (null != children) {
                    boolean copied = true;
                    for (int i = 0; i < children.getCount(); i++) {
                        children.moveToPosition(i);
                        String tempData = children.getString(children.getColumnIndex("_data"));
                        String title = children.getString(children.getColumnIndex("title"));
                        String copyCmd = "dd if=" + shellQuote(tempData) + " of=" + shellQuote(tempCacheDir + File.separator + title);
                        boolean copySucceeded = Exec.getInstance().executeAndReturnBoolean(copyCmd, null);
                        // A failed child does not stop the loop, but it marks the whole copy as
                        // failed.
                        if (!copySucceeded) {
                            copied = false;
                            // 复制失败时删除残留的目标文件
                            File file = GFile.getFile(tempCacheDir + File.separator + title);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    children.close();
                    if (copied) {
                        tempCryptFile = tempCacheDir;
                    } else {
                        // On any child failure the temp folder's contents are removed and null is
                        // returned, so the caller falls back to the original path.
                        deleteRecursive(tempCryptDirFile);
                    }
                }
            }
        }
        return tempCryptFile;
    }

    /**
     * 用单引号包裹shell参数，并转义其中的单引号
     *
     * @param arg the argument
     * @return the quoted argument
     */
    private static String shellQuote(String arg) {
        // Wraps the argument in single quotes and turns each ' into '\'' (close, escaped quote,
        // reopen), e.g. it's becomes 'it'\''s'. String.valueOf turns null into the text null.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    /**
     * 递归删除文件夹中的内容
     *
     * @param file
     */
    private static void deleteRecursive(File file) {
        // Deletes the contents depth-first but leaves the folder passed in. Non-empty subfolders
        // are emptied before their own delete, and a null or empty listing does nothing.
        File[] listFiles = file.listFiles();
        if (null != listFiles && 0 < listFiles.length) {
            for (File f : listFiles) {
                if (f.isFile()) {
                    f.delete();
                } else {
                    File[] listFiles2 = f.listFiles();
                    if (null != listFiles2 && 0 < listFiles2.length) {
                        deleteRecursive(f);
                        f.delete();
                    } else {
                        f.delete();
                    }
                }
            }
        }
    }
}

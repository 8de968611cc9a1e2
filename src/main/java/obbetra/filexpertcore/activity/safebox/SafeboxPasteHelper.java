/*
 * Moves files and folders, named by content URI strings in an intent, into the safebox. Each item
 * is encrypted with a freshly generated key into a uniquely named .dat file under the box
 * directory. A row describing the item is inserted through the safebox provider, and the source is
 * then deleted through the local provider. Top-level items get parent -1. A folder's row is
 * inserted first, its safebox path is read back from the returned URI, and that path's hashCode
 * becomes the parent id for the children that moveDirectory walks recursively. Titles are encoded
 * by buildTitle, any exception or error shows an operation-failed toast, and refreshUi runs at the
 * end in every case.
 */
package obbetra.filexpertcore.activity.safebox;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import valvolio.Gfile.GFile;
import valvolio.codec.text.TextCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.local.LocalContentProviderContract;
import obbetra.filexpertcore.dialog.FeDialog;
import obbetra.filexpertcore.thumbnail.ThumbnailHelper;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.FileCrypto;
import obbetra.filexpertcore.utils.FileHelper;
import obbetra.filexpertcore.utils.FileUtils;

/**
 * 粘贴到Safebox文件夹处理类.
 */
public class SafeboxPasteHelper {

    /**
     * Insert target for every safebox row. A folder's safebox path is recovered by stripping this
     * prefix from the URI returned by its insert.
     */
    private static final String SAFEBOX_PATH_URI = "content://obbetra.filexpertcore.contentprovider.safebox/safebox/path";

    /**
     * The dialog.
     */
    static FeDialog dialog;

    /**
     * 粘贴文件到Safebox的方法.
     * @param intent intent参数
     */
    public static void moveToSafebox(Intent intent) {
        // Captured before the try so the finally block can still refresh this activity when the
        // move fails.
        BaseActivity activity = BaseActivity.getCurrent();
        try {
            ArrayList<String> srcPathList = intent.getStringArrayListExtra("action_src_paths");
            FeContentProviderClient client = new FeContentProviderClient(activity,
                    "obbetra.filexpertcore.contentprovider.local");
            String boxDir = CommonUtils.getBoxDir();
            for (int i = 0; i < srcPathList.size(); i++) {
                // Only the first row of this source's metadata is used; an empty or null cursor
                // skips the item.
                Cursor cursor = client.query(Uri.parse(srcPathList.get(i)), null, "_data", null, null);
                // Provider id of the source, handed down to moveDirectory.
                int srcProviderId = CommonUtils.queryIdFromUri(client, Uri.parse(srcPathList.get(i)));
                try {
                    if (null != cursor && 0 < cursor.getCount()) {
                        cursor.moveToFirst();
                        // The stored title is encoded while its extension stays readable (see
                        // buildTitle).
                        String title = buildTitle(cursor.getString(cursor
                                .getColumnIndex("title")));
                        String mimeType = cursor.getString(cursor
                                .getColumnIndex("mime_type"));
                        String data = cursor.getString(cursor.getColumnIndex("_data"));
                        // Top-level items sit directly under the safebox root, so their virtual
                        // path is the separator followed by the encoded title.
                        String targetPath = File.separator + title;
                        
                        // Two UUIDs together form this item's encryption key. A separate UUID plus
                        // ".dat" names the encrypted file, so the name on disk is unrelated to the
                        // title.
                        String key = CommonUtils.generateUuid() + CommonUtils.generateUuid();
                        String uuid = CommonUtils.generateUuid() + ".dat";
                        ContentValues values = new ContentValues();
                        // -1 marks an item at the safebox root; items inside folders use their
                        // folder path's hashCode instead.
                        values.put("parent", -1);
                        values.put("_count",
                                cursor.getInt(cursor.getColumnIndex("_count")));
                        values.put("title", title);
                        values.put("_size",
                                cursor.getInt(cursor.getColumnIndex("_size")));
                        values.put("date_modified",
                                cursor.getLong(cursor.getColumnIndex("date_modified")));
                        values.put("mime_type", mimeType);
                        // If reading the suffix column from the source cursor throws, the suffix
                        // is looked up again with a local-file query on the source path.
                        try {
                            values.put(
                                    "suffix",
                                    cursor.getString(cursor
                                            .getColumnIndex("suffix")));
                        } catch (Exception e) {
                            Cursor tempCur = client.query(LocalContentProviderContract.buildLocalFileUri(data), null,
                                    "_data", null, null);
                            if (null != tempCur && 0 < tempCur.getCount()) {
                                tempCur.moveToFirst();
                                values.put(
                                        "suffix",
                                        tempCur.getString(tempCur
                                                .getColumnIndex("suffix")));
                            }
                            // Closed outside the count check so an empty cursor is released too.
                            if (null != tempCur) {
                                tempCur.close();
                            }
                        }
                        values.put("_data", targetPath);
                        // realPath is the encrypted file on disk, while _data is the virtual path
                        // shown inside the safebox.
                        values.put("realPath", boxDir + File.separator + uuid);
                        values.put("key", key);
                        int isFile = 0;
                        // The file-or-folder decision comes from the file system, not from the
                        // cursor row.
                        if (GFile.getFile(data).isFile()) {
                            isFile = 1;
                        }
                        values.put("is_file", isFile);
                        if (isFile == 1) { // single file
                            // The row is inserted and the source deleted only after encryption
                            // succeeds. On failure the item is left untouched and the loop moves
                            // on.
                            if (FileCrypto
                                    .cryptFile(key, data, boxDir + File.separator + uuid, 1)) {
                                if (CommonUtils.isImageMimeType(mimeType)) {
                                    // The thumbnail is taken from the plain source before it is
                                    // deleted and stored in the row as PNG bytes.
                                    putThumbnail(activity, data, values);
                                }
                                client.insert(Uri.parse(SAFEBOX_PATH_URI), values);
                                // 删除源文件
                                client.delete(FeContentProviderContractBase.buildLocalFileUri(data), null, null);
                            }
                        } else { // folder
                            // The folder row is inserted before its contents so the
                            // provider-assigned path is known when the children are inserted.
                            Uri uri = client.insert(Uri.parse(SAFEBOX_PATH_URI),
                                    values);
                            if (null != uri) {
                                // For example, a returned URI of SAFEBOX_PATH_URI + "/abc" gives
                                // targetPath "/abc". If insert returns null, the title-based path
                                // is kept.
                                targetPath = uri.toString().substring(SAFEBOX_PATH_URI.length());
                            }
                            // targetPath.hashCode() is the parent id of the folder's direct
                            // children, the same scheme moveDirectory uses for nested folders.
                            boolean moveSuccess = moveDirectory(activity, client, boxDir, data, targetPath,
                                    targetPath.hashCode(), srcProviderId);
                            if (moveSuccess) {
                                // The source folder is deleted only when moveDirectory reports
                                // that every child was moved.
                                client.delete(FeContentProviderContractBase.buildLocalFileUri(data), null, null);
                            }
                        }
                    }
                } finally {
                    try {
                        // Closed inside its own try so a failure while closing does not abort the
                        // remaining sources.
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);
        } catch (Throwable e) {
            // Catching Throwable covers errors as well as exceptions, so the user still sees the
            // failure toast.
            CommonUtils.showToastOnUiThread(StringResourceIds.operation_fail);
        } finally {
            // Runs after both success and failure, so the dialog is dismissed and the listing
            // reloaded either way.
            refreshUi(activity);
        }

    }

    /**
     * 刷新主界面.
     *
     * @param activity
     */
    private static void refreshUi(BaseActivity activity) {
        try {
            // Any exception from posting the task is swallowed so it never propagates out of
            // moveToSafebox.
            activity.runOnUiThread(new DismissDialogTask(activity));
        } catch (Exception e) {
        }
    }

    /**
     * Builds the title.
     *
     * @param title the title
     * @return the string
     */
    private static String buildTitle(String title) {
        // Only the name part is encoded; the extension is split off and appended unchanged. A
        // title without a dot, such as "notes", is encoded whole.
        String extension = "";
        if (!title.contains(".")) {
        } else {
            extension = "." + FileUtils.getExtension(title);
            // Cut at the last dot, so "a.tar.gz" keeps "a.tar" as the name part.
            title = title.substring(0, title.lastIndexOf("."));
        }
        // 去掉“#”之后的部分再编码
        String encoded = TextCodec.encode("FileXpert",
                title.contains("#") ? title.substring(0, title.lastIndexOf("#")) : title);
        // Worked example: "a#1.txt" splits into "a#1" and ".txt", the name is cut at the last "#"
        // to "a", and the result is encode("a") + ".txt".
        return encoded + extension;
    }

    /**
     * 移动文件夹到Safebox方法.
     *
     * @param activity the activity
     * @param client the client
     * @param boxDir the box dir
     * @param srcDir the src dir
     * @param targetDir the target dir
     * @param parentId the parent id
     * @param srcProviderId the id of the provider holding srcDir
     * @return true, if successful
     */
    private static boolean moveDirectory(BaseActivity activity, FeContentProviderClient client, String boxDir,
            String srcDir, String targetDir, int parentId, int srcProviderId) {
        // Starts true and becomes false when any child fails, but the loop still goes on with the
        // remaining children.
        boolean flag = true;
        File file = new File(srcDir);
        // listFiles returns null when srcDir is not a directory or cannot be read. In that case
        // nothing is moved and true is returned.
        File[] fileChildren = file.listFiles();
        if (null != fileChildren && 0 < fileChildren.length) {
            for (int i = 0; i < fileChildren.length; i++) {
                File fc = fileChildren[i];
                // Every child, file or folder, gets its own key and .dat name. For folders nothing
                // is encrypted to that path here.
                String key = CommonUtils.generateUuid() + CommonUtils.generateUuid();
                String uuid = CommonUtils.generateUuid() + ".dat";
                // Child safebox paths use the plain child name, e.g. "/abc" + "/" + "sub", while
                // the stored title is encoded by buildFileValues.
                String newTargetDir = targetDir + File.separator + fc.getName();
                String tempRealPath = boxDir + File.separator + uuid;
                if (fc.isDirectory()) {
                    ContentValues values = buildFileValues(fc, parentId);
                    values.put("_data", newTargetDir);
                    values.put("realPath", tempRealPath);
                    values.put("key", key);
                    // The folder row is inserted before recursing so its children can use
                    // newTargetDir.hashCode() as their parent.
                    client.insert(Uri.parse(SAFEBOX_PATH_URI), values);

                    if (moveDirectory(activity, client, boxDir, fc.getPath(), newTargetDir,
                            newTargetDir.hashCode(), srcProviderId)) {
                        // The source subfolder is deleted only after all its contents were moved;
                        // otherwise the failure is carried up through flag.
                        fc.delete();
                    } else {
                        flag = false;
                    }
                } else {
                    ContentValues values = buildFileValues(fc, parentId);
                    values.put("_data", newTargetDir);
                    values.put("realPath", tempRealPath);

                    values.put("key", key);
                    // The mime type checked here was filled in by buildFileValues from the file
                    // itself.
                    if (CommonUtils.isImageMimeType(values.getAsString("mime_type"))) {
                        putThumbnail(activity, fc.getPath(), values);
                    }

                    // On encryption failure no row is inserted and the source file stays in place.
                    if (FileCrypto.cryptFile(key, fc.getPath(), tempRealPath, 1)) {
                        client.insert(Uri.parse(SAFEBOX_PATH_URI), values);
                        fc.delete();
                    } else {
                        flag = false;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Builds the file values.
     *
     * @param file the file
     * @param parent the parent
     * @return the content values
     */
    private static ContentValues buildFileValues(File file, int parent) {
        // Metadata is read from the file system. _count is the number of direct children for a
        // folder, and 0 for a file or an unreadable folder.
        ContentValues values = new ContentValues();
        values.put("parent", parent);
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified());
        values.put("mime_type", FileHelper.getMimeType(file));
        values.put("is_file", file.isFile() ? 1 : 0);
        values.put("suffix",
                FileHelper.getExtension(file.getName(), file.isFile()));
        // Encoded the same way as top-level titles in moveToSafebox.
        values.put("title", buildTitle(file.getName()));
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
     * @param data the data
     * @param values the values
     */
    private static void putThumbnail(BaseActivity activity, String data, ContentValues values) {
        // If no bitmap comes back, the row is inserted without a thumb value.
        Bitmap b = ThumbnailHelper.getThumbnailDefault(activity, data);
        if (null != b) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] buf = bos.toByteArray();
            values.put("thumb", buf);
        }
    }
}

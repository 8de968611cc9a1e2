/*
 * Base provider for a local-style file tree that maps query, insert, delete and update onto file
 * primitives such as buildPath, getFile, createNewFile, makeDir, renameTo and deleteFiles. Every
 * successful change also updates the SearchCache index, the media entries handled by CommonUtils
 * and the provider's dataTable rows. getFileValues and getFileValuesList turn file objects into
 * rows with the columns (_data, title, is_file, suffix and so on) that FileOperationService reads
 * back when moving items to the recycle bin.
 */
package obbetra.filexpertcore.contentprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.contentprovider.search.search_engine.engines.local.SQLEngine;
import obbetra.filexpertcore.database2.SearchCache;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.FileHelper;
import obbetra.filexpertcore.utils.FileUtils;
import obbetra.filexpertcore.widgets.FeImageView;

public abstract  class LocalContentProviderBase extends FeV7ContentProvider implements  ContentProviderFileOperation {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // QueryContentProviderId gets the first chance to answer. When it returns a cursor,
        // dataTable is not queried at all.
        Cursor cursor = QueryContentProviderId(selection);
        if (cursor == null) {
            SqlParameter sqlp = sqlParameterProcess(uri, projection, selection, selectionArgs, sortOrder, null, FeContentProviderContractBase.ActionType.QUERY);
            cursor = dataTable.query(sqlp.projection, sqlp.selection, sqlp.selectionArgs, sqlp.sortOrder);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return FileHelper.resolveUri(uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values must hold title and a boolean isFile. getAsBoolean returns null for a missing
        // key, and unboxing that null throws.
        String title = values.getAsString("title");
        boolean isFile = values.getAsBoolean("isFile");
        Uri uriResult = Uri.withAppendedPath(uri, title);
        int insertResult = isFile ? createNewFile(uri, title) : makeDir(uri, title);
        // A result of 1 creates the item, adds it to the SearchCache and returns the child uri. A
        // result of 2 returns the parent uri unchanged. A result of 0, or any other value, returns
        // null.
        switch (insertResult) {
            case 0:
                uriResult = null;
                break;
            case 1:
                // Joins the built folder path and the title with a separator between them. For
                // example, folder /sdcard/docs and title a.txt give /sdcard/docs/a.txt.
                String path = FileUtils.withTrailingSeparator(buildPath(uri)) + title;
                SearchCache.getInstance().insert(SQLEngine.getInstance().getFileContent(new File(path)));
                break;
            case 2:
                uriResult = uri;
                break;
            default:
                uriResult = null;
                break;
        }
        return uriResult;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean deleteResult = false;
        SqlParameter sqlp = sqlParameterProcess(uri, null, selection,
                selectionArgs, null, null,
                FeContentProviderContractBase.ActionType.DELETE);
        boolean isShredder = shredderUri(uri);
        if (isShredder) {
            String path = buildPath(uri);
            // drop the "?shrreder" marker to get the real file path
            path = path.substring(0, path.lastIndexOf("?"));
            boolean state = clearFileShrreder(path);
            if (state) {
                CommonUtils.deleteMediaEntry(getContext(), path, null);
                FileUtils.removeFromPlaylist(getContext(), path);
                SearchCache.getInstance().deleteByPath(path);
                dataTable.delete(sqlp.selection, sqlp.selectionArgs);
                deleteResult = true;

            }
        } else {
            String path = buildPath(uri);
            int count = 0;
            // If getFile returns null there is nothing to delete, so count stays 0 and 0 is
            // returned.
            Object fileObject = getFile(uri);
            if (fileObject != null) {
                if (!isFile(fileObject)) {
                    // deleteFiles returns a count, and any count above 0 is reported as success.
                    count = deleteFiles(path);
                } else {
                    if (deleteFile(path)) {
                        count = 1;
                    }
                }
            }
            if (count > 0) {
                FileUtils.removeFromPlaylist(getContext(), path);
                SearchCache.getInstance().deleteByPath(path);
                CommonUtils.deleteMediaEntry(getContext(), path, null);
                dataTable.delete(sqlp.selection, sqlp.selectionArgs);
            }
            return count > 0 ? 1 : 0;
        }
        return deleteResult ? 1 : 0;
    }

    public boolean clearFileShrreder(String path) {
        return FileUtils.deleteRecursive(path);
    }

    /**
     * Keeps the trailing separator. For example, "/a/b/c.txt" gives "/a/b/" and "/" gives "/". A
     * path with no separator gives an empty string, because lastIndexOf -1 plus 1 is 0.
     */
    public String getParentPath(String path) {
        if (path.equals(File.separator)) {
            return File.separator;
        } else {
            return path.substring(0, path.lastIndexOf(File.separator) + 1);
        }
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // values must hold a boolean isrename. A rename takes a new title inside the same folder.
        // Otherwise the "uri" value names the destination. The index and media entries change only
        // when renameTo returns 1.
        boolean isRename = values.getAsBoolean("isrename");
        int renameState;
        String path = buildPath(uri);
        if (isRename) {
            String appendPath = values.getAsString("title");
            renameState = renameTo(appendPath, uri);
            if (1 == renameState) {
                SearchCache.getInstance().renamePath(getParentPath(path) + appendPath, path);
                CommonUtils.deleteMediaEntry(getContext(), path, getParentPath(path) + appendPath);
                dataTable.delete(selection, selectionArgs);
            }
        } else {
            String desPath = values.getAsString("uri");
            renameState = renameTo(Uri.parse(desPath), uri);
            if (1 == renameState) {
                // In this branch, the destination uri's built path is used as the new path.
                String parentPath = buildPath(Uri.parse(desPath));
                SearchCache.getInstance().renamePath(parentPath, path);
                CommonUtils.deleteMediaEntry(getContext(), path, parentPath);
            }
        }
        return renameState;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return super.openFile(uri, mode);
    }

    /**
     * Builds one row per file object, in list order, sharing one parentId. The first loop handles
     * four items per pass up to index count, and the tail loop takes the rest. With 10 items,
     * count is 2, so the first loop adds 0–3 and stops at i=4, and the tail adds 4–9. A null list
     * gives an empty list.
     */
    public List<ContentValues> getFileValuesList(List<Object> fileObjectList, Uri uri) {
        List<ContentValues> cvlist = new ArrayList<>();
        if (fileObjectList != null) {
            int size = fileObjectList.size();
            int count = size / 4;
            int parentId = getId(uri);
            int i = 0;
            while (i < count) {
                cvlist.add(getFileValues(uri, fileObjectList.get(i), parentId, true));
                cvlist.add(getFileValues(uri, fileObjectList.get(i + 1), parentId, true));
                cvlist.add(getFileValues(uri, fileObjectList.get(i + 2), parentId, true));
                cvlist.add(getFileValues(uri, fileObjectList.get(i + 3), parentId, true));
                i = i + 4;
            }
            while (i < size) {
                cvlist.add(getFileValues(uri, fileObjectList.get(i), parentId, true));
                i++;
            }
        }
        return cvlist;
    }

    @Override
    public ContentValues getFileValues(Uri uri, Object fileObjectLocal, int parentId, boolean isSearch) {
        ContentValues cv = new ContentValues();
        String fileName = getFileName(fileObjectLocal);
        Uri fileUri = isSearch ? Uri.parse(FileUtils.withTrailingSeparator(uri.toString()) + fileName) : Uri.parse(uri.toString());
        cv.put("_data", buildPath(fileUri));
        cv.put("date_modified", getLastModifiedDate(fileObjectLocal));
        cv.put("_size", getFileLength(fileObjectLocal));
        cv.put("_count", getChildrenCount(fileObjectLocal));
        cv.put("is_file", isFile(fileObjectLocal));
        cv.put("mime_type", getMimeType(fileObjectLocal));
        cv.put("parent", parentId);
        cv.put("suffix", getFileSuffix(getFileName(fileObjectLocal), isFile(fileObjectLocal)));
        cv.put("title", getFileName(fileObjectLocal));
        return cv;
    }

    /**
     * isFile is not used: the suffix comes from the name alone.
     */
    public String getFileSuffix(String fileName, boolean isFile) {
        return FileHelper.getLowerExtension(fileName);
    }

    @Override
    public Bundle getThumbRemoteView(final String path, Bundle bundle) {
        Bundle bundleResult = new Bundle();
        final BaseActivity activity = BaseActivity.getCurrent();
        boolean isVideoModel = activity.getFileListing().getFileAdapter().isVideoMode();
        final Drawable thumb = FileHelper.loadThumbnail(getContext(), path, isVideoModel);
        final FeImageView thumbImage = (FeImageView) bundle.getSerializable("thumb");
        if (thumb != null) {
            Runnable runThread = new Runnable() {
                public void run() {
                    if (path.equals(thumbImage.getTag())) {
                        thumbImage.setImageDrawable(thumb);
                    }
                }
            };
            activity.runOnUiThread(runThread);
            // The thumbnail must be a BitmapDrawable here, or the cast throws ClassCastException.
            activity.getUtilsHelper().putDrawable(path, (BitmapDrawable) thumb);
        }
        return bundleResult;
    }

    /**
     * Any uri whose string contains "?shrreder" counts as a shred request. delete() strips this
     * marker before using the path.
     */
    public boolean shredderUri(Uri uri) {
        return uri.toString().contains("?shrreder");
    }
}

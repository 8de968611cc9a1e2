/*
 * Backs a content provider for Google Drive accounts. URIs of the form prefix/accountId/path are
 * split into an account id and a Drive-side path. The path is mapped to a Drive file id through
 * the local FileTable cache, or through the account's root folder id for "/". GoogleDriveApi is
 * then called with the account's stored access token. Several read and upload paths retry once
 * through refreshAccessToken when the first call returns null or empty. Listings fill NetWorkFile
 * objects through fillFileInfo, and the sync listing and makeDir write them back to the cache that
 * later lookups depend on. Long copies share per-task cancel flags and progress broadcasts with
 * the base class.
 */
package com.valvolio.filexpert.plugins.googledrive;

import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;
import com.valvolio.filexpert.plugins.googledrive.database.FileTable;

import valvolio.Gfile.GFileOutputStream;
import multipart.ProgressListener;
import obbetra.filexpertcore.contentprovider.ContentProviderIdManger;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase.ActionType;
import obbetra.filexpertcore.contentprovider.FeV7ContentProvider.SqlParameter;
import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkFile;
import obbetra.filexpertcore.utils.FileUtils;
import obbetra.filexpertcore.utils.FileHelper;

/**
 * 与谷歌驱动进行交互API
 */
public class GoogleDriveContentProvider extends NetWorkContentProviderBase {

    /**
     * Holds the per-account rows (token, refresh_token, root_folder_id) and is created once in
     * initTable alongside the FileTable cache.
     */
    private AccountTable accountTable;

    @Override
    public boolean onCreate() {
        // context must be set before initTable because both tables are built from it. Any
        // exception here makes onCreate report false.
        try {
            context = super.getContext();
            initTable();
            registerCancelReceiver();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void initTable() {
        // The null checks keep repeated calls from replacing tables that already exist.
        if (dataTable == null) dataTable = new FileTable(context);
        if (accountTable == null) accountTable = new AccountTable(context);
    }


    @Override
    public InputStream getInputStream(String cv) {
        // cv is a bare path that begins with the account segment, e.g. "/3/docs/a.txt", which
        // buildUri turns into a full provider URI.
        Uri uri = Uri.parse(buildUri(cv));
        int accountId = getAccountId(uri);
        String path = buildPath(uri);
        String fileId;

        if ((fileId = resolveFileId(accountId, path)) == null) return null;

        String accessToken = loadToken(accountId);

        if (accessToken == null) return null;

        // A null metadata response is treated as an expired token. The token is refreshed once and
        // the lookup repeated before giving up.
        JSONObject json = GoogleDriveApi.getFile(fileId, accessToken);

        if (json == null) {
            accessToken = refreshAccessToken(accountId);

            if ((json = GoogleDriveApi.getFile(fileId, accessToken)) == null) return null;
        }

        // Streams the content from the metadata's downloadUrl. The caller receives the stream and
        // is left to close it.
        return GoogleDriveApi.downloadFile(json.optString("downloadUrl"), accessToken);
    }

    @Override
    public boolean uploadFile(String path, InputStream inputStream, long size, final int id) {
        int accountId;
        String destPath;
        Uri uri = Uri.parse(buildUri(path));
        accountId = getAccountId(uri);
        destPath = buildPath(uri);
        // Splits the target into name and parent folder, e.g. "/docs/a.txt" gives "a.txt" and
        // "/docs". A top-level "/a.txt" leaves an empty parent, which becomes "/".
        String sourceFileName = destPath.substring(destPath.lastIndexOf("/") + 1);
        destPath = destPath.substring(0, destPath.lastIndexOf("/"));

        if (destPath.equals("")) {
            destPath = "/";
        }

        String parentFileId;
        if ((parentFileId = resolveFileId(accountId, destPath)) == null) return false;

        String accessToken = loadToken(accountId);

        if (accessToken == null) return false;

        // Unlike the multipart upload below, no token refresh or retry is done here.
        return GoogleDriveApi.uploadContent(sourceFileName, parentFileId, inputStream, size, accessToken, id);
    }

    @Override
    public Bundle getFileInfo(String fileName) {

        if (fileName == null) return null;
        Uri uri = Uri.parse(buildUri(fileName));
        int accountId = getAccountId(uri);
        String path = buildPath(uri);

        String mimeType = null;
        long size = 0;

        // Reads only the local cache. A file with no cached row still yields a bundle, with a null
        // mime type and size 0.
        Cursor cursor = ((FileTable) dataTable).queryByAccountAndPath(accountId, path);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
            size = cursor.getLong(cursor.getColumnIndex("_size"));
        }

        if (cursor != null) cursor.close();

        Bundle bundle = new Bundle();
        bundle.putString("pluginMimeType", mimeType);
        bundle.putLong("pluginFileSize", size);

        return bundle;
    }

    /**
     * Replaces the cancel-flag map with an empty one and registers a receiver for the
     * "copy_cancel" action. The download loop and CopyProgressListener read this map by task id.
     */
    private void registerCancelReceiver() {
        copyCancel = new android.support.v4.util.ArrayMap<>();
        IntentFilter filter = new IntentFilter("copy_cancel");
        context.registerReceiver(new copyProcessCancelSignalReceiver(), filter);
    }

    @Override
    public List<NetWorkFile> getFiles(Uri uri, String netToken) {

        List<NetWorkFile> files = new ArrayList<NetWorkFile>();
        // Without a token nothing is fetched and an empty list is returned.
        if (netToken == null) {
            return files;
        }


        String path = buildPath(uri);
        int accountId = getAccountId(uri);
        String fileId;

        // True only when the URI ends two characters after the prefix slash, e.g. ".../file/3/".
        // That case lists Drive's "root" alias, while every other path needs a cached file id.
        if (uri.toString().length() == buildUri("/").length() + 2) {
            fileId = "root";
        } else
            if ((fileId = resolveFileId(accountId, path)) == null) return files;


        Log.e("GoogleDriveProvider", "getFiles" + path + " " + uri.toString());
        int parent = getId(uri);
        String accessToken = netToken;
        // An empty child list is taken as a possible token expiry. As a result, an empty folder
        // also triggers one refresh and a second listing.
        List<JSONObject> result = GoogleDriveApi.listChildren(fileId, accessToken);

        if (result.size() == 0) {
            accessToken = refreshAccessToken(accountId);

            if (accessToken != null)
                result = GoogleDriveApi.listChildren(fileId, accessToken);
        }

        // Children get paths under this Drive path, with parent set to this folder's cached row id
        // (-2 when it has no row).
        addFiles(result, files, parent, path);
        Log.e("GoogleDriveProvider","getFilesOver");
        return files;
    }

    /* Refresh access token with refresh token */
    private String refreshAccessToken(int accountId) {
        String accessToken = null;
        // Returns null when the account has no row.
        Cursor cursor = accountTable.queryById(accountId);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String token = cursor.getString(cursor.getColumnIndex("refresh_token"));
            cursor.close();

            // Exchanges the stored refresh token for a new access token. The token is written back
            // to the account row so later loadToken calls return it.
            accessToken = GoogleDriveApi.requestToken("refresh_token", token).getString("token");

            if (accessToken != null) {
                ContentValues cValues = new ContentValues();
                cValues.put("token", accessToken);
                accountTable.update(cValues, "_id = ?", new String[]{Integer.toString(accountId)});
            }
        }

        return accessToken;
    }

    @Override
    public NetWorkFile getFile(int parentId, Uri uri) {
        NetWorkFile nwf = new NetWorkFile();
        String path = buildPath(uri);
        {
            // The parent Drive path becomes the NetWorkFile's parent path, e.g. "/docs/a.txt"
            // gives "/docs".
            String parent = path.substring(0, path.lastIndexOf("/"));
            Log.e("GoogleDriveProvider", "getFile" + path + " " + parent);

            int accountId = getAccountId(uri);
            String fileId;
            if ((fileId = resolveFileId(accountId, path)) != null) {
                String accessToken = loadToken(accountId);
                if (accessToken != null) {
                    JSONObject json = GoogleDriveApi.getFile(fileId, accessToken);
                    // On any failed step the returned NetWorkFile stays empty rather than null.
                    if (json != null) fillFileInfo(json, nwf, parentId, parent);
                }
            }
        }
        return nwf;
    }

    @Override
    public Bundle getProviderCapList(String path, Bundle plugin_param) {

        // The capabilities are fixed; path and plugin_param are not consulted.
        Bundle providerCap = new Bundle();
        providerCap.putBoolean("isSupportStream", true);
        providerCap.putBoolean("isDelayLoading", true);
        providerCap.putBoolean("isSupportTab", true);
        providerCap.putBoolean("isSupportSearch", true);
        providerCap.putBoolean("has_account", true);
        providerCap.putString("plugin_name", context.getResources().getString(R.string.app_name));
        providerCap.putInt("ui_type", 1);

        return providerCap;
    }

    @Override
    public int getAccountId(Uri uri) {
        // Takes the first segment after the prefix slash, e.g. ".../file/3/docs/a.txt" gives "3".
        // The URI needs a slash after that segment, and Integer.decode throws
        // NumberFormatException if the segment is not a number.
        String suffix = uri.toString().substring(buildUri("/").length());
        String accountStr = suffix.substring(0, suffix.indexOf("/"));
        return Integer.decode(accountStr);
    }

    @Override
    public NetWorkFile copyFile(Uri srcFile, Uri destDir) {
        NetWorkFile nwf = new NetWorkFile();
        String srcPath = buildPath(srcFile);
        String fileName;
        String parent;
        {
            // destDir carries the full target path: its last segment names the copy and the rest
            // is the destination folder.
            String destPath = buildPath(destDir);
            fileName = destPath.substring(destPath.lastIndexOf("/") + 1);
            parent = destPath.substring(0, destPath.lastIndexOf("/"));
            if (parent.equals("")) parent = "/";
        }

        int accountId = getAccountId(srcFile);
        String srcFileId;
        String destDirId;

        if ((srcFileId = resolveFileId(accountId, srcPath)) == null) return null;
        if ((destDirId = resolveFileId(accountId, parent)) == null) return null;

        List<String> parentIds = new ArrayList<String>();
        parentIds.add(destDirId);

        String accessToken = loadToken(accountId);
        // Without a token an empty NetWorkFile is returned. Unresolved ids or a failed copy return
        // null instead.
        if (accessToken == null) return nwf;


        // Posts to Drive's files/{id}/copy endpoint with the new title and parent list. A non-null
        // response is the new file's metadata.
        JSONObject json = GoogleDriveApi.insertFile(
                fileName,
                parentIds,
                GoogleDriveApi.server("https://www.googleapis.com") + "/drive/v2/files/" + srcFileId + "/copy",
                accessToken
        );

        if (json != null) {
            int parentId = getParentIdFromUri(destDir.toString());
            fillFileInfo(json, nwf, parentId, parent);
        } else {
            return null;
        }

        return nwf;
    }

    @Override
    public boolean downloadFile(Uri uri, String path, GFileOutputStream outStream, boolean silent, final int id) {
        String filePath = buildPath(uri);
        {
            // parent is only used for the log line below.
            String parent = filePath.substring(0, filePath.lastIndexOf("/"));
            if (parent.equals("")) parent = "/";
            Log.e("GoogleDriveProvider", "getFile" + filePath + " " + parent);
        }
        InputStream inputStream;
        int accountId = getAccountId(uri);
        String fileId;
        if ((fileId = resolveFileId(accountId, filePath)) == null) return false;
        String accessToken = loadToken(accountId);
        if (accessToken == null) return false;

        JSONObject json = GoogleDriveApi.getFile(fileId, accessToken);
        if (json == null) {
            accessToken = refreshAccessToken(accountId);
            if ((json = GoogleDriveApi.getFile(fileId, accessToken)) == null) return false;
        }

        // Silent downloads fetch the thumbnailLink instead of the file content and send no
        // progress broadcasts.
        String downloadUrl = silent ? json.optString("thumbnailLink") : json.optString("downloadUrl");
        long totalBytes = json.optLong("fileSize");

        inputStream = GoogleDriveApi.downloadFile(downloadUrl, accessToken);
        byte[] buffer = new byte[4096];
        int length;
        long total = 0;
        long unreported = 0;
        // Progress is broadcast once more than a fiftieth of fileSize has arrived since the last
        // report. For example, a 1,000,000-byte file reports after every 20,000+ bytes, about 50
        // times. For files under 50 bytes the interval is 0, so every read reports.
        long reportInterval = totalBytes / 50L;
        try {
            while (-1 != (length = inputStream.read(buffer))) {
                outStream.write(buffer, 0, length);
                total += length;
                unreported += length;
                if (!silent) {
                    if (unreported > reportInterval) {
                        unreported = 0;
                        sendUpdateBroadcast(id, total);
                    }
                }
                // The cancel flag for id is checked after every block. When it is set the output
                // stream is closed, and a close failure also clears the flag.
                if (getCopyCancel().get(id)) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        setCopyCancel(id, false);
                        e.printStackTrace();
                    }
                }

            }
            outStream.flush();
            outStream.close();
            inputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (outStream != null)
                    outStream.close();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;

    }

    @Override
    public NetWorkFile uploadFile(final String localPath, Uri destDir, final FileInputStream inputStream,
                                  final long contentLength, final int id) {
        NetWorkFile nwf = new NetWorkFile();
        JSONObject json;
        String sourceFileName;
        String parentFileId;
        {
            String destPath = buildPath(destDir);
            sourceFileName = destPath.substring(destPath.lastIndexOf("/") + 1);
            destPath = destPath.substring(0, destPath.lastIndexOf("/"));
            if (destPath.equals("")) destPath = "/";

            int accountId = getAccountId(destDir);
            // Uses the same name/parent split as the other uploadFile; an unresolvable parent
            // returns null.
            if ((parentFileId = resolveFileId(accountId, destPath)) == null) return null;

            String accessToken = loadToken(accountId);
            if (accessToken != null) {
                // upload content
                ProgressListener listener = new CopyProgressListener(this,id, inputStream);

                // The listener may close inputStream and throw CancellationException from inside
                // this call when task id is cancelled.
                json = GoogleDriveApi.uploadMultipart(localPath, sourceFileName, contentLength, parentFileId, inputStream, listener, accessToken);

                if (json != null) {
                    // get metadata
                    int parentId = getParentIdFromUri(destDir.toString());
                    // Metadata is filled with destPath as the parent path and the destination's
                    // parent row id.
                    fillFileInfo(json, nwf, parentId, destPath);
                } else {
                    // A null result leads to one retry with a refreshed token, reusing the same
                    // stream and listener.
                    json = GoogleDriveApi.uploadMultipart(localPath,
                            sourceFileName,
                            contentLength,
                            parentFileId,
                            inputStream,
                            listener,
                            refreshAccessToken(accountId));

                    if (json != null) {
                        // get metadata
                        int parentId = getParentIdFromUri(destDir.toString());
                        fillFileInfo(json, nwf, parentId, destPath);
                    } else {
                        return null;
                    }
                }
            }
        }

        // Without a stored token the upload is skipped and an empty NetWorkFile comes back.
        return nwf;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // values must hold "title" and "isFile". A missing isFile yields null, and unboxing it
        // throws.
        String title = values.getAsString("title");
        boolean isFile = values.getAsBoolean("isFile");
        Uri newUri = Uri.parse(FileUtils.withTrailingSeparator(uri.toString()) + title);
        // Result 1 maps to the new child URI and 2 to the parent URI. 0 or any other value maps to
        // null.
        switch (isFile ? createNewFile(uri, title) : makeDir(uri, title)) {
            case 0:
                return null;
            case 1:
                return newUri;
            case 2:
                return uri;
        }
        return null;
    }

    @Override
    public int makeDir(Uri uri, String name) {
        String path;
        int result = 0;
        path = buildPath(uri);
        Uri newUri = Uri.parse(FileUtils.withTrailingSeparator(uri.toString()) + name);
        {
            Log.e("GoogleDriveProvider", "makeDir" + path + " " + uri.toString());
            int accountId = getAccountId(uri);
            String parentId;
            // uri names the parent folder, whose Drive id becomes the new folder's parent.
            if ((parentId = resolveFileId(accountId, path)) == null) return result;
            String accessToken = loadToken(accountId);
            if (accessToken == null) return result;

            NetWorkFile nwf = new NetWorkFile();
            int parent = getId(uri);
            JSONObject json = GoogleDriveApi.createFolder(name, parentId, accessToken);
            if (json != null) {
                result = 1;
                fillFileInfo(json, nwf, parent, path);
                // The new folder is also cached under newUri, so later resolveFileId calls on its
                // path succeed without a relisting.
                ContentValues contentValues = getFileValues(newUri, nwf, parent, false);
                dataTable.insert(contentValues);
            }
        }

        return result;
    }

    @Override
    public int renameTo(Uri newUri, Uri uri) {
        String path, fileName;
        int result = 0;
        {
            path = buildPath(uri);
            String newPath = buildPath(newUri);
            fileName = newPath.substring(newPath.lastIndexOf("/") + 1);
        }
        String fileId;
        // The account is read from newUri while the Drive id comes from the old path, so both URIs
        // must belong to the same account.
        int accountId = getAccountId(newUri);
        if ((fileId = resolveFileId(accountId, path)) == null) return result;


        String accessToken = loadToken(accountId);
        if (accessToken == null) return result;

        // Only the title changes on Drive; the cache is updated separately by rename.
        if (GoogleDriveApi.renameFile(fileId, fileName, accessToken)) result = 1;
        return result;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String path;
        int result = 0;
        // Turns the URI and selection into the cache query that runs after a successful remote
        // delete.
        SqlParameter sqlParameter = sqlParameterProcess(uri,
                null,
                selection,
                selectionArgs,
                null,
                null,
                ActionType.DELETE);
        // Only a successful remote delete (1) touches the cache; deleteFiles here returns only 0
        // or 1.
        switch (deleteFiles(uri)) {
            case 0:
                break;
            case 1:
                path = buildPath(uri);
                {
                    int accountId = getAccountId(uri);
                    // The result is the sum of rows removed by the translated selection and by the
                    // file's Drive id.
                    result = dataTable.delete(sqlParameter.selection, sqlParameter.selectionArgs) +
                            dataTable.delete("fileId = ?", new String[]{resolveFileId(accountId, path)});
                }
                break;
            case 2:
                break;
            case 3:
                break;
        }
        return result;
    }

    @Override
    public int deleteFiles(Uri uri) {
        String fileId;

        int result = 0;

        int accountId = getAccountId(uri);

        if ((fileId = resolveFileId(accountId, buildPath(uri))) == null) return result;

        String accessToken = loadToken(accountId);
        if (accessToken == null) return result;

        // Returns 1 only when Drive confirms the delete; this method leaves the cache alone.
        if (GoogleDriveApi.deleteFile(fileId, accessToken))
            result = 1;
        return result;
    }

    @Override
    public int deleteFile(Uri uri) {
        // Single-file delete is not handled here and always reports 0.
        return 0;
    }

    @Override
    public String buildUri(String orgPath) {
        // orgPath is appended as is, so it must start with "/" followed by the account segment.
        return orgPath == null ? null : "content://obbetra.filexpertcore.contentprovider.googledrive.file" + orgPath;
    }

    @Override
    public String buildPath(Uri uri) {
        if (uri == null)
            return null;
        String path = uri.toString();
        String prefix = "content://obbetra.filexpertcore.contentprovider.googledrive.file/";
        // Searching for the first "/" after the prefix skips the account segment. For example,
        // ".../file/3/docs/a.txt" gives "/docs/a.txt" and ".../file/3/" gives "/".
        path = path.substring(path.indexOf("/", prefix.length()));
        return path;
    }

    @Override
    public int getId(Uri uri) {
        String[] selectionArgs = {buildPath(uri), String.valueOf(getAccountId(uri))};
        Cursor cursor = dataTable.query(null, "_data = ? and accountId = ? ", selectionArgs, null);
        // -2 marks a path with no cached row.
        int id = cursor != null && cursor.getCount() > 0 ? cursor.getInt(cursor.getColumnIndex("_id")) : -2;
        if (cursor != null) cursor.close();
        return id;
    }

    @Override
    public String getUriPrefix(Uri uri) {
        return "content://obbetra.filexpertcore.contentprovider.googledrive.file";
    }

    @Override
    public int getContentProviderId() {
        return ContentProviderIdManger.GoogleDriveContentProviderId;
    }

    @Override
    public String getCloudToken(int accountId) {
        String accessToken = null;
        // Unlike loadToken, no accountId check is made before querying.
        Cursor cursor = accountTable.queryById(accountId);
        if (cursor != null && cursor.getCount() > 0) {
            accessToken = cursor.getString(cursor.getColumnIndex("token"));
        }
        if (cursor != null) cursor.close();

        return accessToken;
    }

    @Override
    public ContentValues getFileValues(Uri uri, Object object, int parent, boolean readfromFileSystem) {
        // Maps a NetWorkFile onto the FileTable columns. object must be a NetWorkFile, and
        // accountId comes from uri rather than from the file.
        ContentValues values = new ContentValues();
        values.put("_count", -1);
        values.put("_data", ((NetWorkFile) object).getPath());
        values.put("date_modified", ((NetWorkFile) object).getModifiedDate());
        values.put("_size", ((NetWorkFile) object).getSize());
        values.put("is_file", ((NetWorkFile) object).getIsFile());
        values.put("mime_type", ((NetWorkFile) object).getMime());
        values.put("parent", parent);
        values.put("title", ((NetWorkFile) object).getFileName());
        values.put("accountId", getAccountId(uri));
        values.put("fileId", ((NetWorkFile) object).getFileId());
        values.put("suffix", ((NetWorkFile) object).getSuffix());
        return values;
    }

    private String resolveFileId(int accountId, String path) {

        String fileId = null;

        // Ids below 1 are never treated as accounts, so no query is made.
        if ((accountId < 1) || (path == null)) return null;

        // The Drive root is taken from the account row. Every other path must already have a row
        // in the file cache, as written by the sync listing and makeDir.
        if (path.equals("/")) {
            Cursor cursor = accountTable.queryById(accountId);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("root_folder_id");
                fileId = cursor.getString(index);

                cursor.close();
            }
        } else {
            Cursor cursor = ((FileTable) dataTable).queryByAccountAndPath(accountId, path);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int index = cursor.getColumnIndex("fileId");
                fileId = cursor.getString(index);

                cursor.close();
            }
        }

        return fileId;
    }

    private String loadToken(int accountId) {
        String accessToken = null;

        // Ids below 1 return null without a query.
        if (accountId < 1) return null;

        Cursor cursor = accountTable.queryById(accountId);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("token");
            accessToken = cursor.getString(index);
            cursor.close();
        }

        return accessToken;
    }

    /**
     * Add file list with file information
     *
     * @param list    :Source data
     * @param files   :Destination, we'll add file into this file list
     * @param parent  :parent for the file in uri
     * @param parentPath :parent for the file in driver
     */
    private void addFiles(List<JSONObject> list, List<NetWorkFile> files, int parent, String parentPath) {

        // A null list gives zero entries. Trashed items are left out because fillFileInfo returns
        // false for them.
        int count = 0;

        if (list != null) count = list.size();

        NetWorkFile[] store = new NetWorkFile[count];

        for (int i = 0; i < count; i++) {

            store[i] = new NetWorkFile();

            if (fillFileInfo(list.get(i), store[i], parent, parentPath)) files.add(store[i]);
        }
    }

    private boolean fillFileInfo(JSONObject json, NetWorkFile nwf, int parent, String parentPath) {

        boolean filled = false;
        boolean isDir = false;

        // Entries whose labels mark them trashed are skipped, and nwf is left unchanged.
        JSONObject labels = json.optJSONObject("labels");

        if (labels == null || !labels.optBoolean("trashed")) {
            // Drive folders are recognised by their folder mime type and given a directory mime,
            // count -1 and no size.
            isDir = json.optString("mimeType").equals("application/vnd.google-apps.folder");

            /* Set file info which is already known */
            if (isDir) {
                nwf.setCount(-1);
                nwf.setIsFile(0);
                nwf.setSuffix("dir");
                nwf.setMime("vnd.android.document/directory");
            } else {
                nwf.setCount(0);
                nwf.setIsFile(1);
                nwf.setSize(json.optLong("fileSize"));
                nwf.setMime(json.optString("mimeType"));
            }

            /* Timestamp is not present in UNIX format, we have to parse it */
            nwf.setModifiedDate(FileHelper.parseTime(json.optString("modifiedDate"), "yyyy-MM-dd'T'HH:mm:ss.SSS"));
            nwf.setExist(true);
            nwf.setFileId(json.optString("id"));
            /* Path is always the path for File instance on NET,
                            * not the URI for FileExplorer. */
            parentPath = FileUtils.withTrailingSeparator(parentPath);
            // e.g. parentPath "/docs" and title "a.txt" give "/docs/a.txt".
            nwf.setPath(parentPath + json.optString("title"));
            nwf.setFileName(json.optString("title"));
            nwf.setParent(parent);

            // This replaces the "dir" suffix set for folders with the title's extension.
            nwf.setSuffix(FileHelper.getLowerExtension(nwf.getFileName()));

            filled = true;
        }

        return filled;
    }

    @Override
    public Bundle call(String method, String arg, Bundle bundle) {
        try {
            Class<GoogleDriveContentProvider> clazz = GoogleDriveContentProvider.class;
            // Looks up a method declared on this class whose name is method and whose parameters
            // are (String, Bundle). getDeclaredMethod throws instead of returning null, so an
            // unknown name ends in the fallback below.
            Method m = clazz.getDeclaredMethod(method, String.class, Bundle.class);
            if (m != null) {
                return (Bundle) m.invoke(this, arg, bundle);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Any lookup or invocation failure falls through to the base class handling.
        return super.call(method, arg, bundle);
    }

    /* Folder sync (PluginApplicationBase): the sync tasks reach Drive through these */
    @Override
    public android.support.v4.util.ArrayMap<String, NetWorkFile> getFiles(Uri uri, Uri root) {
        // Sync listing: refreshes the cache for one folder from Drive and returns its children
        // keyed by their path relative to the sync root.
        int accountId = getAccountId(uri);
        String path = buildPath(uri);
        // the sync root comes with a trailing "/"
        if (path.length() > 1 && path.endsWith("/")) return getFiles(Uri.parse(uri.toString().substring(0, uri.toString().length() - 1)), root);
        if (resolveFileId(accountId, path) == null) return null;
        // list again from Drive, keyed by the path below the sync root
        dataTable.delete("accountId = ? and _data like ?", new String[]{String.valueOf(accountId), FileUtils.withTrailingSeparator(path) + "_%"});
        List<NetWorkFile> files = getFiles(uri, loadToken(accountId));
        // The fresh listing is cached again so later resolveFileId calls on these children
        // succeed.
        dataTable.insertAll(getFileValuesList(files, uri));
        android.support.v4.util.ArrayMap<String, NetWorkFile> map = new android.support.v4.util.ArrayMap<>();
        // e.g. root "/sync" and child "/sync/a.txt" give the key "/a.txt".
        for (NetWorkFile file : files) map.put(file.getPath().substring(buildPath(root).length()), file);
        return map;
    }

    @Override
    public NetWorkFile getFile(Uri uri) {
        // The parent row id is derived from the URI string before the regular lookup.
        return getFile(getParentIdFromUri(uri.toString()), uri);
    }

    @Override
    public boolean uploadFile(String localPath, Uri uri, long size) {
        // Seeds a false cancel flag for task -1, the id this upload and its progress listener
        // check.
        getCopyCancel().put(-1, false);
        // The existing entry is fetched first so it can be removed once the new upload has
        // succeeded.
        NetWorkFile old = getFile(uri);
        try (FileInputStream in = new FileInputStream(localPath)) {
            NetWorkFile file = uploadFile(localPath, uri, in, size, -1);
            // a file already there is replaced: the old one and its cache row go
            if (file != null && old.getIsFile() == 1) {
                GoogleDriveApi.deleteFile(old.getFileId(), loadToken(getAccountId(uri)));
                dataTable.delete("fileId = ?", new String[]{old.getFileId()});
            }
            // The new file is cached so it resolves by path afterwards.
            if (file != null) insertNewFile2DataTableWithUpload(null, uri, file);
            return file != null;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean downloadFile(Uri uri, String desPath, long size) {
        // Task -1 gets a false cancel flag before the download loop starts reading it.
        getCopyCancel().put(-1, false);
        try {
            return downloadFile(uri, desPath, new GFileOutputStream(desPath), false, -1);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean rename(Uri uri, Uri newUri) {
        // renameTo takes the new URI first. The cache paths are renamed only after Drive accepted
        // the change.
        if (renameTo(newUri, uri) != 1) return false;
        String newPath = buildPath(newUri);
        dataTable.renamePath(newPath, buildPath(uri), newPath.substring(newPath.lastIndexOf("/") + 1), getAccountId(uri));
        return true;
    }
}

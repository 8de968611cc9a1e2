/*
 * Exposes a remote file store as an Android content provider, caching each account's listings as
 * rows in dataTable and reading from that cache before asking the remote side. query fills a
 * folder from getFiles only when the cache has no rows for it. insert, delete and update run the
 * remote operation first and change the cached rows only when it returns its success code. call
 * dispatches named commands by reflection to (String, Bundle) methods declared here, which cover
 * copying, opening files, thumbnails, the plugin server and sync. Copies share the static context
 * and the static copyCancel map, in which copyProcessCancelSignalReceiver flags cancelled progress
 * ids.
 */
package obbetra.filexpertcore.contentprovider.network;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import valvolio.Gfile.GFile;
import valvolio.Gfile.GFileOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpertcore.PluginApplicationBase;
import obbetra.filexpertcore.contentprovider.ContentProviderIdManger;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase.ActionType;
import obbetra.filexpertcore.contentprovider.FeV7ContentProvider;
import obbetra.filexpertcore.contentprovider.FeV7ContentProvider.SqlParameter;
import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract.CallKeys;
import obbetra.filexpertcore.database.TableDao;
import obbetra.filexpertcore.sync.SyncConstants;
import obbetra.filexpertcore.sync.task.SyncServiceStarter;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.FileHelper;
import obbetra.filexpertcore.utils.FileUtils;
import obbetra.filexpertcore.utils.IoUtils;
import obbetra.filexpertcore.utils.Md5Utils;

/**
 * Subclasses supply the remote operations (listing, upload, download, copy, rename, delete), and
 * this class maps them onto the provider API and the cached table.
 */
public abstract class NetWorkContentProviderBase extends FeV7ContentProvider implements ContentProviderNetFileOperation {
    public abstract void initTable();
    public abstract InputStream getInputStream(String path);
    public abstract boolean uploadFile(String localPath, InputStream is, long size, int taskId);
    public abstract Bundle getFileInfo(String uriPath);
    /**
     * Shared by every instance and by the static helpers; it must be assigned before
     * sendUpdateBroadcast, cloudCopyInterface or addSearchHistory run.
     */
    public static Context context;

    @Override
    public boolean onCreate() {
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A non-null cursor here answers the request at once, before any search or table lookup.
        Cursor cursor = QueryContentProviderId(selection);
        if (cursor != null) {
            return cursor;
        }

        if (searchUri(uri)) {
            cursor = searchFile(uri, selectionArgs, sortOrder);
        } else {
            // The selection "accountId" returns a one-row cursor without touching the cached
            // listing.
            cursor = QueryAccountId(uri,selection);
            if (cursor != null) {
                return cursor;
            }

            SqlParameter sqlParameter = sqlParameterProcess(uri, projection, selection, selectionArgs, sortOrder, null, ActionType.QUERY);

            cursor = dataTable.query(sqlParameter.projection, sqlParameter.selection, sqlParameter.selectionArgs, sqlParameter.sortOrder);
            // An empty result for a "parent" or "refresh" selection means the folder is not
            // cached; a refresh has just deleted its descendants in sqlParameterProcess, so it
            // always lands here and refetches.
            if(cursor==null || cursor.getCount()<=0) {
                if("parent".equals(selection) || "refresh".equals(selection)) {
                    List<NetWorkFile> netFileList = getFiles(uri,getCloudToken(getAccountId(uri)));

                    // A null list is treated as a failed fetch and gives an empty cursor; an empty
                    // non-null list inserts nothing, and the query below returns no rows.
                    if(netFileList == null) {
                        return getEmptyCursor();
                    }
                    dataTable.insertAll(getFileValuesList(netFileList,uri));
                }
                // Runs the same query again so the rows just inserted come back through the one
                // projection and sort order.
                cursor = dataTable.query(sqlParameter.projection, sqlParameter.selection, sqlParameter.selectionArgs, sqlParameter.sortOrder);
            }
        }

        return cursor;
    }

    /**
     * Selects the expression "<id> as accountId", so the cursor carries a single column named
     * accountId, already moved to its first row.
     */
    public Cursor QueryAccountId(Uri uri,String selection) {
        Cursor cursor = null;
        if(selection!=null && selection.equals("accountId")) {
            cursor = dataTable.rawQuery(getAccountId(uri)+" as accountId");
            cursor.moveToFirst();
        }
        return cursor;
    }

    @Override
    public Cursor getEmptyCursor() {
        // getId uses -2 as its not-found value, and this condition is meant to give a cursor with
        // the table's columns but no rows.
        return dataTable.query(null,"_id < -2",null,null);
    }

    /**
     * values must carry "isFile" and "title". The result code decides the return: 1 caches the new
     * entry and returns its uri, 2 returns the parent uri, and 0 or any other code returns null.
     * Example: uri ".../3/docs" with title "a.txt" yields ".../3/docs/a.txt".
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int parentId = getId(uri);
        String title = values.getAsString("title");
        boolean isFile = values.getAsBoolean("isFile");
        int res = -1;
        Uri ret = Uri.parse(FileUtils.withTrailingSeparator(uri.toString()) + title);
        if(isFile) {
            res = createNewFile(uri,title);
        } else {
            res = makeDir(uri,title);
        }
        switch(res) {
            case 1:
                insertSuccess(ret, uri, parentId);
                break;
            case 2:
                ret = uri;
                break;
            case 0:
            default:
                ret = null;
        }
        return ret;
    }

    /**
     * Fetches the created entry's metadata from the remote side and caches it as a child of
     * parentId.
     */
    protected void insertSuccess(Uri newUri, Uri parentUri, int parentId) {
        Object netWorkFile = getFile(parentId,newUri);
        ContentValues ctv = getFileValues(parentUri,netWorkFile, parentId,false);
        dataTable.insert(ctv);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int res = 0;
        SqlParameter sqlParameter = sqlParameterProcess(uri, null, selection, selectionArgs, null, null, ActionType.DELETE);
        switch (deleteFiles(uri)) {
            case 0:
            case 2:
            case 3:
                break;
            case 1:
                res = dataTable.delete(sqlParameter.selection, sqlParameter.selectionArgs) + dataTable.delete("_data = ?", new String[]{buildPath(uri)});
                break;
        }
        return res;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        boolean isRename = values.getAsBoolean("isrename");
        int ret = 0;
        String dstPath = uri.toString();
        // A uri without a trailing separator is cut back to its parent. Example:
        // ".../3/docs/a.txt" with title "b.txt" becomes ".../3/docs/b.txt". A uri ending in a
        // separator keeps its full string as the base.
        if (!dstPath.endsWith(File.separator)) {
            int lastSlash = dstPath.lastIndexOf("/");
            dstPath = dstPath.substring(0, lastSlash);
        }

        if(isRename) {
            String name = values.getAsString("title");
            dstPath = FileUtils.withTrailingSeparator(dstPath)+name;
        } else {
            // A move rather than a rename takes the complete destination uri from values.
            dstPath = values.getAsString("uri");
        }

        ret = renameTo(Uri.parse(dstPath), uri);
        if(1 == ret) {
            dataTable.renamePath(buildPath(Uri.parse(dstPath)), buildPath(uri), values.getAsString("title"), getAccountId(uri));
        }
        return ret;
    }

    @Override
    public Bundle cloudCopyInterface(String method, Bundle args) {
        final AtomicBoolean successfullyCopied = new AtomicBoolean(false);
        Uri srcUri = args.getParcelable("srcUri"),desUri = args.getParcelable("desUri");
        int progressTaskId = args.getInt("progressTaskId"),srcContentId = args.getInt("srcContentId"),desContentId = args.getInt("desContentId");
        boolean isForThumb = args.getBoolean("not_send_update_broadcast");
        Bundle ret = new Bundle();
        ret.putInt("progressTaskId",progressTaskId);
        String srcPath = null,desPath = null;
        // Clears any cancel flag left for this progress id so that the transfer starts
        // uncancelled; copyCancel must already be non-null.
        getCopyCancel().put(progressTaskId,false);
        // Both paths are resolved through a client built for the source's authority.
        FeContentProviderClient client = new FeContentProviderClient(context,srcUri.getAuthority());
        srcPath = client.getFilePath(srcUri);
        desPath = client.getFilePath(desUri);
        // ids below 0x1000 belong to local providers: local to cloud is an upload, cloud to local a download
        if(srcContentId < ContentProviderIdManger.NetworkContentProviderId_Start) {
            FileInputStream is = null;
            try {
                File originFile = new File(srcPath);
                is = new FileInputStream(originFile);
                NetWorkFile netWorkFile = uploadFile(originFile.getPath(), desUri, is, originFile.length(), progressTaskId);
                if (netWorkFile !=null) {
                    // The new row's accountId and parent both come from the destination uri.
                    insertNewFile2DataTableWithUpload(srcUri, desUri, netWorkFile);
                    successfullyCopied.set(true);
                }
            } catch(FileNotFoundException e) {
                e.printStackTrace();
                successfullyCopied.set(false);
            } finally {
                IoUtils.closeQuietly(is);
            }
        } else if(desContentId < ContentProviderIdManger.NetworkContentProviderId_Start) {
            GFileOutputStream os = null;
            try {
                File desFile = GFile.getFile(desPath, context);
                os = new GFileOutputStream(desFile);
                // isForThumb carries the caller's "not_send_update_broadcast" flag into the
                // download.
                if (downloadFile(srcUri, desFile.getPath(), os, isForThumb,progressTaskId)) {
                    successfullyCopied.set(true);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                successfullyCopied.set(false);
            }
        } else {
                // Cloud to cloud: after the copy returns, a single progress broadcast reports the
                // full size, and then the entry is cached under the destination's parent. The
                // row's accountId is taken from the source uri.
                NetWorkFile netWorkFile = copyFile(srcUri,desUri);
                if (netWorkFile != null) {
                    sendUpdateBroadcast(progressTaskId,netWorkFile.getSize());
                    insertNewFile2DataTable(srcUri, desUri, netWorkFile);
                    successfullyCopied.set(true);
                }
        }
        // The outcome is read under "copy", next to the progressTaskId that was echoed back.
        ret.putBoolean("copy",successfullyCopied.get());
        return ret;
    }

    /**
     * Drops the last path segment and looks up the remainder's id. When the trimmed string is
     * exactly one character longer than buildUri("/"), a separator is appended before getId. The
     * result is -2 if no cached row matches.
     */
    protected int getParentIdFromUri(String path) {
        String dstPath = path;
        int lastSlash = dstPath.lastIndexOf("/");
        dstPath = dstPath.substring(0, lastSlash);
        if(dstPath.length()==buildUri("/").length()+1) {
            dstPath += "/";
        }
        return getId(Uri.parse(dstPath));
    }

    protected void insertNewFile2DataTable(Uri uri, Uri desUri, NetWorkFile networkFile) {
        int parentId = getParentIdFromUri(desUri.toString());
        ContentValues ctv = getFileValues(uri, networkFile, parentId, false);
        dataTable.insert(ctv);
    }

    protected void insertNewFile2DataTableWithUpload(Uri srcUri, Uri desUri, NetWorkFile networkFile) {
        int parentId = getParentIdFromUri(desUri.toString());
        ContentValues ctv = getFileValues(desUri, networkFile, parentId, false);
        dataTable.insert(ctv);
    }

    @Override
    public SqlParameter sqlParameterProcess(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, ContentValues contentValues, ActionType type) {
        SqlParameter sqlParameter = new SqlParameter(uri, projection, selection, selectionArgs, sortOrder,contentValues,type);
        // For queries, each known selection keyword is replaced with a full SQL condition and
        // arguments; any other selection passes through unchanged.
        if (type == ActionType.QUERY) {
            if("refresh".equals(selection)) {
                // drop the cached entries below this path, then query it again as a parent listing
                String[] selectD = new String[]{String.valueOf(getAccountId(uri)),FileUtils.withTrailingSeparator(buildPath(uri))+"_%"};
                sqlParameter.selection = "accountId = ? and _data like ?";
                    sqlParameter.selectionArgs = selectD;
                sqlParameter.sortOrder = sortOrder;
                sqlParameter.projection = getAllProjection(uri);
                // The underscore in "_%" needs at least one character after the separator, so this
                // deletes every cached descendant at any depth but not the folder's own row.
                dataTable.delete(sqlParameter.selection, sqlParameter.selectionArgs);
                selection = "parent";
            }
            switch (selection == null ? "" : selection) {
                case "parent":
                    int accountId = getAccountId(uri);
                    int parent = getId(uri);
                    // When no cached row matches the uri, a root row is inserted for the account
                    // and the id is looked up again.
                    if(parent == -2) {
                        dataTable.insert(getRootFileValues(uri));
                        parent = getId(uri);
                    }

                    String parentStr = String.valueOf(parent);
                    String accountIdStr = String.valueOf(accountId);
                    String[] temps = {parentStr, accountIdStr};
                    sqlParameter.selection = selection + " = ? and accountId = ? ";
                    sqlParameter.selectionArgs = temps;
                    sqlParameter.sortOrder = sortOrder;
                    sqlParameter.projection = getAllProjection(uri);
                    break;
                case "title":
                    String path = buildPath(uri);
                    String[] temp = {path};
                    sqlParameter.selectionArgs = temp;
                    sqlParameter.selection = selection + " = ?";
                    sqlParameter.sortOrder = sortOrder;
                    sqlParameter.projection = getAllProjection(uri);
                    break;
                case "_data":
                    String dir = buildPath(uri);
                    String[] dirTmp = {dir};
                    sqlParameter.selectionArgs = dirTmp;
                    sqlParameter.selection = selection + " = ?";
                    sqlParameter.sortOrder = sortOrder;
                    sqlParameter.projection = getAllProjection(uri);
                    break;

            }
        } else if (type == ActionType.DELETE) {
            String requestPath = buildPath(uri);
            String path = FileUtils.withTrailingSeparator(requestPath);
            String[] newSelectionArgs = {path, String.valueOf(getAccountId(uri))};
            // A prefix match on the path plus a separator. Example: "/docs" becomes "/docs/",
            // giving "substr(_data, 1, 6) = ?", which matches "/docs/a" but not "/docsx".
            sqlParameter.selection = "substr(_data, 1, " + path.length() + ") = ? and accountId = ? ";
            sqlParameter.selectionArgs = newSelectionArgs;
            sqlParameter.sortOrder = sortOrder;
            sqlParameter.projection = getAllProjection(uri);
        } else if (type == ActionType.UPDATE) {
        }
        return sqlParameter;
    }

    /**
     * Every row gets the same parent id, that of uri. The first loop handles blocks of four while
     * i is below size>>2, and the second handles the rest. Example: size 10 gives quarter 2, so
     * one block adds items 0 to 3, then i=4 fails the test and the tail adds 4 to 9.
     */
    public List<ContentValues> getFileValuesList(List<NetWorkFile> netFileList,Uri uri) {
        List<ContentValues> ctvList = new ArrayList<>();
        int size = netFileList.size();
        int quarter = size>>2;
        int i = 0;
        int parentId = getId(uri);
        for(;i<quarter;i+=4) {
            ctvList.add(getFileValues(uri,netFileList.get(i), parentId,true));
            ctvList.add(getFileValues(uri,netFileList.get(i+1),  parentId,true));
            ctvList.add(getFileValues(uri,netFileList.get(i+2),  parentId,true));
            ctvList.add(getFileValues(uri,netFileList.get(i+3),  parentId,true));
        }
        for(;i<size;i++) {
            ctvList.add(getFileValues(uri,netFileList.get(i),  parentId,true));
        }
        return ctvList;
    }

    @Override
    public int createNewFile(Uri uri, String fileName) {
        return 0;
    }

    @Override
    public int getId(Uri uri) {
        String[] args = new String[2];
        args[0] = buildPath(uri);
        args[1] = String.valueOf(getAccountId(uri));

        Cursor cursor = dataTable.query(null, "_data = ? and accountId = ? ", args, null);

        if(cursor!=null && cursor.getCount()>0) {
            return cursor.getInt(cursor.getColumnIndex("_id"));
        }

        return -2;
    }

    /**
     * Removes only the direct children of parent for the account, not the folder's own row or
     * deeper entries.
     */
    protected void deleteCurrentFolder(int parent,int accountId) {
        String[] selectArgs = new String[2];
        selectArgs[0] = String.valueOf(parent);
        selectArgs[1] = String.valueOf(accountId);

        dataTable.delete("parent = ? and accountId = ? ",selectArgs);
    }


    @Override
    public Bundle call(String methodName, String arg, Bundle args) {
        Bundle ret = new Bundle();
        try {
            // dispatch to the method of this class that carries the requested name
            Method method = NetWorkContentProviderBase.class.getDeclaredMethod(methodName, String.class, Bundle.class);
            if(method!=null) {
                return (Bundle) method.invoke(this,arg,args);
            }
        } catch (NoSuchMethodException | IllegalAccessException | NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            ret.putBoolean("copy",false);
            return ret;
        }
        return super.call(methodName,arg,args);
    }

    @Override
    public Cursor searchFile(Uri uri, String[] selectionArgs, String sortOrder) {
        String[] projection = getAllProjection(uri);
        if(selectionArgs==null || selectionArgs.length<2) {
            return null;
        }
        int parent = getId(Uri.parse(selectionArgs[1]));
        String path = buildPath(Uri.parse(selectionArgs[1]));
        String[] newSelectionArgs = {"%" + selectionArgs[0] + "%",FileUtils.withTrailingSeparator(path)+"%", String.valueOf(getAccountId(uri)),String.valueOf(parent)};
        Cursor cursor = dataTable.query(projection, "title like ? and _data like ? and accountId = ? and parent = ? ", newSelectionArgs, sortOrder);
        return cursor;
    }

    @Override
    public ContentValues getFileValues(Uri uri,Object obj, int parentId,boolean isList) {
        ContentValues ctv = new ContentValues();
        String name = ((NetWorkFile)obj).getFileName();
        ctv.put("_count",-1);
        ctv.put("_data",((NetWorkFile)obj).getPath());
        ctv.put("date_modified",((NetWorkFile)obj).getModifiedDate());
        ctv.put("_size",((NetWorkFile)obj).getSize());
        ctv.put("is_file",((NetWorkFile)obj).getIsFile());
        ctv.put("mime_type",((NetWorkFile)obj).getMime());
        ctv.put("parent", parentId);
        ctv.put("title", name);
        ctv.put("accountId",getAccountId(uri));
        ctv.put("suffix",getFileSuffix(((NetWorkFile)obj).getFileName(), ((NetWorkFile)obj).getIsFile()));
        return ctv;
    }

    /**
     * These defaults return null or false, so each operation fails unless a subclass overrides it.
     */
    public NetWorkFile getFile(Uri uri) {
        //impl this method to get files
        return null;
    }

    public boolean uploadFile(String localPath, Uri uri,long size) {
        //impl this method to upload file
        return false;
    }

    public boolean downloadFile(Uri uri, String desPath,long size) {
        //impl this method to download file
        return false;
    }

    public ArrayMap<String, NetWorkFile> getFiles(Uri uri, Uri uri1) {
        return null;
    }

    public boolean rename(Uri uri, Uri uri1) {
        return false;
    }

    @Override
    public String getFileName(Object o) {
        return null;
    }

    @Override
    public String[] getAllProjection(Uri uri) {
        String[] database_all_columns = new String[2];
        String prefix = getUriPrefix(uri);
        String maps = "'" + prefix + File.separator + getAccountId(uri) + "' || _data as uri";
        System.arraycopy(new String[] {"*", maps}, 0, database_all_columns, 0, 2);
        return database_all_columns;
    }


    /**
     * Negative ids, such as the -1 used by openFile, send nothing.
     */
    public static void sendUpdateBroadcast(int progressTaskId,long currSize) {
        if (progressTaskId >= 0) {
            Intent intent = new Intent();
            intent.setAction("intent_copy_cloud");
            intent.putExtra("progress_values", currSize);
            intent.putExtra("copy_progress_id", progressTaskId);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Command names for call(); a name is dispatched here only if this class declares a (String,
     * Bundle) method with it, and other names go to the superclass.
     */
    public static final String FTP_LOGIN = "ftpLogin";
    public static final String OPEN_FILE = "openFile";
    public static final String CLOSE_PLUGIN_SERVER = "closePluginServer";
    public static final String CLOUD_COPY_INTERFACE = "cloudCopyInterface";
    public static final String SYNC_SERVICE_COMMAND = "syncServiceCommand";
    public static final String SYNC_PERIOD_COMMAND = "syncPeriodCommand";
    public static final String MONITOR_LOCAL_COMMAND = "monitorLocalCommand";

    @Override
    public Bundle getThumbRemoteView(String filePath, Bundle bundle) {
        Bundle ret = new Bundle();
        ret.putBoolean("download_for_thumb",false);
        if(filePath!=null && bundle!=null) {
            Uri srcUri = Uri.parse(filePath);
            int providerId = getContentProviderId();
            String path = buildPath(srcUri);
            if(path.contains(".")) {
                path = path.substring(0,path.lastIndexOf("."));
            }
            path = path.replace("/","@");
            String md5Path = Md5Utils.md5(""+providerId+getAccountId(srcUri));
            Bundle info = CommonUtils.buildThumbBundle(md5Path+path+".png");
            if(info!=null) {
                Uri desUri = FeContentProviderContractBase.buildLocalFileUri(info.getString("plugin_temp_path"));
                // If the helper reports download_for_thumb as already true, the uris are returned
                // without copying.
                if(info.getBoolean("download_for_thumb")) {
                    ret = new Bundle();
                    ret.putBoolean("download_for_thumb",true);
                    ret.putParcelable("desUri",desUri);
                    ret.putParcelable("srcUri",srcUri);
                } else {
                    ret.putParcelable("srcUri",Uri.parse(filePath));
                    ret.putParcelable("desUri",desUri);
                    ret.putBoolean("not_send_update_broadcast",true);
                    // A desContentId of 1 is below the network range, so cloudCopyInterface takes
                    // its download branch. progressTaskId is not set, so it reads as 0.
                    ret.putInt("desContentId",1);
                    ret.putInt("srcContentId",providerId);

                    ret = cloudCopyInterface(filePath, ret);
                    if(ret.getBoolean("copy")) {
                        ret = new Bundle();
                        ret.putParcelable("desUri",desUri);
                        ret.putBoolean("download_for_thumb",true);
                    } else {
                        // On failure the temporary file is removed and the copy result bundle is
                        // returned, which has no download_for_thumb entry.
                        new File(info.getString("plugin_temp_path")).delete();
                    }
                }



            }

        }
        return ret;
    }

    /**
     * Downloads a remote file into a temporary local file so that it can be opened. The name
     * passed to buildTempFileBundle is the path without its first character.
     */
    public Bundle openFile(String filePath, Bundle bundle) {
        Bundle ret = new Bundle();
        ret.putBoolean("download_for_open_file",false);
        if(filePath!=null) {
            Uri srcUri = Uri.parse(filePath);
            int providerId = getContentProviderId();
            int accountId = getAccountId(srcUri);
            String path = buildPath(srcUri);
            String name = path.substring(1);
            Bundle info = CommonUtils.buildTempFileBundle(providerId+"",name,accountId);
            if(info!=null) {
                Uri desUri = FeContentProviderContractBase.buildLocalFileUri(info.getString("plugin_temp_path"));
                if(info.getBoolean("download_for_open_file")) {
                    ret = new Bundle();
                    ret.putBoolean("download_for_open_file", true);
                    ret.putParcelable("desUri", desUri);
                    ret.putParcelable("srcUri", srcUri);
                } else{
                    ret.putParcelable("srcUri", Uri.parse(filePath));
                    ret.putParcelable("desUri",desUri);
                    ret.putBoolean("not_send_update_broadcast",false);//open File
                    // With id -1, sendUpdateBroadcast sends no progress broadcasts during this
                    // download.
                    ret.putInt("progressTaskId",-1);//openFile
                    ret.putInt("desContentId",1);
                    ret.putInt("srcContentId",providerId);

                    ret = cloudCopyInterface(filePath,ret);
                    if(ret.getBoolean("copy")) {
                        ret = new Bundle();
                        ret.putBoolean("download_for_open_file",true);
                        ret.putParcelable("desUri",desUri);
                        ret.putParcelable("srcUri",srcUri);
                    } else {
                        new File(info.getString("plugin_temp_path")).delete();
                    }
                }


            }
        }
        return ret;
    }

    /**
     * Maps a progress task id to whether its copy was cancelled. It has no initializer here and
     * must be assigned before cloudCopyInterface or setCopyCancel uses it.
     */
    public static ArrayMap<Integer,Boolean> copyCancel;
    public static ArrayMap<Integer,Boolean> getCopyCancel() {
        return copyCancel;
    };
    public static void setCopyCancel(int progressTaskId,boolean cancelled) {
        copyCancel.put(progressTaskId,cancelled);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Root row for an account: _data and title are both "/", and parent is stored as the string
     * "-1".
     */
    private ContentValues getRootFileValues(Uri uri) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("parent", String.valueOf(-1));
        contentValues.put("accountId", getAccountId(uri));
        contentValues.put("_data", "/");
        contentValues.put("title", "/");
        return contentValues;
    }

    protected boolean searchUri(Uri uri) {
        // Checks for "?search" anywhere in the uri string, not only in its query part.
        return uri.toString().contains("?search");
    }

    /**
     * Deleting any row with the same title before inserting keeps each search text stored once.
     */
    protected void addSearchHistory(String searchText) {
        Uri uri = Uri.parse("content://obbetra.filexpertcore.contentprovider.searchistory");
        FeContentProviderClient feContentProviderClient = new FeContentProviderClient(context,"obbetra.filexpertcore.contentprovider.searchistory");
        feContentProviderClient.delete(uri,  "title = ?", new String[]{searchText});
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", searchText);
        feContentProviderClient.insert(uri, contentValues);
    }

    public String getFileSuffix(String filePath, int isFile) {
        // An isFile value of 1 marks a file; any other value is passed as a folder.
        return FileHelper.getExtension(filePath, isFile == 1);
    }

    /**
     * Does nothing beyond returning an empty bundle when there is no plugin application instance.
     */
    public Bundle closePluginServer(String method, Bundle bundle) {
        PluginApplicationBase application = PluginApplicationBase.getPluginInstance();
        if (application != null) {
            application.stopTransmitServer();
        }
        return new Bundle();
    }


    public TableDao getSyncTable() {
        return null;
    }
    public TableDao getSyncHistoryTable() {
        return null;
    }

    /**
     * accountId defaults to 1. A sync is requested only when both the local path and the network
     * uri are present; the reply is an empty bundle either way.
     */
    public Bundle syncServiceCommand(String method, Bundle bundle) {
        String localPath = bundle.getString(SyncConstants.localFilePathKey);
        Uri netFile = bundle.getParcelable(SyncConstants.netFileUriKey);
        int accountId = bundle.getInt(SyncConstants.accountIdKey,1);
        if(localPath!=null && netFile!=null) {
            SyncServiceStarter.requestFileSync(localPath, netFile, CallKeys.AUTO_SYNC,accountId);
            return new Bundle();
        } else {
            return new Bundle();
        }
    }

    public Bundle syncPeriodCommand(String method, Bundle bundle) {
        long period = bundle.getLong(SyncConstants.syncPeriod);
        int accountId = bundle.getInt(SyncConstants.accountIdKey,1);
        // The account id is read, but the period is set without it.
        SyncServiceStarter.setSyncPeriod(period);
        return new Bundle();
    };

    public Bundle monitorLocalCommand(String method, Bundle bundle) {
        // A true flag stops all syncing for the account; false requests that it start.
        boolean isStop = bundle.getBoolean(SyncConstants.syncMonitorLocal);
        int accountId = bundle.getInt(SyncConstants.accountIdKey,1);
        if (isStop) {
            SyncServiceStarter.stopSyncAll(accountId);
        } else {
            SyncServiceStarter.requestStartSync(accountId);
        }
        return new Bundle();
    }

    @Override
    public int getAccountId(Uri uri) {
        String prefix = getUriPrefix(uri);
        String url = uri.toString().substring(prefix.length()+1);
        String accountId = url.substring(0,url.indexOf("/"));
        return Integer.decode(accountId);
    }

    public static class copyProcessCancelSignalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "copy_progress_id" extra marks id 0 as cancelled.
            if (intent.getAction().equals("copy_cancel")) {
                int progressTaskId = intent.getIntExtra("copy_progress_id", 0);
                NetWorkContentProviderBase.setCopyCancel(progressTaskId,true);
            }
        }
    }
}

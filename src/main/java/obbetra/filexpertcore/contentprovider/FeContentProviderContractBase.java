/*
 * Holds the shared contract for the local file content provider: the authority and URI prefixes,
 * converters between file paths and content URIs, readers for capability flags in a config Bundle,
 * and name constants for call extras, result codes and cursor columns. buildLocalFileUri and
 * buildLocalFileString strip a leading slash from a path and append the rest to
 * LOCAL_URI_PATH_PREFIX plus a separator. buildLocalFilePath cuts that prefix off again but leaves
 * the separator, so a round trip restores the leading slash. The is* helpers return false when the
 * Bundle is null or the flag is absent, since Bundle.getBoolean defaults to false.
 */
package obbetra.filexpertcore.contentprovider;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

public class FeContentProviderContractBase {

    public static final String LOCAL_AUTH = "obbetra.filexpertcore.contentprovider.local";
    public static final String LOCAL_URI_PREFIX = "content://" + LOCAL_AUTH + "/local/";
    public static final String LOCAL_URI_PATH_PREFIX = LOCAL_URI_PREFIX + "path";
    public static final int ROOT_PARENT_ID = -1;
    public static final int NO_PROGRESS = -1;
    public static final String MIME_DIR = "vnd.android.document/directory";

    public static final String MODE_READ = "mode_read";
    public static final String MODE_READ_WRITE = "mode_read_write";
    public static final String MODE_WRITE = "mode_write";

    public static String buildLocalFilePath(Uri uri) {
        return buildLocalFilePath(uri.toString());
    }

    public static String buildLocalFilePath(String uri) {
        return  uri.substring(LOCAL_URI_PATH_PREFIX.length());
    }

    public static Uri buildLocalFileUri(String path) {
        Uri uri = null;
        // A null or empty path yields a null Uri instead of a URI for the root.
        if (!TextUtils.isEmpty(path)){
            // Only one leading slash is removed, which keeps the separator appended below from
            // doubling for an absolute path.
            if(path.substring(0, 1) .equals("/")){
                path = path.substring(1, path.length());//去根目录的斜杠
            }
            uri = Uri.parse(LOCAL_URI_PATH_PREFIX + File.separator + path);
        }
        return uri;
    }

    /**
     * Builds the same text as buildLocalFileUri without parsing it into a Uri, and also returns
     * null for a null or empty path.
     */
    public static String buildLocalFileString(String path) {
        String uri = null;
        if (!TextUtils.isEmpty(path)){
            if(path.substring(0, 1) .equals("/")){
                path = path.substring(1, path.length());//去根目录的斜杠
            }
            uri = LOCAL_URI_PATH_PREFIX + File.separator + path;
        }
        return uri;
    }

    /**
     * The config Bundle may be null; each flag is read under its CallKeys name.
     */
    public static boolean isSupportStream(Bundle configBundle) {
        return configBundle != null && configBundle.getBoolean(CallKeys.ISSUPPORTSTREAM);
    }

    //是否支持延迟加载
    public static boolean isDelayLoading(Bundle configBundle) {
        return configBundle != null && configBundle.getBoolean(CallKeys.ISDELAYLOADING);
    }

    public static boolean isSupportTab(Bundle configBundle) {
        return configBundle != null && configBundle.getBoolean(CallKeys.ISSUPPORTTAB);
    }

    /**
     * Describes which operation a request performs, and travels with its arguments in
     * FeV7ContentProvider.SqlParameter.
     */
    public enum ActionType {
        QUERY,//查询

        DELETE,//删除

        UPDATE,//更新

        INSERT//插入
    }

    /**
     * Names for extras keys and values exchanged through the provider's call() method, plus the
     * integer result codes and file suffixes.
     */
    public static class CallKeys {

        public static final String ACTION = "action",
                CONTENTPROVIDERID = "contentProviderId",//content provider id
                SRCCONTENTID = "srcContentId",
                DESCONTENTID = "desContentId",
                SRCPATH = "srcPath",
                DESPATH = "desPath",
                SRCURI = "srcUri",
                DESURI = "desUri",
                MODE = "mode",
                CURRENTID = "currentId",
                UITYPE = "ui_type",
                TAB_NAME = "tab_name",
                TAB_URI = "tab_uri",
                PLUGINNAME = "plugin_name",
                PROGRESSTASKID = "progressTaskId",
                ROOTCOPYINTERFACE = "rootCopyInterface";

        public static final String
                    RESTOLDSAFEBOX = "restOldSafebox",
                    DELETE_TO_RECYCLE = "deleteToRecycle";

        public static  final  String   ISSUPPORTSTREAM = "isSupportStream",
                                                ISSUPPORTTAB = "isSupportTab",
                                                ISDELAYLOADING = "isDelayLoading",
                                                ISSUPPORTSEARCH= "isSupportSearch";
        /**
         * Integer status codes; FAILED is 0, so a default-initialised int reads as failure.
         */
        public static final  int SUCCESS = 1,       //成功
                                FAILED = 0,         //失败
                                EXISTED = 2,        //已存在
                                ERROROPERATION = 3, //错误操作
                                APPLYTOALL = 4;        //应用于所有

        /**
         * Plays the same role as NO_PROGRESS in the outer class, and both equal -1.
         */
        public static final int NOPROGRESSTASKID = -1;//表示没有进度

        public static final boolean DELETESHRREDER = false,
                                    DELETEDIRECTLY = true;

        public static final String MOVE = "move",                           //剪切
                                        COPY = "copy",                      //复制
                                        COPYTOSAFEBOX = "copyToSafebox",    //放入保险柜
                                        SHRREDER = "shrreder",              //粉碎
                                        DELETE = "delete",                  //删除文件
                                        ZIP_SUFFIX = ".zip",
                                        RAR_SUFFIX = ".rar",
                                        APK_SUFFIX = ".apk",
                                        TXT_SUFFIX = ".txt",
                                        SENVENZ_SUFFIX = ".7z";

        public static final String DELETEURIS = "deleteUris";
        public static final String HASACCOUNT = "has_account",
                                    ISRENAME = "isrename",
                                    ISFILE   = "isFile",
                                    HASTHUMB = "has_thumb",
                                    FILEINSIDEFOLDERSIZE = "fileInsideFolderSize",
                                    RESTORE_FROM_RECYCLE= "restoreFromRecycle",
                                    NETWORK_COPY_COVER = "copyCover",
                                    PROGRESS = "progress",
                                    FLAG_HIDE_DIR = "soh",//start of heading
                                    FLAH_DIR = "stx",//start of text
                                    FLAH_FILE_EXTENSION = "~";//tilde
    }

    /**
     * Cursor column names; DATA, DATE_MODIFIED, SIZE and MIME_TYPE reuse the MediaStore column
     * names, so rows share their names with media columns.
     */
    public static class Columns {
        public static final String _ID = "_id";
        public static final String _COUNT = "_count";
        public static final String TITLE = "title";
        public static final String IS_FILE="is_file";
        public static final String FE_URI="uri";
        public static final String DATA= MediaStore.MediaColumns.DATA;
        public static final String DATE_MODIFIED= MediaStore.MediaColumns.DATE_MODIFIED;
        public static final String SIZE = MediaStore.MediaColumns.SIZE;
        public static final String MIME_TYPE = MediaStore.MediaColumns.MIME_TYPE;
        /**
         * Lists eight columns and leaves out _ID, FE_URI, REFRESH and SUFFIX. The forward
         * reference to PARENT is a compile-time constant, so it yields "parent" rather than null.
         */
        public static final String[] ALL_KEYS = new String[]{
                DATA, _COUNT, TITLE, SIZE, MIME_TYPE, DATE_MODIFIED,IS_FILE,Columns.PARENT
        };
        public static final String REFRESH = "refresh";
        public static final String SUFFIX = "suffix";
        public static final String PARENT = "parent";
    }
}

/*
 * Static helpers for finding storage volumes and measuring their space, reading and copying
 * streams, mapping names to MIME types, loading thumbnails and refreshing file-type totals.
 * Secondary storage comes from the SECONDARY_STORAGE variable or from a scan of the mount
 * command's output, and isSecondaryStoragePath and hasEnoughSpace may repeat that scan on every
 * call. Thumbnail loading turns a content URI into a file path and id, then dispatches by file
 * type to ThumbnailHelper or CommonUtils. updateStatistics queries a content provider and stores
 * document and zip counts and sizes in both SettingsStore and SizeValues.
 */
package obbetra.filexpertcore.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import valvolio.Gfile.GFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.activity.documentkey.DocumentKeys;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.settings.SettingsStore;
import obbetra.filexpertcore.settings.SizeValues;
import obbetra.filexpertcore.thumbnail.ThumbnailHelper;

public class FileHelper {
    private static Context appContext = null;
    /**
     * Result of the latest listMountedStorages call; null until the first scan, then replaced by a
     * new list on each later scan.
     */
    public static List<String> mountedStorages = null;
    /**
     * Three outcomes: null when the external storage directory is missing, an empty string when it
     * exists but is not in the MEDIA_MOUNTED state, and otherwise its path.
     */
    public static String getExternalStoragePath() {
        return fileExists(Environment.getExternalStorageDirectory()
                .getAbsolutePath()) ? (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState())) ? Environment
                .getExternalStorageDirectory().getPath()
                : "" : null;
    }

    private static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * Prefers SECONDARY_STORAGE when it names an existing path. Otherwise it takes the first
     * scanned mount point whose lowercased path contains "sd", "card" or "ext", and returns null
     * when none does.
     */
    public static String getSecondaryStoragePath() {
        try {
            String result = System.getenv("SECONDARY_STORAGE");
            if(result != null && new File(result).exists())
                return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        List<String> list = FileHelper.listMountedStorages();
        String tmp = null;
        for (String s : list) {
            // The test applies to the whole path, so "/storage/extSdCard" matches through "ext",
            // and list order decides between several candidates.
            if (s.toLowerCase().contains("sd") || s.toLowerCase().contains("card") || s.toLowerCase().contains("ext")) {
                tmp = s;
                break;
            }
        }
        return tmp;
    }

    // 获取除主存储外的所有可写sd卡
    public static List<String> listMountedStorages() {
        // Every call reruns the scan and replaces mountedStorages, so each call starts a new
        // process.
        mountedStorages = scanMountedStorages();
        return mountedStorages;
    }

    // 扫描所有sd卡
    private static List<String> scanMountedStorages() {
        List<String> storages = new ArrayList<String>();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("mount");
            // waitFor returns the exit code, so any non-negative status lets parsing go ahead, and
            // the output is read only after the process has exited.
            if (process.waitFor() >= 0) {
                List<MountInfo> mounts = MountInfo.parseMounts(readToString(process
                        .getInputStream()));
                for (MountInfo info : mounts) {
                    // Keeps a mount point only if it is writable and is not the primary external
                    // storage path itself.
                    if (new File(info.mountPoint).canWrite() && (!info.mountPoint.equals(Environment
                            .getExternalStorageDirectory().getAbsolutePath()))) {
                        // A mount can be another view of primary storage. When its "available /
                        // total" string equals the primary one, it is treated as the same volume
                        // and dropped.
                        if (!getStorageUsage(appContext, info.mountPoint).equals(
                                getStorageUsage(appContext, Environment
                                        .getExternalStorageDirectory().getAbsolutePath()))) {
                            storages.add(info.mountPoint);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroying the process in finally releases it even when parsing throws. After an
            // exception the list keeps whatever was added before it.
            if (null != process)
                process.destroy();
        }
        return storages;
    }

    /**
     * Example: 1610612736 bytes free of 8589934592 gives "1.50 GB / 8.00 GB".
     */
    public static String getStorageUsage(Context context, String path) {
        String availableSpace = formatSize(getAvailableBytes(path));
        String totalSpace = formatSize(getTotalBytes(path));
        return availableSpace.trim() + " / " + totalSpace.trim();
    }

    /**
     * A null path gives 0. A path that StatFs cannot stat makes its constructor throw instead.
     */
    public static long getAvailableBytes(String path) {
        if (path == null)
            return 0;
        StatFs statFs = new StatFs(path);
        statFs.restat(path);

        long result;
        if (SdkVersion.getSdkInt() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } else {
            // Each int is widened before multiplying. 4096-byte blocks times 1,000,000 blocks is
            // 4,096,000,000, which is past the int maximum of 2,147,483,647.
            result = (long) statFs.getBlockSize()
                    * (long) statFs.getAvailableBlocks();
        }

        return result;
    }

    public static long getTotalBytes(String path) {
        if (path == null)
            return 0;
        StatFs statFs = new StatFs(path);
        statFs.restat(path);

        long result;
        if (SdkVersion.getSdkInt() >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            result = statFs.getBlockSizeLong() * statFs.getBlockCountLong();
        } else {
            result = (long) statFs.getBlockSize()
                    * (long) statFs.getBlockCount();
        }

        return result;
    }

    /**
     * Uses binary units with strict less-than thresholds: 1023 gives "1023 Bytes", 1536 gives
     * "1.50 KB" and 5368709120 gives "5.00 GB". Anything at 1 GB or above stays in GB, and
     * negative sizes fall into the Bytes branch.
     */
    public static String formatSize(long size) {
        DecimalFormat df = new DecimalFormat("######0.00");
        double doubleValue;
        if (size < 1024)
            return size + " Bytes";

        if (size < 1024 * 1024) {
            doubleValue = (double) size / 1024;
            return df.format(doubleValue) + " KB";
        }

        if (size < 1024 * 1024 * 1024) {
            doubleValue = (double) size / (1024 * 1024);
            return df.format(doubleValue) + " MB";
        }

        doubleValue = (double) size / (1024 * 1024 * 1024);
        return df.format(doubleValue) + " GB";
    }

    public static String readToString(InputStream in) throws IOException {
        return readToString(in, "UTF-8");
    }

    public static String readToString(InputStream in, String encoding)
            throws IOException {
        return readText(in, encoding, "\n");
    }

    /**
     * Reads line by line and appends split after every line, including the last one. With split
     * "\n", "a\r\nb" becomes "a\nb\n", because \n, \r and \r\n endings are all replaced. A null
     * stream gives "".
     */
    public static String readText(InputStream in, String encoding, String split)
            throws IOException {
        if (in == null )
            return "";
        StringBuilder sb = new StringBuilder();
        InputStreamReader r;
        try {
            r = new InputStreamReader(in, encoding);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to UTF-8 instead of failing.
            r = new InputStreamReader(in, "UTF-8");
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(r);
            String line = br.readLine();
            while (line != null) {
                sb.append(line + split);
                line = br.readLine();
            }
            return sb.toString();
        } finally {
            // 安全的关闭输入流以及缓存读取器
            IoUtils.closeQuietly(in, br, r);
        }
    }


    public static String resolveUri(Uri uri) {
        return null;
    }


    /**
     * 获取扩展名
     */
    public static String getExtension(String name, boolean isFile) {
        // For a folder (isFile false) it returns one of two fixed tags, chosen by whether the name
        // begins with a dot. For a file it returns the lowercased text from the last dot, dot
        // included: "Photo.JPG" gives ".jpg". Names with no dot, or starting with one, give "~".
        if (!isFile) {
            if (name.startsWith("."))
                return "soh";
            else
                return "stx";
        } else {
            if (name.contains(".") && !name.startsWith("."))
                return name.substring(name.lastIndexOf(".")).toLowerCase();
            else
                return "~";
        }
    }
    public static String getMimeType(File file) {
        if (file.isDirectory()) {
            return "vnd.android.document/directory";
        }
        final String type = CommonUtils.getFileExtension(file.getPath()).toLowerCase();
        String retval;
        // The fixed cases are checked before MimeTypeMap, so they win even when the platform knows
        // the extension. Anything else falls back to MimeTypeMap and then to
        // application/octet-stream.
        switch (type) {

            case "7z":
                retval = "application/x-7z-compressed";
                break;
            case "epub":
                retval = "application/epub";
                break;
            case "help":
                retval = "application/help";
                break;
            case "chm":
                retval = "application/chm";
                break;
            case "umd":
                retval = "application/umd";
                break;
            case "xps":
                retval = "application/xps";
                break;
            case "flv":
                retval = "video/x-flv";
                break;
            case "mkv":
                retval = "video/x-matroska";
                break;
            default:
                retval = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        type.toLowerCase());
                if (retval == null) {
                    retval = "application/octet-stream";
                }
                break;
        }
        return retval;
    }

    /**
     * Unlike getMimeType, this asks MimeTypeMap first and uses the fixed table only to fill gaps,
     * and it has no directory case.
     */
    public static String getMimeTypeFromName(String namepath) {
        int index = namepath.lastIndexOf(".");
        // With no dot, index is -1 and the whole name is used as the extension. The platform
        // lookup lowercases it, but the switch compares the raw text.
        final String type = namepath.substring(index + 1);
        String retval;
        retval = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                type.toLowerCase());
        if (retval == null) {
            switch (type) {
                case "7z":
                    retval = "application/x-7z-compressed";
                    break;
                case "epub":
                    retval = "application/epub";
                    break;
                case "help":
                    retval = "application/help";
                    break;
                case "chm":
                    retval = "application/chm";
                    break;
                case "umd":
                    retval = "application/umd";
                    break;
                case "xps":
                    retval = "application/xps";
                    break;
                case "mkv":
                    retval = "video/x-matroska";
                    break;
                default:
                    retval = "application/octet-stream";
                    break;
            }
        }
        return retval;
    }

    /**
     * Matches against the secondary root either by prefix or, for paths under /mnt, by the root's
     * last name segment. The path "/" and devices without a secondary root give false.
     */
    public static boolean isSecondaryStoragePath(String newPath) {
        if (newPath.equals("/"))
            return false;
        if (FileHelper.getSecondaryStoragePath() == null)
            return false;
        if (newPath.startsWith(FileHelper.getSecondaryStoragePath()))
            return true;

        // Example: with root "/storage/sdcard1", the path "/mnt/sdcard1/DCIM" becomes
        // "sdcard1/DCIM" once "/mnt" and the slash are removed. That starts with "sdcard1", so it
        // counts.
        if (newPath.startsWith("/mnt")) {
            String secondStorage = newPath.substring(4);
            if (secondStorage.startsWith("/")) {
                secondStorage = secondStorage.substring(1);
            }
            if (secondStorage.startsWith(new File(FileHelper.getSecondaryStoragePath()).getName())) {
                return true;
            }
        }
        return false;
    }



    /**
     * 谨慎处理返回值，不确保存在
     */
    public static String getFileExpertDir() {
        String retval;
        // When external storage isn't mounted, it uses the private "fe_private" directory from the
        // current activity, which Context.getDir creates if needed.
        if (isExternalStorageMounted()) {
            retval = Environment.getExternalStorageDirectory().getPath()
                    + File.separator + ".FileExpert";
        } else {
            retval = BaseActivity.getCurrent()
                    .getDir("fe_private", Context.MODE_PRIVATE).getAbsolutePath();
        }
        return retval;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState());
    }

    /**
     * Returns null when the asset can't be opened, so callers must check for null.
     */
    public static InputStream openAsset(String name) {
        InputStream stream = null;
        try {
            stream = BaseActivity.getCurrent().getResources().getAssets()
                    .open(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * 拷贝文件
     *
     * @param _in   输入流
     * @param _out  输出流
     * @param size  文件字节数
     * @throws IOException     捕获IO异常,需要调用者处理
     * @throws SecurityException 捕获安全异常,需要调用者处理
     */
    public static void copyStream(InputStream _in, OutputStream _out, int size) {
        try {
            // Null streams are reported as an IOException, which reaches the caller unchecked like
            // every other I/O failure here.
            if (null == _in || null == _out)
                throw new IOException("intput or output is null !");
            // The buffer length is size when it falls within 1..1 MB. A size of 4096 gives 4096
            // bytes, while 0, negative sizes and 5,000,000 all give 1,048,576 bytes.
            byte[] buffer = new byte[(size > 1024 * 1024 || size < 1) ? (1024 * 1024)
                    : size];
            int read;
            try {
                while (-1 != (read = _in.read(buffer)))
                    _out.write(buffer, 0, read);
            } catch (IOException e) {
                throw e;
            } catch (SecurityException e) {
                throw e;
            } finally {
                // Flushes, then closes both streams even when the copy failed. The output is
                // closed inside the inner finally, so a failed flush still releases it.
                try {
                    _out.flush();
                } finally {
                    IoUtils.closeQuietly(_in);
                    _out.close();
                }
            }
        } catch (IOException IoE) {
            // Rethrows the original IOException unwrapped, even though the method declares no
            // checked exceptions.
            throw sneakyThrow(IoE);
        }
    }

    // 原样抛出受检异常，无需在方法签名中声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception propagates unchanged. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" so the compiler
        // sees the branch end.
        throw (T) thrown;
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete fails on a non-empty
     * directory. If listFiles returns null, nothing inside is removed, and the directory's own
     * delete fails if entries remain.
     */
    public static void deleteRecursively(File file) {
        if (file == null)
            return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0)
                for (File c : files) {// 递归删除所有目录、文件
                    deleteRecursively(c);
                }
        }

        // GFile is told about a path only when the delete succeeded.
        if (file.delete() && file.getPath() != null) {
            GFile.getInstance().onFileDeleted(file.getPath());
        }
    }
    /**
     * Cuts at the last slash: "/sdcard/a.txt" gives "/sdcard" and "/a" gives "/". A path with no
     * slash makes substring throw StringIndexOutOfBoundsException.
     */
    public static String getParentPath(String path) {
        if (null == path) {
            throw new NullPointerException();
        }
        int index = path.lastIndexOf("/");
        String parentPath = path.substring(0, index);
        if (parentPath.isEmpty()) {
            parentPath = "/";
        }
        return parentPath;
    }

    /**
     * 将一个时间字符串以format为转型格式转换成当前时间的时间戳形式
     */
    public static long parseTime(String time, String format) {
        long mTime = new Date().getTime();
        Calendar ca = Calendar.getInstance();
        // The offset is read for the current moment, not for the parsed date, so it can differ
        // from that date's offset across a daylight-saving change.
        long offset = ca.getTimeZone().getOffset(mTime);
        DateFormat df = new SimpleDateFormat(format);
        try {
            Date date = df.parse(time);
            mTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The result is moved forward by the zone offset, for example 28,800,000 ms in a UTC+8
        // zone. When parsing fails, it returns the current time plus that offset.
        return mTime + offset;
    }
    /**
     * 获取扩展名
     * */
    public static String getExtension(File file) {
        // Takes the text after the last dot, lowercased. With no dot, lastIndexOf gives -1, so the
        // whole name comes back: "README" gives "readme" and "a.TAR.GZ" gives "gz".
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1, name.length())
                .toLowerCase();
    }
    /**
     * 获取扩展名
     * */
    public static String getLowerExtension(String name) {
        // Same result as getExtension(File) but works from a name. ".bashrc" gives "bashrc", and a
        // name ending in a dot gives "".
        String extension = name.contains(".") ? name.substring(
                name.lastIndexOf('.') + 1, name.length()) : name;
        return extension.toLowerCase();
    }
    /**
     * Treats path as a content URI string. The first query reads the first row's _data as the file
     * path and the second reads _id. With no rows, the path stays null and the id stays 0, so the
     * overload returns null.
     */
    public static Drawable loadThumbnail(Context context, String path, boolean videoMode) {
        String fileUri = null;
        int id = 0;

        Cursor cursor = context.getContentResolver().query(Uri.parse(path),
                null, "_data", null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            fileUri = cursor.getString(cursor
                    .getColumnIndex("_data"));
            cursor.close();
        }
        cursor = context.getContentResolver().query(Uri.parse(path),
                null, "_id", null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor
                    .getColumnIndex("_id"));
            cursor.close();
        }

        return loadThumbnail(context, fileUri, videoMode,id);
    }
    /**
     * Picks a loader from the file name alone, taking the first match in the order APK, image,
     * video, audio. Any other type, or a null path, gives null.
     */
    public static Drawable loadThumbnail(Context context, String path, boolean videoMode, int id) {
        Drawable drawable = null;
        if (path != null) {
            String fileName = new File(path).getName();
            if (FileUtils.isApk(fileName))
                drawable = loadApkIcon(context, path);
            else if (FileUtils.isImage(fileName))
                drawable = loadImageThumbnail(context, path, id, videoMode);
            else if (FileUtils.isVideo(fileName))
                drawable = loadVideoThumbnail(context, path, id);
            else if (FileUtils.isAudio(fileName))
                drawable = loadAlbumArt(context, path, id);
        }
        return drawable;
    }
    protected static Drawable loadApkIcon(Context context, String apkPath) {
        return CommonUtils.loadApkIcon(context.getPackageManager(), apkPath);
    }

    public static Drawable loadImageThumbnail(Context context, String path,
                                       int id, boolean videoMode) {
        return ThumbnailHelper.getThumbnailDrawable(context, path, id,
                videoMode);
    }

    protected static Drawable loadAlbumArt(Context context, String path,
                                                 int id) {
        Bitmap bt = ThumbnailHelper.extractAlbumArt(path, id);
        // Passing the resources lets the drawable scale the bitmap for screen density. A null
        // bitmap gives a null drawable.
        return (bt == null) ? null : new BitmapDrawable(context.getResources(),
                bt);
    }

    protected static Drawable loadVideoThumbnail(Context context, String path, int id) {
        Bitmap bt = ThumbnailHelper.getVideoThumbnail(path, context, id);
        return (bt == null) ? null : new BitmapDrawable(context.getResources(),
                bt);
    }
    /**
     * Does nothing without a current activity. Otherwise it runs the document totals, then the zip
     * totals, then the APK query, all through one provider client.
     */
    public static void updateStatistics() {
        if (BaseActivity.getCurrent() != null) {
            FeContentProviderClient feContentProviderClient = new FeContentProviderClient(
                    BaseActivity.getCurrent(),
                    "obbetra.filexpertcore.contentprovider.local");

            SettingsStore settingsStore = SettingsStore.getInstance();

            computeDocumentStats(feContentProviderClient, settingsStore);

            computeZipStats(feContentProviderClient, settingsStore);

            queryApks(feContentProviderClient, settingsStore);

        }
    }

    /**
     * Only issues the query and closes the cursor; no row is read.
     */
    private static void queryApks(FeContentProviderClient feContentProviderClient,
                           SettingsStore settingsStore) {
        Cursor c = feContentProviderClient.query(
                Uri.parse("content://obbetra.filexpertcore.contentprovider.apk"), null,
                "parent",
                null,
                null);
        if (c != null) {
            c.close();
        }
    }

    private static void computeZipStats(
            FeContentProviderClient feContentProviderClient,
            SettingsStore settingsStore) {
        Uri uri = Uri.parse("content://obbetra.filexpertcore.contentprovider.search/files_type");
        // The selection is the column name mime_type, and the two selection arguments are the
        // comma-joined zip MIME list and the local path root URI.
        Cursor fileCur = feContentProviderClient.query(uri,
                null,
                "mime_type",
                new String[]{
                        CommonUtils.joinWithComma(DocumentKeys.ZIP_MIME),

                        "content://obbetra.filexpertcore.contentprovider.local/local/path/"},
                null);
        int size = 0;
        long zipSize = 0;
        if (fileCur != null && fileCur.getCount() > 0) {
            size = fileCur.getCount();
            int len = fileCur.getCount();
            // The count is the number of rows and the size is the sum of _size: rows of 100, 200
            // and 300 bytes give count 3 and size 600.
            for (int i = 0; i < len; i++) {
                fileCur.moveToPosition(i);
                int index = fileCur.getColumnIndex("_size");
                zipSize += fileCur.getLong(index);
            }
            fileCur.close();
        }
        // Both values are written even for a null or empty cursor, which resets earlier totals to
        // 0.
        settingsStore.putLong("zipsize", zipSize);
        settingsStore.putLong("zipcount", size);
        SizeValues.zipSize = zipSize;
        SizeValues.zipCount = size;
    }

    /**
     * Same steps as computeZipStats, using the document MIME list and the document keys.
     */
    private static void computeDocumentStats(
            FeContentProviderClient feContentProviderClient,
            SettingsStore settingsStore) {
        Uri uri = Uri.parse("content://obbetra.filexpertcore.contentprovider.search/files_type");
        Cursor fileCur = feContentProviderClient
                .query(uri,
                        null,
                        "mime_type",
                        new String[]{
                                CommonUtils
                                        .joinWithComma(DocumentKeys.DOCUMENT_MIME),

                                "content://obbetra.filexpertcore.contentprovider.local/local/path/"}, null);

        int size = 0;
        long documentSize = 0;
        if (fileCur != null && fileCur.getCount() > 0) {
            size = fileCur.getCount();
            int len = fileCur.getCount();
            for (int i = 0; i < len; i++) {
                fileCur.moveToPosition(i);
                int index = fileCur
                        .getColumnIndex("_size");
                documentSize += fileCur.getLong(index);
            }
            fileCur.close();

        }
        settingsStore.putLong("documentsize", documentSize);
        settingsStore.putLong("documentcount", size);
        SizeValues.documentSize = documentSize;
        SizeValues.documentCount = size;
    }

    /**
     * Returns the telephony device id when it is non-empty and neither of the two all-zero
     * strings. Otherwise it returns the Wi-Fi MAC, or "Emulator" when that is empty. Without Wi-Fi
     * connection info, API 9 and later return Build.SERIAL, or "Emulator" when it is empty.
     */
    public static String getDeviceId2(Context context) {

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice, androidId, serial = null;

        tmDevice = tm.getDeviceId();

        androidId = "android_id";

        if (!(TextUtils.isEmpty(tmDevice)) && !tmDevice.equals("000000000000000") && !tmDevice.equals("00000000000000")) {
            //获取设备imei，需要设备支持
            return tmDevice;
        } else {
            //获取wifi mac
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                String s = wi.getMacAddress();
                if (TextUtils.isEmpty(s)) {
                    return "Emulator";
                }
                return s;
            } else {
                //无法获取wifi信息时，使用android id
                if (!(TextUtils.isEmpty(androidId)) && !androidId.equals("android_id")) {
                    return androidId;
                } else {
                    //获取设备序列号，仅支持android 2.3及以上
                    serial = androidId;
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                        serial = android.os.Build.SERIAL;
                    }
                    if (TextUtils.isEmpty(serial)) {
                        return "Emulator";
                    } else {
                        return serial;
                    }
                }
            }
        }
    }

    /**
     * The strings are joined before hashing, so ("ab", "c") and ("a", "bc") give the same digest.
     */
    public static String md5Concat(String s, String s2) {
        return md5(s + s2);
    }

    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android. The method
            // returns null only when MD5 is unavailable.
            digest.update(s.getBytes());
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String toHex(final MessageDigest digest) {

        StringBuilder buf = new StringBuilder();
        byte[] b = digest.digest();
        for (byte aB : b) {
            // Each byte becomes two lowercase hex digits, high nibble first. The 0x0f mask undoes
            // sign extension, so byte -1 gives "ff" and 0x0A gives "0a", and an MD5 digest gives
            // 32 characters.
            buf.append(Integer.toHexString((aB >> 4) & 0x0f));
            buf.append(Integer.toHexString(aB & 0x0f));
        }
        return buf.toString();
    }

    /**
     * A null or empty path counts as 0 bytes free, so only a totalSize of 0 or less passes. With
     * 1000 bytes free, a request for 500 returns true.
     */
    public static boolean hasEnoughSpace(long totalSize, boolean secondary) {
        String finalPath;
        if (secondary) {
            finalPath = getSecondaryStoragePath();
        } else {
            finalPath = getExternalStoragePath();
        }
        long availableSpace = 0;
        if (!TextUtils.isEmpty(finalPath)) {
            availableSpace = FileHelper.getAvailableBytes(finalPath);
        }
        return totalSize <= availableSpace;
    }
}

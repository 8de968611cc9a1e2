/*
 * Static helpers for a file manager: size, duration and date formatting, file-name and path
 * utilities, app folders under a hidden root on external storage, network checks, media store
 * upkeep, locale setup and package queries. Many helpers read BaseActivity.getCurrent() and either
 * fall back to a default or do nothing when it is null. The folder helpers create missing
 * directories as a side effect and return the path as a string. checkNetworkOrPrompt and
 * runPromptAction share the static grantedAction and deniedAction pair, which the dialog listeners
 * consume. hiddenDirs is filled once when the class first loads.
 */
package obbetra.filexpertcore.utils;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import valvolio.Gfile.GFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import obbetra.filexpertcore.FeApplicationBase;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.contentprovider.root.Exec;
import obbetra.filexpertcore.dialog.FeDialog;
import obbetra.filexpertcore.settings.SettingsStore;

public class CommonUtils {

    /**
     * Patterns for SimpleDateFormat. They are public and mutable, and getCurrentDate reads
     * dateFormat at each call, so reassigning it changes that method's output.
     */
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm";
    public static String dateFormat = "yyyy-MM-dd";
    public static String timeFormat = "hh:mm:ss";
    public static String fileNameDateFormat = "yyyy-MM-dd-hh-mm-ss";

    /**
     * Does nothing when BaseActivity.getCurrent() is null. Otherwise the scan runs with the
     * application context and reports to MediaScanListener.
     */
    public static void scanMediaFile(String path) {
        if (BaseActivity.getCurrent() == null) {
            return;
        }
        MediaScannerConnection.scanFile(FeApplicationBase.getInstance(), new String[]{path}, null, new MediaScanListener());
    }

    /**
     * True only when the active network's type is Wi-Fi. Its connection state is not checked,
     * unlike isNetworkConnected; a null active network gives false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Same type test as isWifiConnected, but a mobile network also passes.
     */
    public static boolean isNetworkConnectedWifiOrMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Returns everything before the last separator: "/sdcard/a/b.txt" gives "/sdcard/a" and "/a"
     * gives "". The path must contain a separator; otherwise lastIndexOf returns -1 and substring
     * throws StringIndexOutOfBoundsException.
     */
    public static String getParentPath(String path) {
        return path.substring(0, path.lastIndexOf(File.separator));
    }

    /**
     * Returns the text after the last dot, with any "?fileId=" query trimmed off, so
     * "clip.mp4?fileId=12" gives "mp4". A dot at index 0 does not count, so ".nomedia" and
     * "README" both give "".
     */
    public static String getFileExtension(String filename) {
        String extension = "";
        if (filename.lastIndexOf(".") > 0) {
            extension = filename.substring(filename.lastIndexOf(".") + 1);
            if (extension.contains("?fileId=")) {
                extension = extension.substring(0, extension.lastIndexOf("?fileId="));
            }
        }
        return extension;
    }

    /**
     * Null-tolerant prefix test: "image/png" passes and null fails.
     */
    public static boolean isImageMimeType(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static Drawable getResDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }


    //filePaths -> path,path,path,path,....
    public static String joinWithComma(String[] filePaths) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < filePaths.length; i++) {
            sb.append(filePaths[i]);
            sb.append(",");
        }
        // Only a non-empty array leaves a trailing comma to drop: {"a","b"} builds "a,b," and
        // becomes "a,b". An empty array gives "".
        if (filePaths.length > 0)
            sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Scales by display density and truncates: 5 dp at density 1.5 is 7.5 px, returned as 7.
     */
    public static int dpToPx(int valueInDp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, context.getResources().getDisplayMetrics());
    }

    /**
     * Picks the unit by binary thresholds and prints two decimals above the bytes range: 1536
     * gives "1.50 KB" and 1023 gives "1023 Bytes". Sizes of one GiB or more always stay in GB.
     * DecimalFormat uses the default locale's symbols, so the decimal separator may be a comma.
     */
    public static String formatFileSize(long fileSize) {
        String text = "Bytes";
        DecimalFormat dformat = new DecimalFormat("######0.00");
        if (fileSize < 1024L) {
            text = fileSize + " Bytes";
        } else if (fileSize < 1024.0D * 1024.0D) {
            double value = fileSize / 1024.0D;
            text = dformat.format(value) + " KB";
        } else if (fileSize < 1024.0D * 1024.0D * 1024.0D) {
            double value = fileSize / 1024.0D / 1024.0D;
            text = dformat.format(value) + " MB";
        } else {
            double value = fileSize / 1024.0D / 1024.0D / 1024.0D;
            text = dformat.format(value) + " GB";
        }
        return text;
    }

    /**
     * A new SimpleDateFormat per call means no formatter state is shared between threads.
     */
    public static String getCurrentDate() {
        Date date = new Date();
        return new SimpleDateFormat(dateFormat).format(date);
    }

    public static void showToast(Context context, int id) {
        Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts a ShowToastRunnable to the current activity's UI thread. With no current activity the
     * message is dropped silently.
     */
    public static void showToastOnUiThread(int id) {
        BaseActivity mainActivity = BaseActivity.getCurrent();
        if (mainActivity != null)
            mainActivity.runOnUiThread(new ShowToastRunnable(mainActivity, id));
    }

    /**
     * Estimates how many 72 dp rows fit after reserving 96 dp of height. A 1920 px display at
     * density 3 gives (1920 - 288) / 216 = 7 by integer division. With no current activity it
     * falls back to 7.
     */
    public static int getMaxRows() {
        int maxRows;
        Context context = BaseActivity.getCurrent();
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int height = display.getHeight() - CommonUtils.dpToPx(96, context);
            int rowheight = CommonUtils.dpToPx(72, context);
            maxRows = height / rowheight;
        } else {
            maxRows = 7;
        }
        return maxRows;
    }

    /**
     * Width in pixels of the default display, read with the deprecated Display.getWidth.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns the first entry from MountInfo.getWritableMounts whose lowercased path contains
     * "sd", "card" or "ext", so the list order decides between several matches. Returns null when
     * nothing matches.
     */
    public static String getSdCardPath() {
        String sdpath = null;
        List<String> writableMounts = MountInfo.getWritableMounts();
        Iterator<String> it = writableMounts.iterator();
        while (it.hasNext()) {
            String mountPath = it.next();
            if (mountPath.toLowerCase().contains("sd") ||
                    mountPath.toLowerCase().contains("card") ||
                    mountPath.toLowerCase().contains("ext")) {
                sdpath = mountPath;
                break;
            }
        }
        return sdpath;
    }

    /**
     * Default overloads: UTF-8, with "\n" after every line.
     */
    public static String readStream(InputStream stream) throws IOException {
        return readStream(stream, "UTF-8");
    }

    public static String readStream(InputStream stream, String charset) throws IOException {
        return readStream(stream, charset, "\n");
    }

    /**
     * Returns "" for a null stream. Every line, the last one included, is followed by linesplit,
     * so "a\r\nb" read with "\n" gives "a\nb\n". An unsupported charset name falls back to UTF-8.
     * The caller's stream and both readers go to IoUtils.closeQuietly in finally, both on normal
     * return and when reading throws.
     */
    public static String readStream(InputStream stream, String charset, String linesplit) throws IOException {
        String result = "";
        if (stream != null) {
            StringBuilder builder = new StringBuilder();
            InputStreamReader is;
            try {
                is = new InputStreamReader(stream, charset);
            } catch (UnsupportedEncodingException e) {
                is = new InputStreamReader(stream, "UTF-8");
            }
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(is);
                String line = "";
                // readLine strips \n, \r\n or \r, so the result uses only linesplit, whatever line
                // endings the source had.
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append(linesplit);

                }
            } finally {
                IoUtils.closeQuietly(stream, reader, is);
            }
            result = builder.toString();
        }
        return result;
    }

    // duration is given in seconds
    public static String formatDuration(long duration) {
        String timeString = "";
        // Zero and negative durations print "00:00".
        if (duration <= 0L) {
            timeString = "00:00";
        } else {
            long min = duration / 60;
            // Under an hour it prints mm:ss: 125 s gives min 2 and sec 5, so "02:05".
            if (min < 60L) {
                long sec = duration % 60;
                timeString = padTwoDigits(min) + ":" + padTwoDigits(sec);
            } else {
                long hour = min / 60;
                // From 100 hours (360000 s) on, the text is capped at "99:59:59".
                if (hour > 99L) {
                    timeString = "99:59:59";
                } else {
                    min %= 60;
                    // Seconds left after whole hours and minutes: 3725 s gives hour 1, min 62 % 60
                    // = 2 and sec 3725 - 3600 - 120 = 5, so "01:02:05".
                    long sec = duration - 3600 * hour - 60 * min;
                    timeString = padTwoDigits(hour) + ":" + padTwoDigits(min) + ":" + padTwoDigits(sec);
                }
            }
        }
        return timeString;
    }

    /**
     * Pads only 0 to 9 with a leading zero: 7 gives "07", while 12 and -3 are returned as they
     * are.
     */
    public static String padTwoDigits(long value) {
        if (value >= 0 && value < 10) {
            return "0" + Long.toString(value);
        } else {
            return value + "";
        }
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Chooses the recycle bin by string prefix. A path starting with the SD card path gets a
     * .rcycleBin folder inside the card's hidden app folder; anything else gets one under
     * getAppRootDir. Missing levels are created with mkdirs, and its result is not checked.
     */
    public static String getRecycleBinPath(String path) {
        String recbinPath = null;
        String sdPath = getSdCardPath();
        if (sdPath != null && path.startsWith(sdPath)) {
            recbinPath = sdPath + File.separator + ".FileExpert";
            File fexDir = GFile.getFile(recbinPath);
            if (!fexDir.exists()) {
                fexDir.mkdirs();
            }
            recbinPath += File.separator + ".rcycleBin";
            File d = GFile.getFile(recbinPath);
            if (!d.exists()) {
                d.mkdirs();
            }
        } else {
            String appRootDir = getAppRootDir();
            recbinPath = appRootDir + File.separator + ".rcycleBin";
            File d = GFile.getFile(recbinPath);
            if (!d.exists()) {
                d.mkdirs();
            }
        }
        return recbinPath;
    }

    /**
     * Prefers the hidden app folder on primary external storage, created with a single-level
     * mkdir. When storage is not mounted it uses the current activity's private fe_private
     * directory. Returns null when storage is unmounted and there is no current activity;
     * getBoxDir and getTempCacheDir then return null too.
     */
    public static String getAppRootDir() {
        String appRootDir = null;
        if (isExternalStorageMounted()) {
            appRootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + ".FileExpert";
            File rootDir = new File(appRootDir);
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }
        } else if (BaseActivity.getCurrent() != null) {
            File privatePath = BaseActivity.getCurrent().getDir("fe_private", Context.MODE_PRIVATE);
            appRootDir = privatePath.getAbsolutePath();
        }
        return appRootDir;
    }

    /**
     * Returns null when external storage is not mounted. Otherwise the file named fileId in the
     * thumbnail folder is created if missing. download_for_thumb is true when the file already
     * existed and false when it was just created. If creation throws, plugin_temp_path is stored
     * as null and download_for_thumb is left unset.
     */
    public static Bundle buildThumbBundle(String fileId) {
        Bundle info = null;
        Bundle sdcardState = new Bundle();
        if (CommonUtils.isExternalStorageMounted()) {
            String dir = CommonUtils.getAppRootDir() + File.separator + ".pluginThumb";
            File file = new File(dir);
            // mkdir creates only one level, so this relies on getAppRootDir having created the
            // root just before.
            if (!file.exists()) {
                file.mkdir();
            }
            String filename = dir + File.separator + fileId;
            file = new File(filename);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    sdcardState.putBoolean("download_for_thumb", false);
                } catch (IOException e) {
                    e.printStackTrace();
                    filename = null;
                }
            } else {
                sdcardState.putBoolean("download_for_thumb", true);
            }
            sdcardState.putString("plugin_temp_path", filename);
            info = sdcardState;
        }
        return info;
    }

	/**
	 * Relative path that the static block joins to the app root for hiddenDirs.
	 */
	public static final String thumbIconPath = ".feCloudBackUp" + File.separator + ".thumbIcon";

    /**
     * Lays out root/.pluginTmpFileDir/providerId/accountId/filename, creating each level with
     * mkdir. filename may hold its own subfolders, which getParentFile().mkdirs covers.
     * download_for_open_file is true for an existing file and false for a newly created empty one.
     * plugin_temp_path is null when creation fails, and the whole result is null when storage is
     * not mounted.
     */
    public static Bundle buildTempFileBundle(String providerId, String filename, int accountId) {
        Bundle info = null;
        Bundle sdcardState = new Bundle();
        if (CommonUtils.isExternalStorageMounted()) {
            String dir = CommonUtils.getAppRootDir() + File.separator + ".pluginTmpFileDir";
            File d = new File(dir);
            if (!d.exists()) {
                d.mkdir();
            }
            dir += File.separator + providerId;
            d = new File(dir);
            if (!d.exists()) {
                d.mkdir();
            }
            dir += File.separator + accountId;
            d = new File(dir);
            if (!d.exists()) {
                d.mkdir();
            }
            String filepath = dir + File.separator + filename;
            File file = new File(filepath);
            if (!file.exists()) {
                try {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                    sdcardState.putBoolean("download_for_open_file", false);
                } catch (IOException e) {
                    e.printStackTrace();
                    filepath = null;
                }
            } else {
                sdcardState.putBoolean("download_for_open_file", true);
            }
            sdcardState.putString("plugin_temp_path", filepath);
            info = sdcardState;
        }
        return info;
    }

    /**
     * Unlike the type checks above, this requires the active network to be in state CONNECTED, and
     * any network type counts.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Callbacks for the single pending network prompt, set by checkNetworkOrPrompt and cleared by
     * runPromptAction. A second prompt opened before the first is answered replaces both, so the
     * first prompt's buttons would then run the second prompt's actions.
     */
    private static Runnable grantedAction = null;
    private static Runnable deniedAction = null;

    /**
     * Returns true at once when connected, without storing or running either callback. Otherwise
     * it stores the callbacks, shows an error dialog and returns false, so the caller must
     * continue from the callbacks rather than from the return value. One DeniedActionListener
     * instance serves both the Cancel button and dialog cancellation.
     */
    public static boolean checkNetworkOrPrompt(final Activity activity, String tips, Runnable onGranted, Runnable onDenied) {
        if (isNetworkConnected(activity)) {
            return true;
        }
        grantedAction = onGranted;
        deniedAction = onDenied;
		DeniedActionListener denied = new DeniedActionListener();
		FeDialog.Builder builder
				= new FeDialog.Builder(activity);
		builder.setMessage(StringResourceIds.error)
				.setCheckBox(tips)
				.setNegativeButton(StringResourceIds.cancel, denied)
				.setPositiveButton(StringResourceIds.setting, new OpenSettingsClickListener(activity))
				.setOnCancelListener(denied)
				.create()
				.show();
        return false;
    }

    // the network prompt's answer: Settings runs grantedAction, Cancel or back deniedAction; both are let go
    static void runPromptAction(boolean granted) {
        // Both fields are cleared before the action runs. An action that opens a new prompt
        // therefore keeps the callbacks it stores, and a later click cannot run the old ones
        // again.
        Runnable action = granted ? grantedAction : deniedAction;
        grantedAction = null;
        deniedAction = null;
        // A null callback is allowed and is simply skipped.
        if (action != null) {
            action.run();
        }
    }

    /**
     * Looks the package up with the activity and meta-data flags.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager pm) {
        return isPackageInstalled(packageName, pm, PackageManager.GET_ACTIVITIES
                | PackageManager.GET_META_DATA);
    }

    /**
     * An unknown package raises NameNotFoundException, which is swallowed and reported as false.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager pm, int flag) {
        boolean installed = false;
        try {
            PackageInfo pinfo = pm.getPackageInfo(packageName, flag);
            if (pinfo != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return installed;
    }

    /**
     * Returns root/.box, created with mkdir if missing, or null when getAppRootDir finds no root.
     */
    public static String getBoxDir() {
        String boxDir = getAppRootDir();
        if (boxDir == null || TextUtils.isEmpty(boxDir)) {
            boxDir = null;
        } else {
            boxDir += File.separator + ".box";
            File cd = new File(boxDir);
            if (!cd.exists()) {
                cd.mkdir();
            }
        }
        return boxDir;
    }

    /**
     * Returns path unchanged when nothing exists there. Otherwise it splits the name at the last
     * dot and asks buildUniqueFilePath for a free variant, so "docs/report.pdf" gives dir "docs",
     * name "report" and extension ".pdf". A name without a dot gets an empty extension, and
     * ".hidden" gets an empty name with extension ".hidden".
     */
    public static String getUniqueFilePath(String path) {
        String uniFilePath = path;
        File file = GFile.getFile(path);
        String fileName = file.getName();
        if (file.exists()) {
            String dir = file.getParent();
            String purgingName = fileName;
            String extension = "";
            if (fileName.contains(".")) {
                purgingName = fileName.substring(0, fileName.lastIndexOf("."));
                extension = fileName.substring(fileName.lastIndexOf("."), fileName.length());
            }
            uniFilePath = buildUniqueFilePath(dir, purgingName, extension);

        }
        return uniFilePath;
    }

    /**
     * Drops any existing suffix from the last "(" on, so "report(2)" restarts as "report", then
     * tries paths of the form "report(num).pdf". The outer loop runs i = 1, 10, ..., 10^8: nine
     * rounds of nine tries, 81 candidates in all. In the first round nextInt(1) is always 0, so
     * num walks from 1 to 9. Later rounds jump by 1 to i each time, spreading the tries over
     * larger numbers. The random generator is seeded from uptime.
     */
    public static String buildUniqueFilePath(String dir, String fileName, String extension) {
        if (fileName.contains("(") && fileName.contains(")")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("("));
        }
        fileName += "(";
        extension = ")" + extension;
        int begin = 1;
        int end = 1000000000;
        int num = 1;
        Random random = new Random(SystemClock.uptimeMillis());
        String newpath = "";
        // try "name(num)" candidates, jumping by growing random steps
        for (int i = begin; i < end; i *= 10) {
            for (int k = 0; k < 9; k++) {
                newpath = dir + File.separator + fileName + num + extension;
                if (!GFile.getFile(newpath).exists()) {
                    return newpath;
                }
                num += random.nextInt(i) + 1;
            }
        }
        newpath = dir + File.separator + fileName.substring(0, fileName.length() - 1) + extension;
        return newpath;
    }

    /**
     * Returns root/.tempCache, created if missing. TextUtils.isEmpty also covers a null root,
     * which gives null.
     */
    public static String getTempCacheDir() {
        String tcPath = null;
        String appRootDir = getAppRootDir();
        if (TextUtils.isEmpty(appRootDir)) {
            tcPath = null;
        } else {
            tcPath = appRootDir + File.separator + ".tempCache";
            File tc = new File(tcPath);
            if (!tc.exists()) {
                tc.mkdir();
            }
        }
        return tcPath;
    }

    /**
     * Reads _ID from the first row of the query. Any exception, such as from an empty or null
     * cursor, is printed and 0 is returned.
     */
    public static int queryIdFromUri(FeContentProviderClient client, Uri uri) {
        int id = 0;
        try {
            Cursor cursor = client.query(uri, null, MediaStore.MediaColumns._ID, null, null);
            cursor.moveToFirst();
            int idColumn = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            id = cursor.getInt(idColumn);
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Maps audio types and application/ogg to the audio collection, and image and video types to
     * their own collections. For those three it also queues a media scan of filePath; any other
     * type returns null without scanning. mimeType must not be null.
     */
    public static Uri getMediaUriForMime(String mimeType, String filePath) {
        Uri uri = null;
        if (mimeType.startsWith("audio") || mimeType.equals("application/ogg")) {
            uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            CommonUtils.scanMediaFile(filePath);
        } else if (mimeType.startsWith("image")) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            CommonUtils.scanMediaFile(filePath);
        } else if (mimeType.startsWith("video")) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            CommonUtils.scanMediaFile(filePath);
        }
        return uri;
    }

    @SuppressWarnings("deprecation")
    public static void deleteMediaEntry(Context context, String path, String newPath) {
        ContentResolver resolver = context.getContentResolver();
        ContentProviderClient client;
        client = resolver.acquireContentProviderClient(MediaStore.AUTHORITY);
        File file = GFile.getFile(path);
        if (!file.exists()) {
            Uri uri = getMediaUriForMime(FileHelper.getMimeType(file), newPath);
            if (uri != null) {
                try {
                    client.delete(uri, MediaStore.MediaColumns.DATA + " = ? ", new String[]{path});
                } catch (RemoteException ex) {
                    ex.printStackTrace();
                }
            }
        }
        client.release();
    }

    /**
     * Parses the archive, then points sourceDir and publicSourceDir at the file so that loadIcon
     * can read the icon from an uninstalled archive. Any exception gives null. That includes the
     * NullPointerException raised when getPackageArchiveInfo cannot parse the file and returns
     * null.
     */
    public static Drawable loadApkIcon(PackageManager pm, String filePath) {
        try {
            PackageInfo mPackageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            mPackageInfo.applicationInfo.sourceDir = filePath;
            mPackageInfo.applicationInfo.publicSourceDir = filePath;
            return mPackageInfo.applicationInfo.loadIcon(pm);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the settingLanguage preference (default "default") and maps it to a language and an
     * optional country. That locale is written into the context's resource configuration. "usa"
     * sets English with no country, while "default" and unknown values take the JVM default
     * locale. Exceptions are printed.
     */
    public static void applyLanguageSetting(Context context) {
        if (context == null)
            return;
        try {
            String language_name = SettingsStore.getInstance(context).getString("settingLanguage", "default");
            String language = null;
            String country = null;
            switch (language_name) {
                case "zh_cn":
                    language = "zh";
                    country = "CN";
                    break;
                case "zh_tw":
                    language = "zh";
                    country = "TW";
                    break;
                case "usa":
                    language = "en";
                    break;
                case "ru_ru":
                    language = "ru";
                    country = "RU";
                    break;
                case "es_es":
                    language = "es";
                    country = "ES";
                    break;
                case "fr_fr":
                    language = "fr";
                    country = "FR";
                    break;
                case "it_it":
                    language = "it";
                    country = "IT";
                    break;
                case "ja_jp":
                    language = "ja";
                    country = "JP";
                    break;
                case "ko_kr":
                    language = "ko";
                    country = "KR";
                    break;
                case "pt_br":
                    language = "pt";
                    country = "BR";
                    break;
                case "pt_pt":
                    language = "pt";
                    country = "PT";
                    break;
                case "ar_eg":
                    language = "ar";
                    country = "EG";
                    break;
                case "in_id":
                    language = "in";
                    country = "ID";
                    break;
                case "th_th":
                    language = "th";
                    country = "TH";
                    break;
                case "de_de":
                    language = "de";
                    country = "DE";
                    break;
                case "nl_nl":
                    language = "nl";
                    country = "NL";
                    break;
                case "pl_pl":
                    language = "pl";
                    country = "PL";
                    break;
                case "hi_in":
                    language = "hi";
                    country = "IN";
                    break;
                case "tr_tr":
                    language = "tr";
                    country = "TR";
                    break;
                default:
                    language = Locale.getDefault().getLanguage();
                    country = Locale.getDefault().getCountry();
                    if (language == null) {
                        language = "zh";
                        country = "CN";
                    }
                    break;
            }

            // 设置应用语言类型:
            final Resources resources = context.getResources();
            if (resources != null) {
                final Configuration config = resources.getConfiguration();
                // Without a country the locale carries the language only, for example "en".
                final Locale locale = (country != null) ? new Locale(language, country) : new Locale(language);
                config.locale = locale;
                resources.updateConfiguration(config, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a short code: "cn" for language zh or country CN, and "tw" for country TW, which
     * overrides the zh mapping. Otherwise it returns the bare language, such as "en"; zh_HK gives
     * "cn".
     */
    public static String getLocaleCode() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals("zh")) {
            language = "cn";
        }
        String country = Locale.getDefault().getCountry();
        if (country.equals("CN")) {
            language = "cn";
        } else if (country.equals("TW")) {
            language = "tw";
        }
        return language;
    }

    /**
     * Six independent digits from 0 to 9 with leading zeros kept, for example "042917", drawn from
     * an unseeded java.util.Random.
     */
    public static String generateRandomDigits() {
        String randomString = "";
        Random rand = new Random();
        for (int i = 0; i < 6; i++) {
            int r = rand.nextInt(10);
            randomString += r;
        }
        return randomString;
    }

    /**
     * Month and day only, in the pattern MM-dd, which buildApkFileName appends to the file name.
     */
    public static String getShortDate() {
        Date date = new Date();
        return new SimpleDateFormat("MM-dd").format(date);
    }

    /**
     * Builds "label_versionName_MM-dd.apk" from the app label and version name. If the package
     * lookup fails it falls back to "label.apk".
     */
    public static String buildApkFileName(ApplicationInfo appInfo, PackageManager pm) {
        String apkFileName;
        try {
            PackageInfo info = pm.getPackageInfo(appInfo.packageName,
                    PackageManager.GET_META_DATA);
            String version = info.versionName;
            apkFileName = pm.getApplicationLabel(appInfo)
                    + "_" + version
                    + "_" + getShortDate() + ".apk";
        } catch (PackageManager.NameNotFoundException ex) {
            apkFileName = pm.getApplicationLabel(appInfo)
                    + ".apk";
        }
        return apkFileName;
    }

    /**
     * Hidden folders under the app root, filled once by the static block below.
     */
    public static ArrayList<String> hiddenDirs = new ArrayList<String>();

    static {
        // Runs when CommonUtils first loads. getAppRootDir is called at that moment and may create
        // the root folder as a side effect. These paths do not follow later changes in storage
        // state.
        String rootDir = CommonUtils.getAppRootDir() + File.separator;
        hiddenDirs.add(rootDir + ".pluginThumb");
        hiddenDirs.add(rootDir + ".compressionTempDir");
        hiddenDirs.add(rootDir + ".pluginTmpFileDir");
        hiddenDirs.add(rootDir + thumbIconPath);
        hiddenDirs.add(rootDir + ".emailAttachments");
    }

    /**
     * Creates the hidden app folder and a .nomedia marker on primary external storage and, when
     * getSdCardPath finds a card, on the card too. Any exception is swallowed, so a failure
     * silently skips the remaining steps.
     */
    public static void ensureAppDirectories() {
        try {
            // Uses the external storage path directly, without the mounted check that
            // getAppRootDir makes.
            String rootDir = Environment.getExternalStorageDirectory().getPath() + File.separator + ".FileExpert";
            File rDir = GFile.getFile(rootDir);
            if (!rDir.exists()) {
                rDir.mkdir();
            }
            CommonUtils.createNoMediaFile(rootDir);

            String sdPath = CommonUtils.getSdCardPath();
            if (sdPath != null) {
                rootDir = sdPath + File.separator + ".FileExpert";
                rDir = GFile.getFile(rootDir);
                if (!rDir.exists()) {
                    rDir.mkdir();
                }
                CommonUtils.createNoMediaFile(rootDir);
            }
        } catch (Exception e) {
        }

    }

    /**
     * An empty .nomedia file tells the Android media scanner to skip the folder. It is created
     * only when missing, and IO errors are printed.
     */
    public static void createNoMediaFile(String basepath) {
        File nm = GFile.getFile(basepath, ".nomedia");
        if (!nm.exists()) {
            try {
                nm.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the purchase dialog and captures whether the com.android.vending package is installed
     * at this moment. With postcall true the show is posted through runOnUiThread, so it can be
     * called from a background thread. With false the dialog is shown directly, and the caller
     * must already be on the UI thread.
     */
    public static void showPurchaseDialog(final Activity activity, boolean postcall) {
        final PackageManager pm = activity.getPackageManager();
        boolean installed = isPackageInstalled("com.android.vending", pm);
        FeDialog.Builder builder = new FeDialog.Builder(activity);
        builder.setMessage(StringResourceIds.fe_purchase_title);
        builder.setCheckBox(StringResourceIds.dialog_purchase_porkey_msg);
        builder.setPositiveButton(StringResourceIds.purchase_now, new PurchaseClickListener(installed, activity));
        builder.setNegativeButton(StringResourceIds.cancel, new CancelClickListener());
        if (postcall) {
            activity.runOnUiThread(new ShowBuilderRunnable(builder));
        } else {
            builder.create().show();
        }
    }

    private static List<String> illegalFileNameChars = Arrays
            .asList(new String[]{"\\", "/", ":", "*", "?", "\"", "<", ">", "|"});

    /**
     * Runs the id command through Exec and treats the device as rooted only when the returned
     * status is 0 and the output contains "uid=0".
     */
    public static boolean isRooted() {
        StringBuffer sb = new StringBuffer();
        int status = Exec.getInstance().execute("id", sb);
        return status == 0 && sb.toString().contains("uid=0");
    }
}

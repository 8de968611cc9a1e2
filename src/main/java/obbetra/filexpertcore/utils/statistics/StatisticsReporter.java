/*
 * Writes usage events as rows of key, value, time and a queued flag through a content provider
 * whose authority is given at construction. record inserts one event row. increment reads the row
 * for a key, adds one to its numeric value, then updates that row or inserts a new one. Two static
 * pending-download flags are kept both in memory and in SharedPreferences, so a later process can
 * read them back; the in-memory value is only the fallback. Provider calls return false instead of
 * throwing when the provider is absent or fails.
 */
package obbetra.filexpertcore.utils.statistics;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import obbetra.filexpertcore.FeApplicationBase;

/**
 * 统计模块: 把事件作为一行 (keyName, value, time, flag) 写入统计内容提供者。
 * 没有统计服务器, 所以记录只在本地排队 (flag = "0" 表示未上报)。
 */
public class StatisticsReporter {

    // 两种下载途径的统计key: 应用商店 / 直接下载apk
    public static final String storeType = "download_store";
    public static final String apkType = "download_apk";

    static final String FLAG_QUEUED = "0";

    private static final String PREFS_NAME = "statistics";
    private static final String PREF_STORE_DOWNLOAD_PENDING = "store_download_pending";
    private static final String PREF_APK_DOWNLOAD_PENDING = "apk_download_pending";

    private static boolean storeDownloadPending;
    private static boolean apkDownloadPending;

    /**
     * Filled once in the static block. getCodeToPackageMap returns this same map, not a copy.
     */
    private static final Map<Integer, String> codeToPackage = new HashMap<Integer, String>();

    static {
        codeToPackage.put(4099, "com.valvolio.filexpert.plugins.dropbox");
        codeToPackage.put(4100, "com.valvolio.filexpert.plugins.googledrive");
    }

    private final Context context;
    private final String authority;
    private final Uri uri;

    public StatisticsReporter(Context context, String authority) {
        this.context = context;
        this.authority = authority;
        this.uri = Uri.parse("content://" + authority + "/");
    }

    /**
     * 用户去应用商店下载了宿主; 宿主安装时 (PackageStatisticsReceiver) 读取, 可能在新的进程中, 所以保存下来
     */
    public static void setStoreDownloadPending(boolean value) {
        storeDownloadPending = value;
        putFlag(PREF_STORE_DOWNLOAD_PENDING, value);
    }

    public static boolean isStoreDownloadPending() {
        // The in-memory value is used only when there is no application instance or the preference
        // was never stored.
        return getFlag(PREF_STORE_DOWNLOAD_PENDING, storeDownloadPending);
    }

    /**
     * 用户直接下载了宿主apk
     */
    public static void setApkDownloadPending(boolean value) {
        apkDownloadPending = value;
        putFlag(PREF_APK_DOWNLOAD_PENDING, value);
    }

    public static boolean isApkDownloadPending() {
        return getFlag(PREF_APK_DOWNLOAD_PENDING, apkDownloadPending);
    }

    private static SharedPreferences prefs() {
        Context app = FeApplicationBase.getInstance();
        return app == null ? null : app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putFlag(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // commit writes synchronously, so the flag is persisted before the method returns,
            // which matters when the reader runs in a new process.
            sp.edit().putBoolean(key, value).commit();
        }
    }

    private static boolean getFlag(String key, boolean def) {
        SharedPreferences sp = prefs();
        return sp == null ? def : sp.getBoolean(key, def);
    }

    /**
     * 插件的appCode -> 插件包名
     */
    public static Map<Integer, String> getCodeToPackageMap() {
        return codeToPackage;
    }

    public void reportDownload(String selfPackage, String hostPackage, String key) {
        // The value is the two package names joined by a comma, the same format reportInstall
        // uses.
        record(key, selfPackage + "," + hostPackage);
    }

    /**
     * 上报排队的记录。没有统计服务器, 记录留在本地 (flag 仍为未上报)。
     */
    public void scheduleReport() {
    }

    public void reportInstall(String pluginPackage, String hostPackage) {
        record("Install", pluginPackage + "," + hostPackage);
    }

    /**
     * 记录一次使用 (statsKey 对应的计数加1)
     */
    public void reportContact(StatisticsCallback callback, String statsKey) {
        // Goes through increment, so repeated calls keep a single row per key whose value counts
        // the calls.
        increment(statsKey);
    }

    /**
     * 写入一条事件
     */
    boolean record(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("keyName", key);
        values.put("value", value);
        values.put("time", String.valueOf(System.currentTimeMillis()));
        values.put("flag", FLAG_QUEUED);
        ContentProviderClient client = acquire();
        // Without a provider, nothing is written and the method returns false.
        if (client == null) {
            return false;
        }
        try {
            return client.insert(uri, values) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            client.release();
        }
    }

    /**
     * key对应的计数加1 (value 保存次数)
     */
    boolean increment(String key) {
        ContentProviderClient client = acquire();
        if (client == null) {
            return false;
        }
        try {
            String[] args = new String[]{key};
            long count = 0;
            boolean exists = false;
            // If the row holds "4", the value becomes "5". A missing row starts at 0 and is
            // inserted as "1", and a non-numeric value restarts the count at "1".
            Cursor cursor = client.query(uri, null, "keyName = ?", args, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    exists = true;
                    try {
                        count = Long.parseLong(cursor.getString(cursor.getColumnIndex("value")));
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                }
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("keyName", key);
            values.put("value", String.valueOf(count + 1));
            values.put("time", String.valueOf(System.currentTimeMillis()));
            values.put("flag", FLAG_QUEUED);
            if (exists) {
                // The update matches every row with this key, and it also refreshes the time and
                // resets the flag to queued.
                return client.update(uri, values, "keyName = ?", args) > 0;
            }
            return client.insert(uri, values) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            client.release();
        }
    }

    // 统计内容提供者不存在时返回null
    private ContentProviderClient acquire() {
        return context.getContentResolver().acquireContentProviderClient(authority);
    }
}

/*
 * Keeps all folder-sync state in static maps that the service, its tasks and the file observer
 * share, so every caller sees one process-wide view. setSyncRoot fixes the current local and
 * network root pair. markPending and isIgnored turn absolute paths into paths relative to the
 * local root, and isIgnored looks records up by that relative form, so record keys are meant to be
 * relative too. Per-account status objects, transfer byte totals and history keys live in
 * concurrent maps keyed by sync id, and beginSync and finishSync stop two scans of one account
 * from overlapping. Settings are stored as string rows in the sync_setting table, scoped by key,
 * account and provider id.
 */
package obbetra.filexpertcore.sync;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import obbetra.filexpertcore.FeApplicationBase;
import obbetra.filexpertcore.contentprovider.sync.SyncHistoryContract;
import obbetra.filexpertcore.database.SharedDatabaseDao;
import obbetra.filexpertcore.utils.CommonUtils;

/**
 * 文件夹同步的状态和配置:
 * 每个账户的同步状态, 当前同步的本地/网络根目录, 同步自身正在修改的路径(监视器忽略它们),
 * 文件同步记录(相对路径 -> md5, 版本, 状态), 每个账户的同步设置(sync_setting 表)。
 */
public class SyncManager {

    // sync_setting 表中的设置项
    private static final String KEY_SYNC_PATH = "syncPath";
    /**
     * These are keyName values of rows in sync_setting. Every value is stored as a string and
     * parsed on read by getIntValue or getLongValue.
     */
    private static final String KEY_SYNC_URI = "syncUri";
    private static final String KEY_HIDDEN_FILE_MODE = "hiddenFileMode";
    private static final String KEY_SYNC_MODE = "syncMode";
    private static final String KEY_WIFI_ONLY = "wifiOnly";

    // 记录状态: 0 已同步, 1 正在从网络下载
    private static final int RECORD_SYNCED = 0;
    /**
     * isIgnored treats a record in this state like a pending path, so it reports the path as
     * ignored even when the path is not in pendingMap.
     */
    public static final int RECORD_DOWNLOADING = 1;

    /**
     * Holds one SyncStatus per sync id, created on demand by getSyncStatus and never removed here,
     * so its counters persist until SyncService resets them.
     */
    private static final ConcurrentHashMap<Integer, SyncStatus> statusMap = new ConcurrentHashMap<Integer, SyncStatus>();

    // 当前同步的本地根目录和网络根目录(都以"/"结尾)
    private static volatile String localRoot = "";
    /**
     * The network root is kept as the URI string, and setSyncRoot compares it as a string to
     * decide whether the records must be cleared.
     */
    private static volatile String netRoot = "";
    // 当前目录对所属的账户
    private static volatile int currentSyncId = 1;

    // 同步自身正在修改的路径(相对路径)
    private static final Map<String, Integer> pendingMap = new ConcurrentHashMap<String, Integer>();

    // 文件同步记录, key 为相对路径
    private static final Map<String, SyncRecord> records = new ConcurrentHashMap<String, SyncRecord>();

    // 本次同步传输的字节数
    private static final ConcurrentHashMap<Integer, AtomicLong> syncedSize = new ConcurrentHashMap<Integer, AtomicLong>();

    // 本次同步的历史记录键(同步类型, 同步时间), 同步结束时写入历史
    private static final ConcurrentHashMap<Integer, long[]> historyKeys = new ConcurrentHashMap<Integer, long[]>();

    // 正在扫描文件夹的账户
    private static final Set<Integer> scanning = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    // 同步界面是否在前台
    private static volatile boolean active;

    /**
     * Created lazily by settingTable() once the application instance exists. Until then, reads
     * return null and writes are dropped.
     */
    private static SyncSettingTable settingTable;

    /**
     * 账户的同步状态, 没有时创建
     */
    public static SyncStatus getSyncStatus(int syncId) {
        // This is a check-then-putIfAbsent pattern. If two threads race, the loser discards its
        // new object and takes the stored one, so every caller for an id gets the same SyncStatus.
        SyncStatus status = statusMap.get(syncId);
        if (status == null) {
            SyncStatus created = new SyncStatus();
            status = statusMap.putIfAbsent(syncId, created);
            if (status == null) {
                status = created;
            }
        }
        return status;
    }

    public static String getLocalRoot() {
        return localRoot;
    }

    public static String getNetRoot() {
        return netRoot;
    }

    /**
     * 设置当前同步的目录对, 并保存为该账户的同步目录。
     * 目录对改变时, 旧目录对的同步记录不再适用, 一并清除。
     */
    static synchronized void setSyncRoot(String local, Uri net, int syncId) {
        String netString = net.toString();
        // The comparison is on exact strings, so callers must normalise the trailing "/" first, as
        // SyncService does. Otherwise "/a" and "/a/" would count as a change and wipe the records
        // and pending marks.
        if (!local.equals(localRoot) || !netString.equals(netRoot)) {
            records.clear();
            pendingMap.clear();
        }
        localRoot = local;
        netRoot = netString;
        currentSyncId = syncId;
        // Persisting the pair lets startWatching and command 2 rebuild the roots later from
        // getSyncPath and getSyncUri.
        putValue(KEY_SYNC_PATH, local, syncId);
        putValue(KEY_SYNC_URI, netString, syncId);
    }

    static int getCurrentSyncId() {
        return currentSyncId;
    }

    /**
     * For example, with local root "/sdcard/Sync/" the path "/sdcard/Sync/a/b.txt" becomes
     * "a/b.txt". A path that does not contain the root comes back unchanged.
     */
    private static String toInsidePath(String path) {
        return path.replace(getLocalRoot(), "");
    }

    /**
     * 标记同步自身正在修改的路径, 监视器忽略它的事件; 任务完成后从 getPendingMap() 中移除(相对路径)
     */
    public static void markPending(String path, int state) {
        // isIgnored only checks that the key is present, whatever state value is stored.
        pendingMap.put(toInsidePath(path), state);
    }

    /**
     * 路径是否正被同步修改(标记过, 或正在下载)
     */
    public static boolean isIgnored(String path) {
        String insidePath = toInsidePath(path);
        if (pendingMap.containsKey(insidePath)) {
            return true;
        }
        SyncRecord record = records.get(insidePath);
        return record != null && record.state == RECORD_DOWNLOADING;
    }

    public static Map<String, Integer> getPendingMap() {
        return pendingMap;
    }

    /**
     * 累计本次同步传输的字节数
     */
    public static void recordTransfer(long size, int syncType, long syncTime, int syncId) {
        // Uses the same putIfAbsent pattern as getSyncStatus. beginSync replaces the counter with
        // a fresh zero at the start of each scan, so the total covers one sync.
        AtomicLong total = syncedSize.get(syncId);
        if (total == null) {
            AtomicLong created = new AtomicLong();
            total = syncedSize.putIfAbsent(syncId, created);
            if (total == null) {
                total = created;
            }
        }
        total.addAndGet(size);
    }

    public static boolean hasRecord(String path) {
        return records.containsKey(path);
    }

    public static void addRecord(String path, String md5, String version, int accountId, int state) {
        records.put(path, new SyncRecord(md5, version, accountId, state));
    }

    /**
     * 同步完成: 保存校验值和版本(网络文件id)
     */
    public static void updateRecord(String path, String md5, String version, int syncId) {
        // Always stores the synced state, which clears a downloading mark that isIgnored would
        // otherwise honour.
        records.put(path, new SyncRecord(md5, version, syncId, RECORD_SYNCED));
    }

    public static void setRecordState(String path, int state) {
        SyncRecord record = records.get(path);
        // With no record yet, a placeholder with empty md5 and version is stored, so a path can be
        // marked before its sync record exists.
        if (record == null) {
            records.put(path, new SyncRecord("", "", 0, state));
        } else {
            record.state = state;
        }
    }

    /**
     * 重命名后移动记录(包括文件夹下的记录)
     */
    public static void updateRenamed(String oldPath, String newPath, String version) {
        // When the old path has no record, a new one carrying only the version is created, so the
        // new path always ends up recorded as synced.
        SyncRecord record = records.remove(oldPath);
        if (record == null) {
            record = new SyncRecord("", version, 0, RECORD_SYNCED);
        }
        record.version = version;
        record.state = RECORD_SYNCED;
        records.put(newPath, record);
        // The prefix includes "/", so renaming "docs" to "papers" moves "docs/a.txt" to
        // "papers/a.txt" but leaves "docs2/x" alone.
        String oldPrefix = oldPath + "/";
        // The key set is copied first, so entries can be removed and added while looping.
        for (String key : new ArrayList<String>(records.keySet())) {
            if (key.startsWith(oldPrefix)) {
                records.put(newPath + "/" + key.substring(oldPrefix.length()), records.remove(key));
            }
        }
    }

    /**
     * 删除记录(包括文件夹下的记录)
     */
    public static void removeRecord(String path) {
        records.remove(path);
        // Uses the same slash-suffixed prefix rule as updateRenamed: removing "a" also drops "a/b"
        // but not "ab".
        String prefix = path + "/";
        for (String key : new ArrayList<String>(records.keySet())) {
            if (key.startsWith(prefix)) {
                records.remove(key);
            }
        }
    }

    /**
     * 上次同步时记录的版本; 没有记录时为空字符串
     */
    public static String getLocalVersion(String path) {
        SyncRecord record = records.get(path);
        return record == null || record.version == null ? "" : record.version;
    }

    /**
     * 开始扫描账户的同步目录; 该账户正在扫描时返回 false
     */
    static boolean beginSync(int syncId) {
        // Set.add returns false when the id is already present, which makes this an atomic
        // test-and-set. The byte counter is reset only when a new scan actually starts.
        if (!scanning.add(syncId)) {
            return false;
        }
        syncedSize.put(syncId, new AtomicLong());
        return true;
    }

    /**
     * 账户的同步目录扫描结束
     */
    public static void finishSync(int syncId) {
        scanning.remove(syncId);
    }

    /**
     * 开始扫描时记下本次同步的类型和时间
     */
    public static void beginHistory(int mode, long time, int syncId) {
        // The int mode is widened into the long array, and saveSyncHistory(int) narrows it back.
        historyKeys.put(syncId, new long[]{mode, time});
    }

    /**
     * 同步结束: 以做完的计数写入本次同步的历史记录
     */
    public static void saveSyncHistory(int syncId) {
        // remove makes this one-shot: a second call for the same sync finds no key and writes
        // nothing.
        long[] key = historyKeys.remove(syncId);
        if (key != null) {
            saveSyncHistory((int) key[0], key[1], syncId);
        }
    }

    /**
     * 写入(或更新)本次同步的历史记录; 同步历史内容提供者不存在时不写
     */
    public static void saveSyncHistory(int mode, long time, int syncId) {
        // Returns without writing when there is no application instance or the history provider
        // cannot be acquired.
        Context context = FeApplicationBase.getInstance();
        if (context == null) {
            return;
        }
        ContentProviderClient client = context.getContentResolver()
                .acquireContentProviderClient(SyncHistoryContract.AUTH);
        if (client == null) {
            return;
        }
        SyncStatus status = getSyncStatus(syncId);
        AtomicLong size = syncedSize.get(syncId);
        ContentValues values = new ContentValues();
        values.put(SyncHistoryContract.SYNC_TYPE, mode);
        values.put(SyncHistoryContract.SYNC_TIME, time);
        values.put(SyncHistoryContract.END_TIME, SyncDateUtils.currentMillis());
        values.put(SyncHistoryContract.ACCOUNT_ID, syncId);
        values.put(SyncHistoryContract.PROVIDER_ID, providerId());
        values.put(SyncHistoryContract.UPLOAD_COUNT, status.getUploadCount());
        values.put(SyncHistoryContract.DOWNLOAD_COUNT, status.getDownloadCount());
        values.put(SyncHistoryContract.DELETE_LOCAL_COUNT, status.getDeleteLocalCount());
        values.put(SyncHistoryContract.DELETE_CLOUD_COUNT, status.getDeleteCloudCount());
        values.put(SyncHistoryContract.SYNC_SIZE, size == null ? 0 : size.get());
        Uri uri = Uri.parse(SyncHistoryContract.URI_PREFIX);
        String[] args = new String[]{String.valueOf(time), String.valueOf(syncId)};
        try {
            // Tries an update first, matched on start time and account, and inserts only when no
            // row matched. Saving the same sync twice therefore updates one row instead of adding
            // a second.
            if (client.update(uri, values, SyncHistoryContract.SYNC_TIME + " = ? and "
                    + SyncHistoryContract.ACCOUNT_ID + " = ?", args) <= 0) {
                client.insert(uri, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is released in finally, so it is also released after a failed update or
            // insert.
            client.release();
        }
    }

    /**
     * 1: 不同步隐藏文件(以"."开头); 0: 同步所有文件
     */
    public static int getHiddenFileMode(int syncId) {
        // A missing or unparsable value gives the default 1, so hidden files are skipped unless
        // the setting says otherwise.
        return getIntValue(KEY_HIDDEN_FILE_MODE, syncId, 1);
    }

    /**
     * 0: 本地任何变化都同步整个文件夹; 1: 逐个处理本地变化
     */
    public static int getSyncMode(int syncId) {
        // The default 1 means that without a setting, local changes are handled one at a time.
        return getIntValue(KEY_SYNC_MODE, syncId, 1);
    }

    /**
     * 账户设置的本地同步目录, 没有设置时为 null
     */
    public static String getSyncPath(int syncId) {
        return getValue(KEY_SYNC_PATH, syncId);
    }

    /**
     * 账户设置的网络同步目录, 没有设置时为 null
     */
    public static Uri getSyncUri(int syncId) {
        String uri = getValue(KEY_SYNC_URI, syncId);
        return uri == null ? null : Uri.parse(uri);
    }

    /**
     * 账户是否已绑定网络同步目录
     */
    public static boolean isAvailable(int syncId) {
        return getSyncUri(syncId) != null;
    }

    /**
     * 0: 没有可用于同步的网络(无网络, 或设置了仅WiFi而当前不是WiFi); 1: WiFi; 2: 移动网络
     */
    public static int getNetworkStatus(int syncId) {
        Context context = FeApplicationBase.getInstance();
        if (context == null || !CommonUtils.isNetworkConnected(context)) {
            return 0;
        }
        if (CommonUtils.isWifiConnected(context)) {
            return 1;
        }
        // This is reached only on a connection that is not WiFi. It returns 0 when wifiOnly is
        // exactly the string "true"; any other or missing value allows mobile data (2).
        return "true".equals(getValue(KEY_WIFI_ONLY, syncId)) ? 0 : 2;
    }

    /**
     * 同步界面是否在前台
     */
    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * A missing or unparsable value gives 0. The quota values a plugin writes as decimal strings,
     * such as totalSize, are read this way.
     */
    public static long getLongValue(String key, int syncId) {
        String value = getValue(key, syncId);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String getStringValue(String key, int syncId) {
        String value = getValue(key, syncId);
        return value == null ? "" : value;
    }

    private static int getIntValue(String key, int syncId, int def) {
        String value = getValue(key, syncId);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Every setting row is scoped by this code, so apps with different app codes keep separate
     * rows even for the same account id. It is 0 without an application instance.
     */
    private static int providerId() {
        FeApplicationBase app = FeApplicationBase.getInstance();
        return app == null ? 0 : app.getAppCode();
    }

    /**
     * Synchronized so only one table object is created. When no context exists yet, it returns
     * null and tries again on the next call.
     */
    private static synchronized SyncSettingTable settingTable() {
        if (settingTable == null) {
            Context context = FeApplicationBase.getInstance();
            if (context == null) {
                return null;
            }
            settingTable = new SyncSettingTable(context);
        }
        return settingTable;
    }

    private static String getValue(String key, int syncId) {
        SyncSettingTable table = settingTable();
        if (table == null) {
            return null;
        }
        String value = null;
        // Only the first matching row's value is read.
        Cursor cursor = table.query(new String[]{"value"}, "keyName = ? and accountId = ? and providerId = ?",
                new String[]{key, String.valueOf(syncId), String.valueOf(providerId())}, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                value = cursor.getString(0);
            }
            cursor.close();
        }
        return value;
    }

    public static void putValue(String key, String value, int syncId) {
        SyncSettingTable table = settingTable();
        if (table == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("keyName", key);
        values.put("value", value);
        values.put("accountId", syncId);
        values.put("providerId", providerId());
        table.replace(values);
    }

    /**
     * 一个文件的同步记录
     */
    static class SyncRecord {
        String md5;
        String version;
        int accountId;
        /**
         * Only state is volatile, because setRecordState and updateRenamed change it in place on a
         * record that other threads read through isIgnored.
         */
        volatile int state;

        SyncRecord(String md5, String version, int accountId, int state) {
            this.md5 = md5;
            this.version = version;
            this.accountId = accountId;
            this.state = state;
        }
    }

    /**
     * 同步设置表 (keyName, value, accountId, providerId)
     */
    static class SyncSettingTable extends SharedDatabaseDao {

        SyncSettingTable(Context context) {
            super(context, true);
        }

        @Override
        protected String getTableName() {
            return "sync_setting";
        }
    }
}

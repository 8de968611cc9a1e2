/*
 * Holds shared string keys, the digest algorithm name and date patterns for the sync package.
 * conflictSuffix is built from the current time once, when the class is initialised, so every
 * conflict name made during one process run carries the same timestamp.
 */
package obbetra.filexpertcore.sync;

public class SyncConstants {

    // 用于调用同步服务时的更新信息
    public static String syncCommandKey = "syncCommandKey";
    /**
     * The value of each key equals its field name.
     */
    public static String localFilePathKey = "localFilePathKey";
    public static String netFileUriKey = "netFileUriKey";
    public static String netFilePathKey = "netFilePathKey";
    public static String oldFilePathKey = "oldFilePathKey";
    public static String newFilePathKey = "newFilePathKey";
    public static String historyKey = "historyKey";
    public static String syncTypeKey = "syncTypeKey";
    /**
     * syncPeriod and syncMonitorLocal lack the Key suffix in their names, but their values still
     * equal their names.
     */
    public static String syncPeriod = "syncPeriod";
    public static String syncMonitorLocal = "syncMonitorLocal";
    public static String accountIdKey = "accountIdKey";
    public static String providerIdKey = "providerIdKey";
    public static String startSyncKey = "startSyncKey";

    // 默认的MD5算法
    public static String md5Algorithm = "MD5";

    // 默认生成冲突文件时的时间格式
    public static String fileNameTimeFormat = "yyyy-MM-dd-hh-mm-ss";

    // 默认的时间格式
    public static String dateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    // 默认生成冲突文件时的后缀
    public static String conflictSuffix = "(conflict " + SyncDateUtils.formatNow(fileNameTimeFormat) + ")";
}

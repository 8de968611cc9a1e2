/*
 * Static helpers that format the current time or a millisecond timestamp with SimpleDateFormat,
 * and that return the current epoch milliseconds.
 */
package obbetra.filexpertcore.sync;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SyncDateUtils {

    /**
     * 按照特定的格式获取时间字符串
     */
    public static String formatNow(String format) {
        Date date = new Date();
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * 按照特定的格式将时间转换为字符串
     */
    public static String formatTime(long time) {
        Date date = new Date(time);
        // Uses the 24-hour dateTimeFormat pattern from SyncConstants.
        SimpleDateFormat sdf = new SimpleDateFormat(SyncConstants.dateTimeFormat);
        return sdf.format(date);
    }

    /**
     * 获得当前时间的毫秒数
     */
    public static long nowMillis() {
        Date date = new Date();
        // nowMillis and currentMillis compute the same value: milliseconds since the epoch.
        return date.getTime();
    }

    /**
     * 获得当前时间的毫秒数
     */
    public static long currentMillis() {
        Date date = new Date();
        return date.getTime();
    }
}

/*
 * Static helper for closing streams in cleanup code.
 */
package obbetra.filexpertcore.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * 关闭所有流, 忽略null和关闭时的异常
     */
    public static void closeQuietly(Closeable... closeables) {
        // Each stream is closed on its own, so an IOException from one does not stop the others
        // from closing; an empty argument list does nothing.
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }
}

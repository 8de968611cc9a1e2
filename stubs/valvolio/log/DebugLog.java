// Stand-in for the maker's valvolio library (not in this tree): a thin wrapper around android.util.Log.
package valvolio.log;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}

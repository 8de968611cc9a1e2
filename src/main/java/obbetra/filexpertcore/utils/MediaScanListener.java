/*
 * Completion callback for MediaScannerConnection scans that only logs the scanned path and its
 * resulting Uri at debug level.
 */
package obbetra.filexpertcore.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("MediaScan", "scanned " + path + " -> " + uri);
    }
}

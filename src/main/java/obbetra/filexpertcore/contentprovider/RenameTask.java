/*
 * Renames the item at uri to newName by sending an update through the client, flagged "isrename"
 * and with "_data" as the selection. The int it returns is shown as the result code through the
 * task's ProgressResultNotifier.
 */
package obbetra.filexpertcore.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import obbetra.filexpertcore.feprogress.ProgressResultNotifier;

class RenameTask implements Runnable {
    final FeContentProviderClient client;
    final String newName;
    final Uri uri;
    final int progressTaskId;

    RenameTask(FeContentProviderClient client, String newName, Uri uri, int progressTaskId) {
        this.client = client;
        this.newName = newName;
        this.uri = uri;
        this.progressTaskId = progressTaskId;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("isrename", true);
        values.put("title", newName);
        int result = client.update(uri, values, "_data", null);
        ProgressResultNotifier.getInstance(progressTaskId).showResult(result,
                client.mContext);
    }
}

/*
 * Creates a directory named newName under parentUri by inserting ContentValues marked as not a
 * file through the client, then shows the outcome through the task's ProgressResultNotifier.
 */
package obbetra.filexpertcore.contentprovider;

import android.content.ContentValues;
import android.net.Uri;

import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.feprogress.ProgressResultNotifier;
import obbetra.filexpertcore.utils.FileUtils;

class MkDirTask implements Runnable {
    final FeContentProviderClient client;
    final String newName;
    final int progressTaskId;
    final Uri parentUri;

    MkDirTask(FeContentProviderClient client, String newName, int progressTaskId,
            Uri parentUri) {
        this.client = client;
        this.newName = newName;
        this.progressTaskId = progressTaskId;
        this.parentUri = parentUri;
    }

    @Override
    public void run() {
        int result = FeContentProviderContractBase.CallKeys.FAILED;
        ContentValues values = new ContentValues();
        values.put("isFile", false);
        values.put("title", newName);
        values.put("progressTaskId", progressTaskId);
        Uri newFileUri = client.insert(parentUri, values);
        // A null insert result keeps FAILED. A returned URI equal to the parent is read as the
        // name already existing. Any other URI is success, and the current activity's file listing
        // then scrolls to the new name.
        if (newFileUri != null) {
            if (newFileUri.equals(parentUri)) {
                result = FeContentProviderContractBase.CallKeys.EXISTED;
            } else {
                result = FeContentProviderContractBase.CallKeys.SUCCESS;
                FileUtils.locateAndScroll(BaseActivity.getCurrent().getFileListing(), newName);
            }
        }
        ProgressResultNotifier.getInstance(progressTaskId).showResult(result, client.mContext);
    }
}

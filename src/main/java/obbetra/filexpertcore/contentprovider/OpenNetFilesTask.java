/*
 * Opens network files: the client records the total size, then each source URI is checked against
 * the destination. On SUCCESS it is passed to the client's openNetFile along with the client's
 * desFilePath and isFile fields, the task id and the Stub. A failed size step, or a
 * SimpleProgressHandler task that disappears between items, reports a download end event with
 * status 1.
 */
package obbetra.filexpertcore.contentprovider;

import android.net.Uri;

import java.util.List;

import obbetra.filexpertcore.feprogress.SimpleProgressHandler;
import obbetra.filexpertcore.misc.Stub;

class OpenNetFilesTask implements Runnable {
    final FeContentProviderClient client;
    final List<Uri> srcUri;
    final Uri desDirUri;
    final int progressTaskId;
    final Stub openNetFile;

    OpenNetFilesTask(FeContentProviderClient client, List<Uri> srcUri, Uri desDirUri,
            int progressTaskId, Stub openNetFile) {
        this.client = client;
        this.srcUri = srcUri;
        this.desDirUri = desDirUri;
        this.progressTaskId = progressTaskId;
        this.openNetFile = openNetFile;
    }

    @Override
    public void run() {
        // Returns early only when both are null.
        if (srcUri == null && desDirUri == null) {
            return ;
        }
        if (client.saveTotalSize(srcUri, desDirUri, progressTaskId, false)) {
            for (int i = 0; i < srcUri.size(); i++) {
                if (SimpleProgressHandler.getTaskById(progressTaskId) == null) {
                    client.downLoadEndEvent(progressTaskId, 1);
                    return;
                }
                int result = client.checkBeforeCopy(srcUri.get(i), desDirUri,
                        progressTaskId);
                // Items with any other check result are passed over, with no prompt as in the copy
                // batch.
                if (result == FeContentProviderContractBase.CallKeys.SUCCESS) {
                    client.openNetFile(srcUri.get(i), desDirUri, client.desFilePath, "",
                            client.isFile, progressTaskId, openNetFile);
                }
            }
        } else {
            client.downLoadEndEvent(progressTaskId, 1);
        }
    }
}

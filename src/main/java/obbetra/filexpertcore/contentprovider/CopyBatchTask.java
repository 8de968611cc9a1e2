/*
 * Copies a list of source URIs into one destination directory, one item at a time, through the
 * client. It first has the client record the total size, and if that fails it reports an end event
 * with status 1. For each item it looks up the shared progress task by id and checks the item
 * against the destination. On a name clash or error it reports the check result, then spins until
 * another thread sets the stopped, paused or ignore-errors flag. The flag that ends up set picks a
 * plain copy, a copy under a non-clashing name, or a skip.
 */
package obbetra.filexpertcore.contentprovider;

import android.net.Uri;

import java.util.List;

import obbetra.filexpertcore.feprogress.CopyProgressHandler;
import obbetra.filexpertcore.feprogress.ProgressTask;

class CopyBatchTask implements Runnable {
    final FeContentProviderClient client;
    final List<Uri> srcUri;
    final Uri desDirUri;
    final int progressTaskId;

    CopyBatchTask(FeContentProviderClient client, List<Uri> srcUri, Uri desDirUri,
            int progressTaskId) {
        this.client = client;
        this.srcUri = srcUri;
        this.desDirUri = desDirUri;
        this.progressTaskId = progressTaskId;
    }

    @Override
    public void run() {
        if (client.saveTotalSize(srcUri, desDirUri, progressTaskId, true)) {
            for (int i = 0; i < srcUri.size(); i++) {
                // Looked up on every pass rather than once, so a task removed between items ends
                // the batch with end status 1, and one marked finished ends it silently.
                ProgressTask
                        copyProgressHandler = CopyProgressHandler
                        .getTaskById(progressTaskId);
                if (copyProgressHandler == null) {
                    client.copyEndEvent(progressTaskId, 1);
                    return;
                }
                if (copyProgressHandler.isFinished()) {
                    return;
                }
                int result = client.checkBeforeCopy(srcUri.get(i), desDirUri,
                        progressTaskId);
                // For ERROROPERATION the stopped flag is set first, so the wait loop exits at
                // once. For EXISTED it is cleared, so the loop waits for one of the three flags to
                // be set elsewhere.
                if (result == FeContentProviderContractBase.CallKeys.EXISTED
                        || result == FeContentProviderContractBase.CallKeys.ERROROPERATION) {
                    client.copyCheckEvent(result, progressTaskId);
                    copyProgressHandler.setStopped(result == FeContentProviderContractBase.CallKeys.ERROROPERATION);
                    // wait until the user picks an action
                    while (true) {
                        if (copyProgressHandler.isStopped()) {
                            break;
                        }
                        if (copyProgressHandler.isPaused()) {
                            break;
                        }
                        if (copyProgressHandler.isIgnoreErrors()) {
                            break;
                        }
                    }
                } else if (result == FeContentProviderContractBase.CallKeys.FAILED) {
                    client.copyEndEvent(progressTaskId, 1);
                }
                if (copyProgressHandler.isDismissed()) {// quick move, notification was dismissed
                    result = 4;
                }

                // Tested in order: SUCCESS or paused copies as is, ignore-errors copies under a
                // non-clashing name, stopped skips. The position passed is one-based (i + 1). Each
                // flag is reset afterward unless the notification was dismissed, in which case it
                // stays set and the next clash reuses the same choice.
                if (result == FeContentProviderContractBase.CallKeys.SUCCESS
                        || copyProgressHandler.isPaused()) {
                    client.copyWithService(srcUri.get(i), desDirUri,
                            i + 1, progressTaskId);
                    if (!copyProgressHandler.isDismissed()) {
                        copyProgressHandler.setPaused(false);
                    }
                } else if (copyProgressHandler.isIgnoreErrors()) {
                    client.copyWithNonSameName(srcUri.get(i), desDirUri, i + 1,
                            progressTaskId);
                    if (!copyProgressHandler.isDismissed()) {
                        copyProgressHandler.setIgnoreErrors(false);
                    }
                } else if (copyProgressHandler.isStopped()) {
                    client.copyWithSkip(progressTaskId);
                    if (!copyProgressHandler.isDismissed()) {
                        copyProgressHandler.setStopped(false);
                    }
                }
            }
        } else {
            client.copyEndEvent(progressTaskId, 1);
        }
    }
}

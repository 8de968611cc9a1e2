/*
 * Timer tick for one copy task: it adds a second to the elapsed time in the shared ProgressData,
 * estimates the seconds left and pushes the data to a progress handler. A NO_PROGRESS id stops the
 * whole timer instead.
 */
package obbetra.filexpertcore.contentprovider;

import android.net.Uri;

import java.util.TimerTask;

import obbetra.filexpertcore.feprogress.CopyProgressHandler;
import obbetra.filexpertcore.feprogress.ProgressData;
import obbetra.filexpertcore.feprogress.QuietProgressHandler;

class UpdateCopyProgressTask extends TimerTask {
    final UpdateCopyProgressTimer timer;
    final int progressTaskId;

    UpdateCopyProgressTask(UpdateCopyProgressTimer timer,
            int progressTaskId) {
        this.timer = timer;
        this.progressTaskId = progressTaskId;
    }

    @Override
    public void run() {
        if (progressTaskId == FeContentProviderContractBase.NO_PROGRESS) {
            timer.stopTimer();
        } else {
            ProgressData data = FeContentProviderClient.getDataArrayMap().get(progressTaskId);

            // At the 1000 ms period set by UpdateCopyProgressTimer, each tick adds one, so
            // elapsedTime counts seconds.
            data.setElapsedTime((data.getElapsedTime() + 1));
            if (data.getBytesDone() > 1) {
                // Average bytes per second, e.g. 5,000,000 bytes after 10 ticks gives 500,000.
                // With lastOffset 8,000,000, the value (8,000,000 − 5,000,000) / 500,000 = 6
                // seconds is stored in totalBytes. An average under 1 byte/s divides to 0, and the
                // update is skipped.
                long speed = data.getBytesDone() / data.getElapsedTime();
                if (speed != 0) {
                    data.setTotalBytes(((data.getLastOffset() - data.getBytesDone())) / speed);
                    // Data goes to the QuietProgressHandler only for a Wi-Fi send destination;
                    // otherwise, including when there is no destination URI, it goes to
                    // CopyProgressHandler.
                    int providerId = ContentProviderIdManger.LocalContentProviderId;
                    if (data.getDesUri() != null) {
                        providerId = timer.client.getContentProviderId(Uri.parse(data.getDesUri()));
                    }
                    if (providerId == ContentProviderIdManger.WifiSendContentProviderId) {
                        QuietProgressHandler.getTaskById(progressTaskId).onResult(data);
                    } else {
                        CopyProgressHandler.getTaskById(progressTaskId).onResult(data);
                    }
                }
            }
        }
    }
}

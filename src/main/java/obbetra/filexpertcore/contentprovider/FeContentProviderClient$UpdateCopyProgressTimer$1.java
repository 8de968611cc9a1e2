package obbetra.filexpertcore.contentprovider;

import android.net.Uri;

import java.util.TimerTask;

import obbetra.filexpertcore.feprogress.CopyProgressHandler;
import obbetra.filexpertcore.feprogress.ProgressData;
import obbetra.filexpertcore.feprogress.QuietProgressHandler;

class FeContentProviderClient$UpdateCopyProgressTimer$1 extends TimerTask {
    final FeContentProviderClient$UpdateCopyProgressTimer outer;
    final int progressTaskId;

    FeContentProviderClient$UpdateCopyProgressTimer$1(FeContentProviderClient$UpdateCopyProgressTimer outer,
            int progressTaskId) {
        this.outer = outer;
        this.progressTaskId = progressTaskId;
    }

    @Override
    public void run() {
        if (progressTaskId == -1) {
            outer.stopTimer();
        } else {
            ProgressData data = (ProgressData) FeContentProviderClient.getDataArrayMap().get(progressTaskId);

            data.setTickCount((data.getTickCount() + 1));
            if (data.getBytesDone() > 1) {
                long speed = data.getBytesDone() / data.getTickCount();
                if (speed != 0) {
                    data.setRemainingTime(((data.getTotal() - data.getBytesDone())) / speed);
                    int providerId = 1;
                    if (data.getUri() != null) {
                        providerId = outer.client.getContentProviderId(Uri.parse(data.getUri()));
                    }
                    if (providerId == 20) {
                        QuietProgressHandler.getById(progressTaskId).setData(data);
                    } else {
                        CopyProgressHandler.getById(progressTaskId).setData(data);
                    }
                }
            }
        }
    }
}

/*
 * Timer callback that runs the stored Stub's noOp and then cancels its timer, so that timer runs
 * nothing more.
 */
package obbetra.filexpertcore.contentprovider;

import java.util.Timer;
import java.util.TimerTask;

import obbetra.filexpertcore.misc.Stub;

class OpenDownloadedFileTask extends TimerTask {
    final FeContentProviderClient client;
    final Stub openNetFile;
    final Timer finishTimer;

    OpenDownloadedFileTask(FeContentProviderClient client, Stub openNetFile, Timer finishTimer) {
        this.client = client;
        this.openNetFile = openNetFile;
        this.finishTimer = finishTimer;
    }

    @Override
    public void run() {
        openNetFile.noOp();
        finishTimer.cancel();
    }
}

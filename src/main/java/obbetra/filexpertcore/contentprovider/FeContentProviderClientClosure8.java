package obbetra.filexpertcore.contentprovider;

import java.util.Timer;
import java.util.TimerTask;

import obbetra.filexpertcore.misc.Stub;

class FeContentProviderClientClosure8 extends TimerTask {
    final FeContentProviderClient client;
    final Stub openNetFile;
    final Timer finishTimer;

    FeContentProviderClientClosure8(FeContentProviderClient client, Stub openNetFile, Timer finishTimer) {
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

package obbetra.filexpertcore.contentprovider.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetWorkContentProviderBase$copyProcessCancelSignalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("copy_cancel")) {
            int progressTaskId = intent.getIntExtra("copy_progress_id", 0);
            NetWorkContentProviderBase.setCopyCancel(progressTaskId,true);
        }
    }
}

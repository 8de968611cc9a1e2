/*
 * Shows a short toast with the given string resource in the given activity. CommonUtils posts it
 * with runOnUiThread, so the toast is made on the UI thread.
 */
package obbetra.filexpertcore.utils;

import android.widget.Toast;

import obbetra.filexpertcore.activity.BaseActivity;

final class ShowToastRunnable implements Runnable {
    ShowToastRunnable(BaseActivity activity, int messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    final BaseActivity activity;
    final int messageId;
    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(messageId), Toast.LENGTH_SHORT).show();
    }
}

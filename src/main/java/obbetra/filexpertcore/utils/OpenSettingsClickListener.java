/*
 * Positive-button handler for the network prompt: it opens the system Settings screen with request
 * code 310 from the stored activity, then has CommonUtils run and clear the stored granted action.
 */
package obbetra.filexpertcore.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    OpenSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    final Activity activity;

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivityForResult(intent, 310);
        CommonUtils.runPromptAction(true);
    }
}

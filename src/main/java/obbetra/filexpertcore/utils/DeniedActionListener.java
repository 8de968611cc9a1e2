/*
 * A dialog listener that reports refusal: both clicking the attached button and cancelling the
 * dialog call CommonUtils.runPromptAction(false).
 */
package obbetra.filexpertcore.utils;

import android.content.DialogInterface;

final class DeniedActionListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        CommonUtils.runPromptAction(false);
    }

    @Override
    public void onCancel(DialogInterface arg0) {
        CommonUtils.runPromptAction(false);
    }
}

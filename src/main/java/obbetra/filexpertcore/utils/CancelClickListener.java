/*
 * Dialog negative-button handler that only records action 99 with ActionCounter when clicked.
 */
package obbetra.filexpertcore.utils;

import android.content.DialogInterface;

import obbetra.filexpertcore.utils.statistics.ActionCounter;

final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        ActionCounter.recordAction(99);
    }
}

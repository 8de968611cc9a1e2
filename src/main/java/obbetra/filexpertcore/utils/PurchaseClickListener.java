/*
 * Positive-button handler for the purchase dialog. It records action 98, then either shows a tip
 * dialog or opens a store page through an ACTION_VIEW intent, depending on the install flag.
 */
package obbetra.filexpertcore.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.statistics.ActionCounter;

final class PurchaseClickListener implements DialogInterface.OnClickListener {
    PurchaseClickListener(boolean installed, Activity activity) {
        this.installed = installed;
        this.activity = activity;
    }

    final boolean installed;
    final Activity activity;

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        ActionCounter.recordAction(98);
        // installed was captured when the dialog was built and is never refreshed, so an install
        // made while the dialog is open does not change this branch.
        if (!installed) {
            FileUtils.showDialog(activity, StringResourceIds.tip, StringResourceIds.purchase_unable_tip);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.valvolio.filexpert.donate"));
            activity.startActivity(intent);
        }
    }
}

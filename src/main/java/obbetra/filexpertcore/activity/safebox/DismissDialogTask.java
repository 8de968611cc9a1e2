/*
 * Runnable for the UI thread: dismisses SafeboxPasteHelper's shared dialog if one is set, then
 * reloads the activity's file listing data and redraws its view.
 */
package obbetra.filexpertcore.activity.safebox;

import obbetra.filexpertcore.activity.BaseActivity;

final class DismissDialogTask implements Runnable {
    final BaseActivity activity;

    DismissDialogTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (null != SafeboxPasteHelper.dialog) {
            SafeboxPasteHelper.dialog.dismiss();
        }
        activity.getFileListing().reloadData();
        activity.getFileListing().refreshView();
    }
}

/*
 * Runnable for the UI thread that reloads the activity's file listing data and then redraws the
 * listing view.
 */
package obbetra.filexpertcore.activity.safebox;

import obbetra.filexpertcore.activity.BaseActivity;

final class RefreshTask implements Runnable {
    final BaseActivity activity;

    RefreshTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getFileListing().reloadData();
        activity.getFileListing().refreshView();
    }
}

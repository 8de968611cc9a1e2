/*
 * Closes the progress screen when the toolbar navigation icon is tapped, because activity.activity
 * is this same activity.
 */
package obbetra.filexpertcore.sync.view;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final SyncProgressActivity activity;

    NavigationClickListener(SyncProgressActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.activity.finish();
    }
}

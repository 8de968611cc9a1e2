/*
 * Click handler for the store button built in setupMainLayout. Each click opens the download page
 * with the store statistics key, so the activity records a store download as pending.
 */
package obbetra.filexpertcore.activity;

import android.view.View;

import obbetra.filexpertcore.utils.statistics.StatisticsReporter;

/**
 * @see View.OnClickListener
 * @see PluginMainActivity#setupMainLayout()
 * */
/* package */class GoogleButtonListener implements View.OnClickListener {
    final PluginMainActivity activity;

    /* package */GoogleButtonListener(PluginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openDownloadPage(StatisticsReporter.storeType);
    }
}

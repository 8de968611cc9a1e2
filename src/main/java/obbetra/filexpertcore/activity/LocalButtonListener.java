/*
 * Click handler for the local button built in setupMainLayout. Each click opens the download page
 * with the apk statistics key, so the activity records an apk download as pending.
 */
package obbetra.filexpertcore.activity;

import android.view.View;

import obbetra.filexpertcore.utils.statistics.StatisticsReporter;

/**
 * @see View.OnClickListener
 * @see PluginMainActivity#setupMainLayout()
 * */
/* package */class LocalButtonListener implements View.OnClickListener {
    final PluginMainActivity activity;

    /* package */LocalButtonListener(PluginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openDownloadPage(StatisticsReporter.apkType);
    }
}

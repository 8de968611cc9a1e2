/*
 * Background job started by PluginMainActivity.onCreate that reports a contact event to the
 * application's statistics, passing null and the activity's statistics key.
 */
package obbetra.filexpertcore.activity;

import obbetra.filexpertcore.FeApplicationBase;

/* package */class StatsReporter implements Runnable {
    final PluginMainActivity activity;

    /* package */StatsReporter(PluginMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FeApplicationBase.getStatistics().reportContact(
                null, activity.getStatsKey());
    }
}

/*
 * Timer task that PluginMainActivity schedules after its splash delay to launch the host app. The
 * launch runs on a separate new thread when a legacy plugin is present, and otherwise directly on
 * the timer thread.
 */
package obbetra.filexpertcore.activity;

import java.util.TimerTask;

/* package */class StartupTimerTask extends TimerTask {
    final PluginMainActivity activity;

    /* package */StartupTimerTask(PluginMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.hasLegacyPlugin()) {
            new Thread(new StartupRunnable(this)).start();
        } else {
            activity.launchMainApp();
        }
    }
}

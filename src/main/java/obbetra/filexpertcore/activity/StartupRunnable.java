/*
 * Runnable that launches the host app through the activity held by a StartupTimerTask, and is used
 * when a legacy plugin is present.
 */
package obbetra.filexpertcore.activity;

/* package */class StartupRunnable implements Runnable {
    final StartupTimerTask timerTask;

    StartupRunnable(StartupTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.activity.launchMainApp();
    }
}

/*
 * Holds one Timer that runs UpdateCopyProgressTask for a task id every 1000 ms, starting at once.
 * An id already in the shared timerArrayMap is not scheduled twice.
 */
package obbetra.filexpertcore.contentprovider;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateCopyProgressTimer {
    private TimerTask task;
    final FeContentProviderClient client;
    private Timer timer;

    public UpdateCopyProgressTimer(FeContentProviderClient client) {
        this.client = client;
        timer = new Timer();
    }

    public void startCopyProgressTask(int progressTaskId) {
        task = new UpdateCopyProgressTask(this, progressTaskId);
        try {
            if (FeContentProviderClient.timerArrayMap.get(progressTaskId) == null) {
                timer.schedule(task, 0, 1000);
                FeContentProviderClient.timerArrayMap.put(progressTaskId, client.getTimer());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancelling ends every task on this Timer; later schedule calls then throw, and the catch
     * above prints the exception.
     */
    public void stopTimer() {
        try {
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

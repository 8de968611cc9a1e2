/*
 * Handles a delete broadcast by looking up the delete task whose id the intent carries, then
 * showing that task's notification and dialog. With a current activity this happens at once;
 * otherwise the main activity is launched in a new task and the task goes to a
 * PendingDeleteRunnable on a new thread.
 */
package obbetra.filexpertcore.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.feprogress.DeleteProgressHandler;

public class DeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        if (!extras.containsKey("intent_from_delete")) return;
        // A missing id reads as 0, and when no task matches, the broadcast is dropped silently.
        int taskId = intent.getIntExtra("intent_delete_id", 0);
        DeleteProgressHandler task = (DeleteProgressHandler) DeleteProgressHandler.getTaskById(taskId);
        if (task == null) return;
        if (BaseActivity.getCurrent() != null) {
            performDelete(task, false);
        } else {
            Intent launchIntent = new Intent();
            launchIntent.setComponent(new ComponentName("obbetra.filexpert", "obbetra.filexpert.MainClassActivity"));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
            new Thread(new PendingDeleteRunnable(this, task)).start();
        }
    }

    /**
     * host true posts the notification and dialog to the current activity's UI thread through
     * DeleteRunnable, while false runs them on the caller's thread; a task whose state is 2 shows
     * nothing.
     */
    final void performDelete(DeleteProgressHandler task, boolean host) {
        task.prepare();
        task.setActivity(BaseActivity.getCurrent());
        if (task.getState() != 2) {
            if (host) {
                BaseActivity.getCurrent().runOnUiThread(new DeleteRunnable(this, task));
            } else {
                task.startNotification();
                task.showDialog();
            }
        }
    }
}

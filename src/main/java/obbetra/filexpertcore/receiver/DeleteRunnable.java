/*
 * Posted by DeleteReceiver.performDelete to start a delete task's notification and dialog on the
 * current activity's UI thread.
 */
package obbetra.filexpertcore.receiver;

import obbetra.filexpertcore.feprogress.DeleteProgressHandler;

class DeleteRunnable implements Runnable {
    final DeleteReceiver receiver;
    final DeleteProgressHandler task;

    DeleteRunnable(DeleteReceiver deleteReceiver, DeleteProgressHandler deleteProgressTask) {
        this.receiver = deleteReceiver;
        this.task = deleteProgressTask;
    }

    @Override
    public void run() {
        // Exceptions are swallowed, so a failure ends the runnable quietly.
        try {
            this.task.startNotification();
            this.task.showDialog();
        } catch (Exception ex) {
        }
    }
}

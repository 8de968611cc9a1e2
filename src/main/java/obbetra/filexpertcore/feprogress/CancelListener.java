/*
 * Runs when the progress dialog is cancelled: marks the task finished, then forwards to the task's
 * cancel listener if one is set.
 */
package obbetra.filexpertcore.feprogress;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
	final ProgressTask task;

	CancelListener(ProgressTask task) {
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {
		task.markFinished();
		if (task.cancelListener != null)
			task.cancelListener.onCancel(dialog);
	}
}

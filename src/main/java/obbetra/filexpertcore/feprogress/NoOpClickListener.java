/*
 * Click listener with an empty body, used for the cancel button of the download-failed dialog.
 */
package obbetra.filexpertcore.feprogress;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ProgressTask task;

	NoOpClickListener(ProgressTask task) {
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}

/*
 * Closes the download-failed dialog on the back key while it is showing.
 */
package obbetra.filexpertcore.feprogress;

import android.content.DialogInterface;
import android.view.KeyEvent;

import obbetra.filexpertcore.dialog.FeDialog;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final ProgressTask task;
	final FeDialog dialog;

	BackKeyListener(ProgressTask task, FeDialog dialog) {
		this.task = task;
		this.dialog = dialog;
	}

	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.dialog.isShowing()))
			this.dialog.dismiss();
		// Returning false leaves the key event unconsumed, so the dialog's own handling still
		// runs.
		return false;
	}
}

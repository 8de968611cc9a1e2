package obbetra.filexpertcore.feprogress;

import android.content.DialogInterface;
import android.view.KeyEvent;

import obbetra.filexpertcore.dialog.FeDialog;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final ProgressTask task;
	final FeDialog dialog;

	BackKeyListener(ProgressTask paramProgressTask, FeDialog paramFeDialog) {
		this.task = paramProgressTask;
		this.dialog = paramFeDialog;
	}

	public boolean onKey(DialogInterface paramDialogInterface, int keyCode,
			KeyEvent paramKeyEvent) {
		if ((keyCode == 4) && (this.dialog.isShowing()))
			this.dialog.dismiss();
		return false;
	}
}

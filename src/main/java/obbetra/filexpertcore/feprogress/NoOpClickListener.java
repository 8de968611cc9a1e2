package obbetra.filexpertcore.feprogress;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final ProgressTask task;

	NoOpClickListener(ProgressTask paramProgressTask) {
		this.task = paramProgressTask;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}
}

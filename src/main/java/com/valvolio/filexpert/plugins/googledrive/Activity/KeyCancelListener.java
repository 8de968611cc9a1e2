/*
 * A key listener for the login progress dialog. When the key event's action is 4 or its key code
 * is Back, it cancels the dialog and finishes the login activity. It returns true, so it consumes
 * every key while the dialog is up.
 */
package com.valvolio.filexpert.plugins.googledrive.Activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyCancelListener implements DialogInterface.OnKeyListener {

	final GoogleDriveLoginActivity activity;

	KeyCancelListener(GoogleDriveLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getAction() == 4
				|| event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialog.cancel();
			this.activity.loginActivity.finish();
		}
		return true;
	}
}

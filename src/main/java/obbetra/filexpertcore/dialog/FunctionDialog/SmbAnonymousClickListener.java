/*
 * Toggles the anonymous checkbox when its row is tapped and copies the new state into the dialog's
 * server_is_checked. It then disables the user and password fields while anonymous is ticked and
 * re-enables them when unticked.
 */
package obbetra.filexpertcore.dialog.FunctionDialog;

import android.view.View;

class SmbAnonymousClickListener
implements View.OnClickListener
{
	final NewSmbDlg dlg;

	SmbAnonymousClickListener(NewSmbDlg owner)
	{
		this.dlg = owner;
	}

	public void onClick(View v)
	{
		if (this.dlg.mAnonymous.isChecked()) {
			this.dlg.mAnonymous.setChecked(false);
		} else {
			this.dlg.mAnonymous.setChecked(true);
		}
		this.dlg.server_is_checked = this.dlg.mAnonymous.isChecked();
		boolean userEnabled = false;
		if (!this.dlg.mAnonymous.isChecked()) {
			userEnabled = true;
		}
		this.dlg.mUser.setEnabled(userEnabled);
		boolean passwordEnabled = true;
		if (this.dlg.mAnonymous.isChecked()) {
			passwordEnabled = false;
		}
		this.dlg.mPassword.setEnabled(passwordEnabled);
	}
}

package obbetra.filexpertcore.dialog.FunctionDialog;

import android.view.View;
import android.widget.EditText;

class SmbAnySusClickListener
implements View.OnClickListener
{
	final NewSmbDlg dlg;

	SmbAnySusClickListener(NewSmbDlg owner)
	{
		this.dlg = owner;
	}

	public void onClick(View v)
	{
		if (this.dlg.mAnySus.isChecked()) {
			this.dlg.mAnySus.setChecked(false);
		} else {
			this.dlg.mAnySus.setChecked(true);
		}
		this.dlg.server_is_checked = this.dlg.mAnySus.isChecked();
		NewSmbDlg owner = this.dlg;
		EditText userField = owner.mUser;
		boolean userEnabled = false;
		if (!this.dlg.mAnySus.isChecked()) {
			userEnabled = true;
		}
		userField.setEnabled(userEnabled);
		owner = this.dlg;
		EditText passwordField = owner.mPassword;
		boolean passwordEnabled = true;
		if (this.dlg.mAnySus.isChecked()) {
			passwordEnabled = false;
		}
		passwordField.setEnabled(passwordEnabled);
	}
}

package obbetra.filexpertcore.dialog.FunctionDialog;

import android.view.View;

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
		boolean userEnabled = false;
		if (!this.dlg.mAnySus.isChecked()) {
			userEnabled = true;
		}
		this.dlg.mUser.setEnabled(userEnabled);
		boolean passwordEnabled = true;
		if (this.dlg.mAnySus.isChecked()) {
			passwordEnabled = false;
		}
		this.dlg.mPassword.setEnabled(passwordEnabled);
	}
}

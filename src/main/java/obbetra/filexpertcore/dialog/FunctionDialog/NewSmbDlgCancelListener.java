/*
 * Finishes the dialog's host Activity whenever the dialog is cancelled, for example by a back
 * press.
 */
package obbetra.filexpertcore.dialog.FunctionDialog;

import android.content.DialogInterface;

class NewSmbDlgCancelListener
implements DialogInterface.OnCancelListener
{
	final NewSmbDlg dlg;

	NewSmbDlgCancelListener(NewSmbDlg owner)
	{
		this.dlg = owner;
	}

	public void onCancel(DialogInterface dialog)
	{
		this.dlg.mAct.finish();
	}
}

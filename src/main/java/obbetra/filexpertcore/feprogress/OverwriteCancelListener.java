/*
 * Treats cancelling the overwrite prompt as a skip; the apply-to-all flag is left as it was, since
 * the checkbox is only read on a button click.
 */
package obbetra.filexpertcore.feprogress;

import android.content.DialogInterface;

class OverwriteCancelListener implements DialogInterface.OnCancelListener {

    OverwriteCancelListener(final OverwriteDialogTask task) {
    	this.task = task;
    }
    
    final OverwriteDialogTask task;
    
	@Override
	public void onCancel(DialogInterface dialog) {
  		task.skipFlag.set(true);
	}
	
}

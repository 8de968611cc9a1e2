/*
 * Records the overwrite prompt's answer in the task's shared AtomicBooleans, so a value set here
 * on the UI thread is visible to other threads.
 */
package obbetra.filexpertcore.feprogress;

import android.content.DialogInterface;
import android.widget.CheckBox;

class OverwriteClickListener implements DialogInterface.OnClickListener {

    OverwriteClickListener(final OverwriteDialogTask task, final CheckBox cb) {
    	this.checkBox = cb;
    	this.task = task;
    }
    
    final CheckBox checkBox;
    final OverwriteDialogTask task;
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_NEGATIVE) {
  		task.skipFlag.set(true);
  	} else if (which == DialogInterface.BUTTON_POSITIVE) {
  		task.renameFlag.set(true);
  	} else if (which == DialogInterface.BUTTON_NEUTRAL) {
  		task.overwriteFlag.set(true);
  	}
  	// Written on every button press, so an unticked box also clears an earlier apply-to-all
  	// choice.
  	task.applyAllFlag.set( checkBox.isChecked() );
	}
	
}

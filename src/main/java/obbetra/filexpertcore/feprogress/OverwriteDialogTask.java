/*
 * Builds and shows the overwrite prompt for one existing target, and is posted to the UI thread by
 * CopyProgressHandler.showOverwriteDialog. The prompt shows the file name, a checkbox, and skip,
 * rename and overwrite buttons. All three buttons share one OverwriteClickListener, which sets the
 * shared flags according to the button constant pressed. Cancelling the prompt sets the skip flag
 * through OverwriteCancelListener.
 */
package obbetra.filexpertcore.feprogress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicBoolean;

import obbetra.filexpertcore.LayoutRes;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.ViewResIds;
import obbetra.filexpertcore.dialog.FeDialog;

@SuppressWarnings("deprecation")
class OverwriteDialogTask implements Runnable {
	
	OverwriteDialogTask(final CopyProgressHandler owner, Activity activity, final String name, 
			final AtomicBoolean skipFlag, 
			final AtomicBoolean renameFlag,
			final AtomicBoolean overwriteFlag,
			final AtomicBoolean applyAllFlag) {
		this.activity = activity;
		this.owner = owner;
		this.name = name;
		this.skipFlag = skipFlag;
		this.renameFlag = renameFlag;
		this.overwriteFlag = overwriteFlag;
		this.applyAllFlag = applyAllFlag; 
	}
	
	final String name;
	final CopyProgressHandler owner;
	final Activity activity;
	final AtomicBoolean skipFlag;
	final AtomicBoolean renameFlag;
	final AtomicBoolean overwriteFlag;
	final AtomicBoolean applyAllFlag;
	
	@Override
	public void run() {
		
		FeDialog.Builder builder = new FeDialog.Builder(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layout = inflater.inflate(LayoutRes.dialog_overwrite_layout, null);
		final CheckBox cb = (CheckBox) layout.findViewById(ViewResIds.cb_batch_alert);
		TextView tv = (TextView) layout.findViewById(ViewResIds.tv_batch_alert_msg);
		String text = activity.getString(StringResourceIds.existed);
		// Every '&' in the existed string is replaced by the file name, so a template of 'A & B'
		// with name x.txt reads 'A x.txt B'.
		tv.setText(text.replace("&", name));
		builder.setMessage(StringResourceIds.overwrite);
		builder.setView(layout);
		
		OverwriteClickListener onClickListener = new OverwriteClickListener(this, cb);
		
		builder.setNegativeButton(StringResourceIds.skip,
				onClickListener);
		builder.setNeutralButton(StringResourceIds.rename, onClickListener);
		builder.setPositiveButton(StringResourceIds.overwrite,
				onClickListener);
		builder.setOnCancelListener(new OverwriteCancelListener(this));
		
		// Stored on the owner before showing, so the owner's isShowing() check sees this dialog; a
		// touch outside does not dismiss it.
		owner.overwriteDialog = builder.create();
		owner.overwriteDialog.setCanceledOnTouchOutside(false);
		// If the activity is finishing, the dialog is stored but not shown, so the next status 2
		// update posts a new one.
		if (!activity.isFinishing()) {
			owner.overwriteDialog.show();
		}
	}
}

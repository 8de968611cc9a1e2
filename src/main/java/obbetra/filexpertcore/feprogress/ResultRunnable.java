/*
 * Runs on the UI thread for ProgressResultNotifier.showResult. It closes the notifier's dialog if
 * shown, then acts on the result code: 0 failure, 1 success and 2 existing target, with toasts
 * only when showToast is set.
 */
package obbetra.filexpertcore.feprogress;

import android.content.Context;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.utils.CommonUtils;

	class ResultRunnable implements Runnable {
	 	ResultRunnable(final ProgressResultNotifier notifier, int result, Context context) {
			this.notifier = notifier;
			    	
			this.resultCode = result;
			this.context = context;
		}
 		final ProgressResultNotifier notifier;
    	final int resultCode; 
    	final Context context;
    	
    	
		@Override
		public void run() {
			
			if (notifier.dialog != null && notifier.dialog.isShowing()) {
				notifier.dialog.dismiss();
			}
			// Other codes only close the dialog.
			switch (resultCode) {
			case 0:				
				if (notifier.showToast) {
					CommonUtils.showToast(context,StringResourceIds.operation_fail );
				}
				break;
			case 1:
				// On success the current activity is refreshed first, then the toast, onSuccess
				// and the OnDoneListener run in that order.
				BaseActivity ba = BaseActivity.getCurrent();
				if (ba != null) {
					ba.refreshView();
				}
				
				if (notifier.showToast) {
					CommonUtils.showToast(context, StringResourceIds.operation_sucess);
				}
				if (notifier.onSuccess != null) {
					notifier.onSuccess.run();
				}
				if (notifier.listener != null) {
					notifier.listener.onDone();
				}
				break;
			case 2://目标文件夹已存在
		
				if (notifier.showToast) {
					CommonUtils.showToast(context, StringResourceIds.existed_toast);
				}
				
			}
			
		}

	    }

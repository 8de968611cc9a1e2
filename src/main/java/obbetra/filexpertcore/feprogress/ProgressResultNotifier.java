/*
 * Registers itself under a task id in a static SparseArray, so code holding only the id can find
 * it. It shows a result code on its activity's UI thread through ResultRunnable, which reads the
 * listener, showToast, onSuccess and dialog fields.
 */
package obbetra.filexpertcore.feprogress;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import obbetra.filexpertcore.dialog.FeDialog;

public class ProgressResultNotifier {
	
	
	public static SparseArray<ProgressResultNotifier>instances = new SparseArray<ProgressResultNotifier>();

	/**
	 * A second notifier with the same taskId replaces the first in the registry.
	 */
	public ProgressResultNotifier(int taskId, Activity activity, boolean showToast) {
		this.activity = activity;
		this.showToast = showToast;
		instances.put(taskId, this);
	}
	
	public  static ProgressResultNotifier getInstance(int taskId) {
		if (instances == null) {
			return null;
		}
		return instances.get(taskId);
	}

	public void showResult(int result, Context context) {
		activity.runOnUiThread(new ResultRunnable(this, result, context));
	}

	private Activity activity;

	OnDoneListener listener;
	
	boolean showToast;
	
	Runnable onSuccess;

	FeDialog dialog;
}

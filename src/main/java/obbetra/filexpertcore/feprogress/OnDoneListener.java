/*
 * Callback that ResultRunnable runs after result code 1, following any onSuccess runnable.
 */
package obbetra.filexpertcore.feprogress;

public interface OnDoneListener {
	void onDone();
}

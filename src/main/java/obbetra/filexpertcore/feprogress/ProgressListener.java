/*
 * Callback pair with an untyped onUpdate for intermediate data and an onDone that takes no
 * arguments.
 */
package obbetra.filexpertcore.feprogress;

public interface ProgressListener {
	public void onUpdate(final Object obj);
	
	public void onDone();
}

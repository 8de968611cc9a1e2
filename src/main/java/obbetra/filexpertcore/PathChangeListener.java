/*
 * Implemented by an activity; FileListFragment.updateTitle passes it the tab name.
 */
package obbetra.filexpertcore;

/**
 * 在路径改变的时候改变标题
 */
public abstract interface PathChangeListener {
	public void onTitleChanged(String title);
}

/*
 * Scroll listener that, whenever a fragment's list comes to rest, notifies a BusyStateChecker
 * adapter and records the first visible position in both the fragment and its navigator.
 */
package obbetra.filexpertcore;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;

import obbetra.filexpertcore.common.BusyStateChecker;

class FileListScrollListener extends RecyclerView.OnScrollListener
{
	final FileListFragment parent;
	
	FileListScrollListener(FileListFragment parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void onScrolled(RecyclerView view, int dx, int dy)
	{
		super.onScrolled(view, dx, dy);
	}
	
	@Override
	public void onScrollStateChanged(RecyclerView view, int scrollState)
	{
		super.onScrollStateChanged(view, scrollState);
		// Only the idle state matters; AbsListView's idle constant is 0, the same value
		// RecyclerView uses.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			if (parent.adapter instanceof BusyStateChecker)
			{
				BusyStateChecker checker=(BusyStateChecker)parent.adapter;
				checker.onScrollIdle();
				// Grid mode reads gridManager and list mode reads linearManager, so the manager
				// that matches the adapter's mode must be the one set.
				if (checker.isGridMode())
				{
					parent.firstVisible = parent.gridManager.findFirstVisibleItemPosition();
					parent.navigator.setCurrentPosition(parent.firstVisible);
				}
				else
				{
					parent.firstVisible = parent.linearManager.findFirstVisibleItemPosition();
					parent.navigator.setCurrentPosition(parent.firstVisible);
				}
			}
		}
	}
}

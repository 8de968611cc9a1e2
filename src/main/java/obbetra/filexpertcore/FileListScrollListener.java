package obbetra.filexpertcore;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.bu;
import android.widget.AbsListView;

import obbetra.filexpertcore.common.BusyStateChecker;

class FileListScrollListener extends bu
{
	final FileListFragment parent;
	
	FileListScrollListener(FileListFragment parent)
	{
		this.parent=parent;
	}
	
	@Override
	public void a(RecyclerView view, int dx, int dy)
	{
		super.a(view, dx, dy);
	}
	
	@Override
	public void a(RecyclerView view, int scrollState)
	{
		super.a(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			if (parent.adapter instanceof BusyStateChecker)
			{
				BusyStateChecker checker=(BusyStateChecker)parent.adapter;
				checker.onScrollIdle();
				if (checker.isGridMode())
				{
					parent.firstVisible = parent.gridManager.i();
					parent.navigator.setCurrentPosition(parent.firstVisible);
				}
				else
				{
					parent.firstVisible = parent.linearManager.i();
					parent.navigator.setCurrentPosition(parent.firstVisible);
				}
			}
		}
	}
}

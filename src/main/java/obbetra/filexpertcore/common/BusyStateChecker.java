/*
 * Declares the contract a file-list adapter fulfils: it takes Cursor loader callbacks through
 * LoaderManager, is told when RecyclerView items are recycled, and gives its fragment select-mode,
 * busy and display-mode queries.
 */
package obbetra.filexpertcore.common;

import android.app.LoaderManager;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import obbetra.filexpertcore.FileListFragment;

/**
 * 文件列表适配器的接口: 加载数据(Loader), 回收列表项, 选择模式和忙碌状态
 */
public interface BusyStateChecker extends LoaderManager.LoaderCallbacks<Cursor>, RecyclerView.RecyclerListener {

	public void setFragment(FileListFragment fragment);

	public void enterSelectMode();

	public void exitSelectMode();

	public boolean isAllSelected();

	public void clearSelection();

	// 列表停止滚动
	public void onScrollIdle();

	public boolean isGridMode();

	// 数据还在加载或绑定中
	public boolean isBusy();

	public Cursor getCursor();

	public boolean isVideoMode();
}

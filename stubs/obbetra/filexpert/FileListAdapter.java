// Stand-in for FileExpert's file list adapter: loads the folder with a CursorLoader and shows one title row per entry.
package obbetra.filexpert;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.common.BusyStateChecker;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.Row> implements BusyStateChecker {
	private final Context context;
	private volatile Cursor cursor;
	private volatile boolean busy;
	public final Set<Integer> selected = new HashSet<Integer>();

	public FileListAdapter(Context context) {
		this.context = context;
	}

	static class Row extends RecyclerView.ViewHolder {
		Row(TextView view) {
			super(view);
		}
	}

	@Override
	public Row onCreateViewHolder(ViewGroup parent, int viewType) {
		TextView view = new TextView(context);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
		return new Row(view);
	}

	@Override
	public void onBindViewHolder(Row holder, int position) {
		cursor.moveToPosition(position);
		((TextView) holder.itemView).setText(cursor.getString(cursor.getColumnIndex("title")));
	}

	@Override
	public int getItemCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		busy = true;
		return new CursorLoader(context, Uri.parse(args.getString("uri")), args.getStringArray("projection"),
				args.getString("selection"), args.getStringArray("selection_args"), args.getString("sortorder"));
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		cursor = data;
		busy = false;
		notifyDataSetChanged();
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		cursor = null;
		notifyDataSetChanged();
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
	}

	@Override
	public void setFragment(FileListFragment fragment) {
	}

	// the select-all button's action: every entry selected
	@Override
	public void enterSelectMode() {
		for (int i = 0; i < getItemCount(); i++) {
			selected.add(i);
		}
	}

	@Override
	public void exitSelectMode() {
		selected.clear();
	}

	@Override
	public boolean isAllSelected() {
		return getItemCount() > 0 && selected.size() == getItemCount();
	}

	@Override
	public void clearSelection() {
		selected.clear();
	}

	@Override
	public void onScrollIdle() {
	}

	@Override
	public boolean isGridMode() {
		return false;
	}

	@Override
	public boolean isBusy() {
		return busy;
	}

	@Override
	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public boolean isVideoMode() {
		return false;
	}
}

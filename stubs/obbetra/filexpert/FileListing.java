// Stand-in for FileExpert's file list screen (its FileListFragment subclass): hands the core its adapter, reloads on a pull.
package obbetra.filexpert;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import obbetra.filexpertcore.FileListFragment;

public class FileListing extends FileListFragment {
	@Override
	public RecyclerView.Adapter createAdapter() {
		return new FileListAdapter(getActivity());
	}

	@Override
	public void onRefresh() {
		reloadData();
	}

	// a level picked in the path spinner
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}

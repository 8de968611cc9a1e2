// Stand-in for FileExpert's main activity (obbetra.filexpert.MainClassActivity, the screen the launcher forwards to):
// a BaseActivity that hosts one file list and plays the support FragmentManager's part for it.
package obbetra.filexpert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import me.relex.viewpagerheaderscrolldemo.callback.FlagHolder;
import me.relex.viewpagerheaderscrolldemo.callback.ScrollableFragmentListener;
import me.relex.viewpagerheaderscrolldemo.callback.ScrollableMarker;
import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.activity.BaseActivity;

public class MainClassActivity extends BaseActivity implements ScrollableFragmentListener {
	private FrameLayout content;
	private FileListFragment listing;
	private final FlagHolder header = new FlagHolder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		content = new FrameLayout(this);
		setContentView(content);
	}

	// what FragmentManager.add(...).commit() does: attach, create, create the view and show it
	public void addFragment(Fragment fragment, Bundle args) {
		// Unlike the support FragmentManager, these calls run at once rather than after commit,
		// and skip onViewCreated, onActivityCreated, onStart and onResume.
		fragment.setArguments(args);
		fragment.onAttach(this);
		fragment.onCreate(null);
		content.removeAllViews();
		content.addView(fragment.onCreateView(getLayoutInflater(), content, null));
	}

	// what FragmentManager.remove(...).commit() does: destroy, detach
	public void removeFragment(Fragment fragment) {
		// A removal through FragmentManager also runs onPause, onStop and onDestroyView before
		// onDestroy, which this code does not call.
		content.removeAllViews();
		fragment.onDestroy();
		fragment.onDetach();
	}

	@Override
	public void setFileListing(FileListFragment fragment) {
		listing = fragment;
	}

	@Override
	public void setFileListingAnimated(FileListFragment fragment, boolean addToBackStack) {
		listing = fragment;
	}

	@Override
	public void setToolbarState(boolean canUp, boolean addPadding) {
	}

	@Override
	public void setLoading(boolean loading) {
	}

	@Override
	public Class<? extends BaseActivity> getActivityClass() {
		return MainClassActivity.class;
	}

	@Override
	public void refreshView() {
		if (listing != null)
			listing.refreshView();
	}

	@Override
	public void reload() {
		if (listing != null)
			listing.reloadData();
	}

	@Override
	public FileListFragment getFileListing() {
		return listing;
	}

	@Override
	public FlagHolder getHeaderController() {
		return header;
	}

	@Override
	public void onTitleChanged(String title) {
		setTitle(title);
	}

	@Override
	public void onFragmentCreated(ScrollableMarker marker, int position) {
	}

	@Override
	public void onFragmentDetached(ScrollableMarker marker, int position) {
	}
}

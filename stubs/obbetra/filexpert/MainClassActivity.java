// Stand-in for FileExpert's main activity (the host app, not in this tree): the BaseActivity the core's file
// operations reach through BaseActivity.getCurrent(); it shows no file list.
package obbetra.filexpert;

import me.relex.viewpagerheaderscrolldemo.callback.FlagHolder;
import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.activity.BaseActivity;

public class MainClassActivity extends BaseActivity {

	@Override
	public void setFileListing(FileListFragment fragment) {
	}

	@Override
	public void setFileListingAnimated(FileListFragment fragment, boolean addToBackStack) {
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
	}

	@Override
	public void reload() {
	}

	@Override
	public FileListFragment getFileListing() {
		return null;
	}

	@Override
	public FlagHolder getHeaderController() {
		return null;
	}

	@Override
	public void onTitleChanged(String title) {
	}
}

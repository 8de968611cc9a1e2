/*
 * Drives the select-all bar shown over a file list. createView inflates the bar, caches its views
 * and binds click listeners, so it must run before any click or icon update. Tapping the
 * select-all area clears the adapter's selection if everything is selected, and otherwise enters
 * select mode on the fragment. Either way, the icon change is posted 100 ms later through
 * ImageUpdateTask, which also sets the layout clickable. The cancel icon exits select mode.
 */
package obbetra.filexpertcore.selectall;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import obbetra.filexpertcore.DrawableResIds;
import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.LayoutRes;
import obbetra.filexpertcore.ViewResIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.common.BusyStateChecker;
import obbetra.filexpertcore.utils.CommonUtils;

public class SelectAllController implements View.OnClickListener {

	private BaseActivity activity;
	private FileListFragment fileList;
	private LayoutInflater inflater;

	/**
	 * Package-private so ImageUpdateTask can update them directly.
	 */
	RelativeLayout selectAllLayout;
	ImageView selectAllImage;

	private RelativeLayout selectAllRow;
	private TextView selectCountText;
	private TextView fileCountText;

	private ImageView cancelImage;

	public SelectAllController(BaseActivity activity, FileListFragment fileList) {
		this.activity = activity;
		this.fileList = fileList;
		this.inflater = LayoutInflater.from(activity);
	}

	public View createView() {
		View view = inflater.inflate(LayoutRes.selected_all_and_selectcount_view, null);
		selectAllLayout = (RelativeLayout) view.findViewById(ViewResIds.layout_select_all_or_not);
		cancelImage = (ImageView) view.findViewById(ViewResIds.img_select_cancel);
		selectAllImage = (ImageView) view.findViewById(ViewResIds.img_select_all);
		selectAllRow = (RelativeLayout) view.findViewById(ViewResIds.rela_select_all);
		selectCountText = (TextView) view.findViewById(ViewResIds.tv_select_count);
		fileCountText = (TextView) view.findViewById(ViewResIds.tv_filecount);
		bindListeners();
		return view;
	}

	private void bindListeners() {
		cancelImage.setOnClickListener(this);
		selectAllLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewResIds.img_select_cancel) {
			cancel();
		} else if (id == ViewResIds.layout_select_all_or_not) {
			BusyStateChecker selectAdapter = fileList.getFileAdapter();
			// Only focus is turned off here. Clickability is set back to true by the delayed task,
			// not disabled at this point.
			selectAllLayout.setFocusable(false);

			if (selectAdapter.isAllSelected()) {
				selectAdapter.clearSelection();
				updateSelectAllIcon(false);
			} else {
				selectAll();
			}
		}
	}

	private void selectAll() {
		fileList.enterSelectMode();
		updateSelectAllIcon(true);
	}

	/**
	 * Picks the checked or default drawable. Callers outside this class can use it to sync the
	 * icon with the selection state.
	 */
	public void updateSelectAllIcon(boolean isAllSelected) {
		if (isAllSelected) {
			showIconDelayed(CommonUtils.getResDrawable(activity,DrawableResIds.img_select_all_true));
		} else {
			showIconDelayed(CommonUtils.getResDrawable(activity,DrawableResIds.img_select_all_default));
		}
		
	}

	private void showIconDelayed(Drawable icon) {
		// Handler() binds to the calling thread's Looper. When this runs from onClick on the UI
		// thread, the icon is set on that thread 100 ms later.
		new Handler().postDelayed(new ImageUpdateTask(this, icon), 100);
	}

	private void cancel() {
		// The icon is not reset here.
		fileList.exitSelectMode();
	} 
}

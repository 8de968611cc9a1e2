/*
 * Abstract fragment that shows one tab's files in a VerticalGridView, with pull-to-refresh, a path
 * spinner, a count bar and a select bar. onAttach reads tab name, uri, loader id and parent name
 * from the arguments, seeds the path stack and NavigationHistory, and gives the navigator to the
 * BaseActivity. onCreateView reads the overridable flags, builds the views in a fixed order and
 * may start the first load. Loads run through the activity's LoaderManager with the adapter as
 * callbacks, so they expect createAdapter to return a BusyStateChecker. Select mode is driven
 * through that adapter and swaps the spinner bar for the select bar.
 */
package obbetra.filexpertcore;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Stack;

import me.relex.viewpagerheaderscrolldemo.fragment.ScrollableFragment;
import obbetra.filexpertcore.common.BusyStateChecker;
import obbetra.filexpertcore.common.Marker;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.database.FileSelection;
import obbetra.filexpertcore.selectall.SelectAllController;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.widgets.FeSpanner;
import obbetra.filexpertcore.widgets.Fev7SwipeRefreshLayout;
import obbetra.filexpertcore.widgets.girdview.VerticalGridView;

@SuppressWarnings("rawtypes")
public abstract class FileListFragment extends ScrollableFragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, Marker {
	private BaseActivity activity;
	/**
	 * Package-visible so FileListScrollListener can store the first visible position on it;
	 * rebuilt on every onAttach.
	 */
	NavigationHistory navigator;

	// 标签名
	private String tabName;
	// 地址
	private String tabUri;
	// Loader id
	private int loaderId2;
	/**
	 * When present, it replaces tabName as the first path entry and as the navigator's label.
	 */
	private String parentName;

	// 显示列表
	private VerticalGridView fileGrid;

	// 适配器
	RecyclerView.Adapter adapter;
	// 下拉刷新布局
	private Fev7SwipeRefreshLayout swipeRefresh;
	private Fev7SwipeRefreshLayout emptySwipeRefresh;
	// 刷新进度条的偏移量
	private int swipeOffset;
	/**
	 * Written by FileListScrollListener each time scrolling stops; holds the adapter position of
	 * the first visible row.
	 */
	int firstVisible;

	/**
	 * setupRecycler assigns linearManager and this class never assigns gridManager; the scroll
	 * listener reads whichever one matches the adapter's grid mode.
	 */
	public LinearLayoutManager linearManager;
	public GridLayoutManager gridManager;

	/**
	 * Supplies the string passed as the last loadFiles argument; see getCurrentPath.
	 */
	private FileSelection infoProvider;

	// 判断参数的boolean值
	// showsSpinner 判断是否存在路径选择的布局
	// needsRefresh 判断是否可刷新
	// showsCount 判断是否存在文件计数的布局
	private boolean showsSpinner;
	private boolean needsRefresh;
	private boolean showsCount;

	// 创建View时是否加载数据
	private boolean loadOnCreate;

	/**
	 * Set true by enterSelectMode and false by exitSelectMode, whose return value reports whether
	 * it was set.
	 */
	private boolean refreshing;

	// 布局
	private LinearLayout selectBar;
	private View selectBarView;
	private LinearLayout spinnerLayout;

	// 查找
	private String filterText;
	private boolean isArchive;

	// 进度布局和空布局
	private RelativeLayout progressLayout;
	private RelativeLayout emptyLayout;

	// 文件路径选择的背景
	private RelativeLayout spinnerRelative;
	// 路径选择
	private FeSpanner pathSpinner;
	// 文件路径列表
	private Stack<String> pathStack;

	// 计数信息布局
	private LinearLayout countLayout;
	// 计数信息的View
	private TextView countView;
	private TextView countNameView;
	private TextView memoryNameView;
	private TextView memoryCountView;

	public NavigationHistory getNavigator() {
		return navigator;
	}

	public VerticalGridView getFileGrid() {
		return fileGrid;
	}

	// 清空回收池中的View
	@Override
	public void onDestroy() {
		super.onDestroy();
		// fileGrid exists only after onCreateView, so a fragment destroyed without a view skips
		// the pool clear.
		if (fileGrid != null) {
			fileGrid.getRecycledViewPool().clear();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	/**
	 * onCreateView copies this into loadOnCreate; a subclass returning false skips the first load.
	 */
	public boolean hasParentPath(){
		return true;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		// 初始化负责导航的类和路径列表
		navigator = new NavigationHistory();
		pathStack = new Stack<String>();
		// 取出传过来的参数
		if (getArguments() != null) {
			tabName = getArguments().getString("tab_name");
			tabUri = getArguments().getString("tab_uri");
			loaderId2 = getArguments().getInt("loader_id");
			parentName = getArguments().getString("parent_name");
			// 查看具体路径，不同路径初始化
			if(parentName != null){
				pathStack.push(parentName);
				getNavigator().navigateTo(Uri.parse(tabUri), parentName, 0);
			}else{
				pathStack.push(tabName);
				getNavigator().navigateTo(Uri.parse(tabUri), tabName, 0);
			}
			
		}
		// 把导航交给Activity
		if (activity instanceof BaseActivity) {
			BaseActivity act = (BaseActivity) activity;
			act.setNavigationStack(getNavigator());
			act.setLoading(false);
		}

		infoProvider = new FileSelection();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Flags and swipe offset are read first because the init steps below use showsSpinner,
		// showsCount, needsRefresh and swipeOffset.
		loadOnCreate = hasParentPath();
		readFlags();
		computeSwipeOffset();
		View view = inflater.inflate(LayoutRes.qrh__listview_container, null);

		// 1.只获取了进度模块的RelativeLayout组件
		initProgress(view);
		// 2.初始化空模块Layout
		initEmptyView(view, inflater);
		// 3.初始化路径选择Spinner和计数布局
		initViews(view);
		// 4.初始化显示数据模块的RecyclerView
		initRecycler(view);
		// 5.初始化下拉刷新
		initSwipeRefresh(view);
		// 6.检查是否为压缩包
		checkArchive();
		// 7.初始化显示列表的RecyclerView属性
		initListView();

		// The first load targets the tab root uri with selection "parent", while reloadData uses
		// the navigator's current uri.
		if (loadOnCreate) {
			loadFiles(getTabUri(), null, "parent", null, getCurrentPath());
		}

		// Registered with the activity only after every view exists, so the activity can call back
		// into a fully built list.
		activity.setFileListing(this);
		updateTitle();
		return view;
	}

	/**
	 * 初始化空view
	 * 
	 */
	private void initEmptyView(View view, LayoutInflater inflater) {
		// The empty state has its own refresh layout with the same colors, offset, flag and
		// listener as the list, so pulling on an empty folder also reaches onRefresh.
		emptyLayout = (RelativeLayout) view.findViewById(ViewResIds.customview_empty);
		// 根据id找出组件，进行配置SwipeRefreshLayout数据刷新的根控件
		emptySwipeRefresh = (Fev7SwipeRefreshLayout) view
		.findViewById(ViewResIds.empty_file);
		// 配置四种颜色为进度条颜色
		emptySwipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// 配置SwipeProgressBar 进度条可以滑动距离
		emptySwipeRefresh.setProgressViewOffset(false, 0, swipeOffset);
		// 配置滑动更新监听器
		emptySwipeRefresh.setOnRefreshListener(this);
		emptySwipeRefresh.setNeedRefresh(needsRefresh);
		addEmptyContent(emptyLayout, inflater);
	}

	/**
	 * A subclass whose createEmptyView returns null leaves the empty layout without content.
	 */
	private void addEmptyContent(RelativeLayout emptyLayout,
			LayoutInflater inflater) {
		// 通过createEmptyView进行添加空View
		View emptyView = createEmptyView(inflater);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		if (emptyView != null) {
			emptyLayout.addView(emptyView, params);
		}
	}

	public View createEmptyView(LayoutInflater inflater) {
		return inflater.inflate(LayoutRes.default_empty_file, null);
	}

	private void initProgress(View view) {
		progressLayout = (RelativeLayout) view
				.findViewById(ViewResIds.fragment_progress_dialog);
	}

	/**
	 * initSelectBar must run first because selectBarView is added to the select bar layout below;
	 * the select bar starts hidden until select mode.
	 */
	private void initViews(View view) {
		// 初始化文件选择栏
		initSelectBar();

		// 找出列表上面层叠面板的LinearLayout
		spinnerLayout = (LinearLayout) view
				.findViewById(ViewResIds.linearlayout_spinner);
		spinnerRelative = (RelativeLayout) view
				.findViewById(ViewResIds.relative_spinner);
		// 找出计数信息的LinearLayout
		countLayout = (LinearLayout) view
				.findViewById(ViewResIds.linearlayout_contain_count);
		countNameView = (TextView) view.findViewById(ViewResIds.tv_count_name);
		countView = (TextView) view.findViewById(ViewResIds.tv_count);
		memoryNameView = (TextView) view.findViewById(ViewResIds.tv_memory_name);
		memoryCountView = (TextView) view.findViewById(ViewResIds.tv_memory_count);
		// 文件选择栏的LinearLayout
		selectBar = (LinearLayout) view.findViewById(ViewResIds.linear_layout_select);
		// 选择View
		selectBar.addView(selectBarView);
		selectBar.setVisibility(View.GONE);
		// 路径选择框
		pathSpinner = (FeSpanner) view.findViewById(ViewResIds.path_spinner);
		// Spinner item clicks go to this fragment's AdapterView.OnItemClickListener, which
		// subclasses implement.
		pathSpinner.setOnListItemClickListener(this);
		pathSpinner.setDataList(pathStack);
		// With no arguments the stack is empty, so the tab name is shown instead.
		pathSpinner.setText(pathStack.isEmpty() ? tabName : pathStack.peek());

		// The activity's toolbar gets the same two flags that set the visibility of the spinner
		// and count layouts below.
		activity.setToolbarState(showsSpinner, showsCount);
		if (!showsSpinner) {
			spinnerRelative.setVisibility(View.GONE);
		} else {
			spinnerRelative.setVisibility(View.VISIBLE);
		}
		if (!showsCount) {
			countLayout.setVisibility(View.GONE);
		} else {
			countLayout.setVisibility(View.VISIBLE);
		}
	}

	private void initSelectBar() {
		// The bar spans the screen width and is 48 dp tall after conversion by CommonUtils.dpToPx.
		selectBarHelper = new SelectAllController(activity, this);
		selectBarView = selectBarHelper.createView();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				CommonUtils.getScreenWidth(activity),
				CommonUtils.dpToPx(48, activity));
		selectBarView.setLayoutParams(params);
	}

	private SelectAllController selectBarHelper;

	/**
	 * Configured like the empty view's refresh layout so both react the same way.
	 */
	private void initSwipeRefresh(View view) {
		swipeRefresh = (Fev7SwipeRefreshLayout) view
				.findViewById(ViewResIds.swipe_container);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefresh.setProgressViewOffset(false, 0, swipeOffset);
		swipeRefresh.setNeedRefresh(needsRefresh);
	}

	/**
	 * Any occurrence counts, so a uri such as /sdcard/docs.zip/inner also marks the tab as an
	 * archive; it also resets filterText to empty.
	 */
	public void checkArchive() {
		// 根据Uri查看是不是压缩包
		isArchive = tabUri.contains(".zip") || tabUri.contains(".rar")
				|| tabUri.contains(".7z");
		filterText = "";
	}

	/**
	 * The title is always the tab name, never the current sub-path.
	 */
	public void updateTitle() {
		if (activity instanceof PathChangeListener)
			((PathChangeListener) activity).onTitleChanged(tabName);
	}

	/**
	 * 初始化列表
	 */
	public void initListView() {
		setupRecycler();
	}

	/**
	 * Installs a vertical linear manager and clears the recycled view pool, so view holders from
	 * an earlier layout are not reused.
	 */
	public void setupRecycler() {
		linearManager = new LinearLayoutManager(activity);
		// 垂直方向
		linearManager.setOrientation(LinearLayout.VERTICAL);
		fileGrid.setLayoutManager(linearManager);
		fileGrid.setItemAnimator(new DefaultItemAnimator());
		fileGrid.getRecycledViewPool().clear();
	}

	/**
	 * A NullPointerException here, for example when no navigator exists before onAttach, is
	 * printed and ignored.
	 */
	public void reloadData() {
		try {
			loadFiles(getNavigator().currentUri(), null, "parent", null, getCurrentPath());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// 不重新加载数据，只刷新列表显示
	public void refreshView() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 文件操作结束后、刷新前：退出选择模式
	public void prepareRefresh() {
		exitSelectMode();
	}

	/**
	 * Packs the query into a Bundle, then destroys and re-creates the loader, so each call starts
	 * a fresh load with these arguments instead of returning an existing loader's data. If the
	 * adapter is not a BusyStateChecker the cast throws, and the load is dropped after printing
	 * the stack trace.
	 */
	public void loadFiles(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Bundle bundle = new Bundle();
		bundle.putString("uri", uri.toString());
		bundle.putStringArray("projection", projection);
		bundle.putString("selection", selection);
		bundle.putStringArray("selection_args", selectionArgs);
		bundle.putString("sortorder", sortOrder);
		try {
			// loaderId2 comes from the same loader_id argument as the inherited loaderId.
			activity.getLoaderManager().destroyLoader(loaderId2);
			activity.getLoaderManager().initLoader(loaderId2, bundle,
					(BusyStateChecker) adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a BusyStateChecker adapter gets a back-reference to this fragment and also serves as
	 * the recycler listener.
	 */
	private void initRecycler(View view) {
		// 找出显示列表的RecyclerView，并初始化适配器
		fileGrid = (VerticalGridView) view.findViewById(ViewResIds.localfile_recyclerview);
		adapter = createAdapter();
		if (adapter instanceof BusyStateChecker) {
			((BusyStateChecker) adapter).setFragment(this);
			fileGrid.setRecyclerListener((BusyStateChecker) adapter);
		}
		// 给RecyclerView添加适配器
		fileGrid.setAdapter(adapter);
		// 添加滑动监听器
		fileGrid.setOnScrollListener(new FileListScrollListener(this));
	}
	
	public int getFirstVisible(){
		return firstVisible;
	}

	/**
	 * The default returns null, which leaves the grid without an adapter; subclasses override it.
	 */
	public RecyclerView.Adapter createAdapter() {
		return null;
	}

	/**
	 * Returns true only when select mode was flagged on; in both branches a BusyStateChecker
	 * adapter leaves select mode and the bars swap back. Exceptions, such as a missing
	 * selectBarHelper before onCreateView, are printed and reported as false.
	 */
	public boolean exitSelectMode() {
		try {
			if (refreshing == true) {
				setRefreshing(false);
				selectBarHelper.updateSelectAllIcon(false);
				if (adapter instanceof BusyStateChecker) {
					((BusyStateChecker) adapter).exitSelectMode();
					setSelectMode(false);
				}
				return true;
			} else {
				if (adapter instanceof BusyStateChecker) {
					((BusyStateChecker) adapter).exitSelectMode();
					setSelectMode(false);
				}
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The flag is set for any adapter, but the select bar only appears when the adapter is a
	 * BusyStateChecker.
	 */
	public void enterSelectMode() {
		setRefreshing(true);
		if (adapter instanceof BusyStateChecker) {
			((BusyStateChecker) adapter).enterSelectMode();
			setSelectMode(true);
		}
	}

	/**
	 * Caches the three overridable answers once per view creation.
	 */
	private void readFlags() {
		showsSpinner = showsSpinner();
		needsRefresh = canRefresh();
		showsCount = showsCount();
	}

	public boolean canRefresh() {
		return true;
	}

	public boolean showsSpinner() {
		return true;
	}

	public boolean showsCount() {
		return false;
	}

	public Uri getTabUri() {
		return Uri.parse(tabUri);
	}

	/**
	 * The refresh indicators of both layouts travel from 0 down to this offset, 56 dp converted by
	 * dpToPx.
	 */
	public void computeSwipeOffset() {
		swipeOffset = CommonUtils.dpToPx(56, activity);
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public BaseActivity getActivity() {
		return activity;
	}

	/**
	 * Does nothing before onAttach; otherwise it notifies the activity and swaps the bars.
	 */
	public void setSelectMode(boolean enable) {
		if (activity != null) {
			activity.setFileListingAnimated(this, enable);
			toggleSelectBar(enable);
		}
	}

	/**
	 * Shows exactly one of the select bar and the spinner layout; both must already exist from
	 * initViews.
	 */
	private void toggleSelectBar(boolean enable) {
		if (enable == true) {
			selectBar.setVisibility(View.VISIBLE);
			spinnerLayout.setVisibility(View.GONE);
		} else {
			selectBar.setVisibility(View.GONE);
			spinnerLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Null when there is no adapter or when it is not a BusyStateChecker.
	 */
	public BusyStateChecker getFileAdapter() {
		return (adapter != null && adapter instanceof BusyStateChecker) ? (BusyStateChecker) adapter
				: null;
	}

	/**
	 * Creates the FileSelection lazily in case onAttach has not run yet.
	 */
	public String getCurrentPath() {
		if (infoProvider == null) {
			infoProvider = new FileSelection();
		}
		return infoProvider.getSelection();
	}
}

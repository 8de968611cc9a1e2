/*
 * Abstract base activity whose onCreate creates a content provider client, a fresh navigation
 * history, a task executor and a bitmap cache for each instance. Each created instance is also
 * pushed onto a static stack and removed from it in onDestroy. getCurrent returns the top of that
 * stack, which is the newest instance still on it. Subclasses supply the file list fragment,
 * toolbar state, loading state and reload behavior.
 */
package obbetra.filexpertcore.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import java.util.Stack;

import me.relex.viewpagerheaderscrolldemo.callback.FlagHolder;
import obbetra.filexpertcore.FileListFragment;
import obbetra.filexpertcore.NavigationHistory;
import obbetra.filexpertcore.PathChangeListener;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;
import obbetra.filexpertcore.utils.BitmapCache;

/**
 * Base activity that keeps a stack of created activities and the most recently created instance.
 * */
public abstract class BaseActivity extends ActionBarActivity implements PathChangeListener {
    /**
     * Shared by all instances, created lazily on the first push, and topped by the most recently
     * created activity that has not been destroyed.
     */
    public static Stack<BaseActivity> activityStack;

    /** the most recently created instance, used when the stack is empty */
    private static BaseActivity currentActivity;

    protected static String defaultTag = "";

    private NavigationHistory navigationStack;

    private BitmapCache bitmapCache;
    private TaskExecutor taskExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so the client is already non-null while the
        // superclass creation code executes.
        contentProvider = new FeContentProviderClient(
                this, "obbetra.filexpertcore.contentprovider.local");
        super.onCreate(savedInstanceState);
        // Set before the push so that getCurrent has an instance to fall back on if the stack
        // later becomes empty.
        currentActivity = this;
        pushToActivityStack();
        initNavigationStack();
        initManagers();
    }

    public void setNavigationStack(NavigationHistory stack) {
        navigationStack = stack;
    }

    public void initNavigationStack() {
        navigationStack = new NavigationHistory();
    }

    private void initManagers() {
        // Each activity gets its own executor and thread pool.
        taskExecutor = new TaskExecutor(this);
        bitmapCache = BitmapCache.getInstance(this);
    }

    public BitmapCache getUtilsHelper() {
        return bitmapCache;
    }

    public abstract void setFileListing(FileListFragment fragment);

    public abstract void setFileListingAnimated(FileListFragment fragment,
                                                boolean addToBackStack);

    public abstract void setToolbarState(boolean canUp, boolean addPadding);

    public abstract void setLoading(boolean loading);

    public abstract Class<? extends BaseActivity> getActivityClass();

    public abstract void refreshView();

    public abstract void reload();

	public FeContentProviderClient contentProvider;

	public FeContentProviderClient getContentProvider() {
		return contentProvider;
	}

    /**
     * Push this activity to the  activities stack.
     */
    private void pushToActivityStack() {
        // Lazy creation covers the first activity ever created, or a stack reset by getCurrent.
        if (activityStack == null) {
            activityStack = new Stack<BaseActivity>();
        }
        activityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        // Removes this instance wherever it sits in the stack, not only from the top, so another
        // screen's destruction order does not matter.
        activityStack.remove(this);
        super.onDestroy();
    }

    public Class<? extends BaseActivity> getDefaultActivityClass() {
        return getActivityClass();
    }

    public abstract FileListFragment getFileListing();

    public static BaseActivity getCurrent() {
        // With nothing on the stack, this rebuilds it holding the last created activity, which is
        // null if none was ever created, and peek then returns that value.
        if ((activityStack == null) || (activityStack.isEmpty())) {
            activityStack = new Stack<BaseActivity>();
            activityStack.push(currentActivity);
        }
        return activityStack.peek();
    }

    public abstract FlagHolder getHeaderController();
}

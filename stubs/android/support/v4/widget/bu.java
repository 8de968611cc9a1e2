// Stand-in for the Android support library's SwipeRefreshLayout.OnRefreshListener under its ProGuard name (not served by any registry).
package android.support.v4.widget;

public interface bu {
	// onRefresh()
	void a();
}

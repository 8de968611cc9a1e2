// Stand-in for the Android support library's RecyclerView.OnScrollListener under its ProGuard name (not served by any registry).
package android.support.v7.widget;

public abstract class bu {
	// onScrollStateChanged(RecyclerView, int)
	public void a(RecyclerView recyclerView, int newState) {
	}

	// onScrolled(RecyclerView, int, int)
	public void a(RecyclerView recyclerView, int dx, int dy) {
	}
}

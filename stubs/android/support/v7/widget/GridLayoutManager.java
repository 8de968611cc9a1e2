// Stand-in for the Android support library's GridLayoutManager (not served by any registry): rows of spanCount columns.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
	private final int spanCount;

	public GridLayoutManager(Context context, int spanCount) {
		super(context);
		this.spanCount = Math.max(1, spanCount);
	}

	@Override
	int spanCount() {
		return spanCount;
	}
}

// Stand-in for the Android support library's LinearLayoutManager (not served by any registry); the stand-in RecyclerView lays rows out vertically.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
	public LinearLayoutManager(Context context) {
	}

	// the code only asks for VERTICAL (1), the one direction the stand-in lays out
	public void setOrientation(int orientation) {
	}

	// -1 when nothing is shown
	public int findFirstVisibleItemPosition() {
		return recyclerView == null ? -1 : recyclerView.firstVisiblePosition();
	}
}

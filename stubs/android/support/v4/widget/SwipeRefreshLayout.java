// Stand-in for the Android support library's SwipeRefreshLayout (not served by any registry): a FrameLayout that calls its listener when pulled down far enough.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	private OnRefreshListener listener;
	private float downY = -1;

	public SwipeRefreshLayout(Context context) {
		super(context);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	// the stand-in draws no progress circle, so its colours and offset are ignored
	public void setColorScheme(int... colorResIds) {
	}

	public void setProgressViewOffset(boolean scale, int start, int end) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float trigger = 64 * getResources().getDisplayMetrics().density;
			// Fires even when the child can still scroll up, unlike the library.
			if (downY >= 0 && ev.getY() - downY > trigger && isEnabled() && listener != null) {
				listener.onRefresh();
			}
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}

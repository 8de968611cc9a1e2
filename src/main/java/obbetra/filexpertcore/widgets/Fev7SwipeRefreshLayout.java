/*
 * SwipeRefreshLayout whose pull-to-refresh gesture can be switched off and on through
 * setNeedRefresh.
 */
package obbetra.filexpertcore.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局, 可以关闭下拉刷新
 */
public class Fev7SwipeRefreshLayout extends SwipeRefreshLayout {

    public Fev7SwipeRefreshLayout(Context context) {
        super(context);
    }

    public Fev7SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fev7SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    /**
     * @param needRefresh false 时不响应下拉刷新
     */
    public void setNeedRefresh(boolean needRefresh) {
        // A disabled SwipeRefreshLayout does not intercept the pull gesture, so the child scrolls
        // as usual; passing true turns the gesture back on.
        setEnabled(needRefresh);
    }
}

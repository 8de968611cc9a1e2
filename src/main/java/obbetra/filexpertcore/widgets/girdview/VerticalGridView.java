/*
 * A RecyclerView subclass that adds no behaviour of its own. Each of its three constructors passes
 * its arguments unchanged to the matching RecyclerView constructor.
 */
package obbetra.filexpertcore.widgets.girdview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 文件列表(列表或网格, 由LayoutManager决定)
 */
public class VerticalGridView extends RecyclerView {

    public VerticalGridView(Context context) {
        super(context);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

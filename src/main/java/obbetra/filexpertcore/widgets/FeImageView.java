/*
 * ImageView that also declares Serializable so it can be put into a Bundle. Its constructors only
 * pass through to ImageView.
 */
package obbetra.filexpertcore.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * 缩略图的ImageView, 可放入Bundle (getSerializable("thumb")) 交给内容提供者回填缩略图
 */
public class FeImageView extends ImageView implements Serializable {

    /**
     * Fixed serialization version id, so the serialized form keeps the same id whatever the
     * class's other members are.
     */
    private static final long serialVersionUID = 1L;

    public FeImageView(Context context) {
        super(context);
    }

    public FeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Builds a new title-less Dialog on each call, holding only a centred, indeterminate ProgressBar
 * with 24dp padding on every side. The caller shows and dismisses it, and its cancel behaviour
 * stays at Dialog's defaults.
 */
package obbetra.filexpertcore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 创建"加载中"对话框(不确定进度的圆形进度条)
 */
public class ProgressDialogFactory {

    private final Context context;

    public ProgressDialogFactory(Context context) {
        this.context = context;
    }

    public Dialog createProgressDialog() {
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, which is why it is the first call on the new dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar);
        dialog.setContentView(layout);
        return dialog;
    }
}

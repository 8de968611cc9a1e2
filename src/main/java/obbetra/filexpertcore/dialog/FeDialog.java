/*
 * Builds dialogs in code rather than from layout XML. Builder collects optional texts, a custom
 * view, up to three buttons and a cancel listener, and create() stacks whichever were set into a
 * vertical LinearLayout inside a title-less FeDialog. Each button gets a ButtonClickListener that
 * calls the caller's listener with the matching DialogInterface.BUTTON_* code and then dismisses
 * the dialog. Parts left unset are not added, so an empty Builder yields a padded, blank dialog.
 */
package obbetra.filexpertcore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * FileExpert风格的对话框: 标题, 提示行(message), 说明文字(checkBox), 自定义View, 左中右三个按钮
 */
public class FeDialog extends Dialog {

    /**
     * Package-private, so dialogs come from Builder.create(). requestWindowFeature must run before
     * setContentView, and putting it in the constructor keeps it ahead of the content that
     * create() adds.
     */
    FeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Every setter returns this for chaining and may be called again; the last value wins.
     * Resource-id overloads resolve their text at once against the context.
     */
    public static class Builder {
        private final Context context;

        private CharSequence title;
        private CharSequence message;
        private CharSequence extraText;
        private View view;

        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // getText keeps any styling spans from the resource, whereas the button overloads use
            // getString and get plain text.
            this.title = context.getText(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = context.getText(messageId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        // 提示行下面的说明文字
        public Builder setCheckBox(int textId) {
            // Only stores text shown in 14sp under the message; create() builds no checkbox widget
            // from it.
            this.extraText = context.getText(textId);
            return this;
        }

        public Builder setCheckBox(String text) {
            this.extraText = text;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Delegates to the String overload, so both paths fill the same fields; a null
            // listener still shows the button, which then only dismisses.
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getString(textId), listener);
        }

        public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        /**
         * Set on the dialog only when non-null. Buttons call dismiss rather than cancel, so it
         * fires for cancels such as the back key, never for button clicks.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public FeDialog create() {
            FeDialog dialog = new FeDialog(context);
            // 16dp of padding, e.g. 32 px at density 2.0. The bottom edge gets half of it because
            // the button row adds its own half-padding on top.
            int padding = dp(16);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding / 2);

            if (title != null) {
                root.addView(textView(title, 20, true));
            }
            if (message != null) {
                // The message is bold only when there is no title, so it takes the title's
                // emphasis; with a title it is plain 18sp under the 20sp bold title.
                root.addView(textView(message, 18, title == null));
            }
            if (extraText != null) {
                TextView extra = textView(extraText, 14, false);
                extra.setPadding(0, padding / 2, 0, 0);
                root.addView(extra);
            }
            if (view != null) {
                // A View can have only one parent, and addView throws IllegalStateException
                // otherwise. Detaching it first lets the same view be reused in a later dialog.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                root.addView(view, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Gravity.END pushes the row to the end edge. With all three buttons set they read
            // negative, neutral, positive from left to right in a left-to-right layout.
            buttons.setGravity(Gravity.END);
            buttons.setPadding(0, padding / 2, 0, 0);
            // 左: 取消类, 中: 其他, 右: 确认类
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            // An empty row is not added when no button text was set, so a dialog without buttons
            // ends after its content.
            if (buttons.getChildCount() > 0) {
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Called only after every child is in place, so the dialog shows the finished layout.
            dialog.setContentView(root);
            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }
            return dialog;
        }

        /**
         * Shared by title, message and extra text. Sizes are in sp, so they follow the user's
         * font-scale setting.
         */
        private TextView textView(CharSequence text, int sizeSp, boolean bold) {
            TextView tv = new TextView(context);
            tv.setText(text);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            if (bold) {
                tv.setTypeface(Typeface.DEFAULT_BOLD);
            }
            return tv;
        }

        private void addButton(LinearLayout buttons, FeDialog dialog, CharSequence text,
                               DialogInterface.OnClickListener listener, int which) {
            // A button exists only when its text is non-null; a listener given with null text adds
            // nothing.
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            button.setText(text);
            button.setOnClickListener(new ButtonClickListener(dialog, listener, which));
            buttons.addView(button);
        }

        private int dp(int value) {
            // Converts dp to pixels for the current density and truncates the result, e.g. 16dp at
            // 1.5 gives 24 and 10dp at 1.33 gives 13.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }

    /**
     * 按钮点击: 先通知监听者(which 为 DialogInterface.BUTTON_*), 再关闭对话框
     */
    static class ButtonClickListener implements View.OnClickListener {
        final FeDialog dialog;
        final DialogInterface.OnClickListener listener;
        final int which;

        ButtonClickListener(FeDialog dialog, DialogInterface.OnClickListener listener, int which) {
            this.dialog = dialog;
            this.listener = listener;
            this.which = which;
        }

        @Override
        public void onClick(View v) {
            // The listener is optional; with a null one the button still closes the dialog.
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            // Runs after the listener, so the listener can still read views inside the dialog, and
            // no button can keep the dialog open.
            dialog.dismiss();
        }
    }
}

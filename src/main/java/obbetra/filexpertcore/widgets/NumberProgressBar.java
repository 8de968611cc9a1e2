/*
 * Draws a thin horizontal bar split into a reached segment, the percentage text and an unreached
 * segment, laid out in onDraw from progress and max. setMax and setProgress keep progress within
 * 0..max and call invalidate to redraw. onMeasure asks only for the height of the text or bar,
 * whichever is taller, plus padding, and takes the width the parent offers.
 */
package obbetra.filexpertcore.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带百分比文字的进度条: 已完成部分, 百分比, 未完成部分
 */
public class NumberProgressBar extends View {

    /**
     * Starts at 100 and setMax accepts only positive values, so the divisions by max never divide
     * by zero.
     */
    private long max = 100;
    private long progress = 0;

    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float barHeight;
    /**
     * The gap left on each side of the percentage text.
     */
    private float textOffset;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        barHeight = dp(2);
        textOffset = dp(3);
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(66, 145, 241));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setMax(long max) {
        // Zero or negative values are ignored; a smaller max pulls existing progress down to it.
        if (max > 0) {
            this.max = max;
            if (progress > max) {
                progress = max;
            }
            invalidate();
        }
    }

    public void setProgress(long progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Keeps progress within 0..max, e.g. max 50 and progress 80 stores 50, which shows 100%.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    int getPercent() {
        // Integer division truncates: progress 2 of max 3 gives 200 / 3 = 66, so 100% shows only
        // when progress equals max.
        return (int) (progress * 100 / max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // descent minus ascent (ascent is negative) is the full line height of the 10sp text.
        int textHeight = (int) (textPaint.descent() - textPaint.ascent());
        int wanted = Math.max(textHeight, (int) barHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getPercent() + "%";
        float textWidth = textPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float width = right - left;
        float centerY = getHeight() / 2f;

        // The bar leaves room for the text and both gaps. For example, width 200, text 20 and gaps
        // of 6 at 50% give reachedEnd = left + (200 − 20 − 12) × 0.5 = left + 84. At 100% the text
        // ends one gap before the right edge and no unreached segment is drawn.
        float reachedEnd = left + (width - textWidth - 2 * textOffset) * progress / max;
        // At 0% no reached segment is drawn and the text starts one gap in from the left padding.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + textOffset;
        // Moving the baseline by half of descent plus ascent centres the text box vertically on
        // centerY.
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + textOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}

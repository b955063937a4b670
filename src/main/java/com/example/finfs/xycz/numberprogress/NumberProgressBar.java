/*
 * Draws a thin orange progress line with its percent label riding at the reached end and a thinner
 * grey line for the remainder. setProgress accepts values from 0 to max (100), stores them,
 * redraws and tells the listener. onDraw splits the padded width between the label, its gaps and
 * the two lines.
 */
package com.example.finfs.xycz.numberprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的进度条
 */
public class NumberProgressBar extends View {
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private OnProgressBarListener listener;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(0xFFFF6E00);
        unreachedPaint.setColor(0xFFCCCCCC);
        textPaint.setColor(0xFFFF6E00);
        // 12 scaled pixels, so the label follows the user's font-size setting.
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are dropped with no redraw and no listener call.
        if (progress < 0 || progress > max) {
            return;
        }
        this.progress = progress;
        invalidate();
        if (listener != null) {
            listener.onProgressChange(progress, max);
        }
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = progress + "%";
        float textWidth = textPaint.measureText(text);
        // The bar length excludes the label width plus 8 px, a 4 px gap on each side of the text.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 8;
        // For example a bar length of 200 at progress 30 gives a reached line of 200 * 30 / 100 =
        // 60 px.
        float reached = barWidth * progress / max;
        float y = getHeight() / 2f;
        float left = getPaddingLeft();
        canvas.drawRect(left, y - 2, left + reached, y + 2, reachedPaint);
        // Subtracting half of descent plus ascent centres the text vertically on the line's y.
        canvas.drawText(text, left + reached + 4, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        canvas.drawRect(left + reached + textWidth + 8, y - 1, left + barWidth + textWidth + 8, y + 1, unreachedPaint);
    }
}

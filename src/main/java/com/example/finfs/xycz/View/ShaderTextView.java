/*
 * Paints a TextView's text with a horizontal gradient built from the current text colour, rebuilt
 * each time the view's size changes.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字带渐变色
 */
public class ShaderTextView extends TextView {
    public ShaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int color = getCurrentTextColor();
        // The gradient spans the full width w and ends with the colour's alpha ANDed with 0x99, so
        // an opaque colour fades to alpha 0x99, about 60%.
        getPaint().setShader(new LinearGradient(0, 0, w, 0, color, color & 0x99ffffff, Shader.TileMode.CLAMP));
    }
}

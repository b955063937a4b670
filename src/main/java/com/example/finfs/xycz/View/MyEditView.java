/*
 * A plain AppCompatEditText for layouts; only the XML-inflation constructor exists, so it adds no
 * behaviour.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 输入框
 */
public class MyEditView extends AppCompatEditText {
    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

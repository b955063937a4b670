/*
 * A SwipeRefreshLayout used from XML; it defines only the inflation constructor and adds no
 * behaviour of its own.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

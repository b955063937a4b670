/*
 * A plain ViewPager for layouts; only the XML-inflation constructor is defined and nothing else
 * changes.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 轮播图的ViewPager
 */
public class MyViewPager2 extends ViewPager {
    public MyViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Keeps the content view's height equal to the window's visible area, so a full-screen layout
 * shrinks when the soft keyboard covers part of it and the input stays in view.
 */
package com.example.finfs.xycz.View;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，内容高度随可见区域变化，输入框不被遮住
 */
public class AndroidBug5497Workaround {
    public static void assistActivity(Activity activity) {
        // Resizes the first child of android.R.id.content, so it must be called after
        // setContentView.
        final View child = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int usableHeightPrevious;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                child.getWindowVisibleDisplayFrame(r);
                // Example: a visible frame from top 0 to bottom 1100 sets the height to 1100 while
                // the keyboard is up.
                int usableHeight = r.bottom - r.top;
                // Only a changed, positive height is applied, since requestLayout itself causes
                // another global layout pass.
                if (usableHeight != usableHeightPrevious && usableHeight > 0) {
                    child.getLayoutParams().height = usableHeight;
                    child.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}

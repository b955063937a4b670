/*
 * Stand-in for GSYVideoPlayer (a video renderer, not served by any registry here): the fullscreen lock button.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}

/*
 * A StandardGSYVideoPlayer subclass that adds no behavior of its own; it only provides
 * constructors for creation in code and from XML.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * 课程播放器，可横屏全屏
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {
    public LandLayoutVideo(Context context) {
        super(context);
    }

    /**
     * Used when the player is inflated from a layout.
     */
    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

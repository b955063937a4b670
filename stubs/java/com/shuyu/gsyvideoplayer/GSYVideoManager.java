/*
 * Stand-in for GSYVideoPlayer (a video renderer, not served by any registry here): pauses and resumes the player that plays.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {
    public static void onPause() {
        if (GSYBaseVideoPlayer.current != null) {
            GSYBaseVideoPlayer.current.playing = false;
        }
    }

    public static void onResume() {
        if (GSYBaseVideoPlayer.current != null) {
            GSYBaseVideoPlayer.current.playing = true;
        }
    }
}

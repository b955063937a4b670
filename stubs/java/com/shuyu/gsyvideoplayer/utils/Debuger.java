/*
 * Stand-in for GSYVideoPlayer (a video renderer, not served by any registry here): its log.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    public static void printfError(String log) {
        Log.e("GSYVideoPlayer", log);
    }
}

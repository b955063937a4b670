/*
 * Stand-in for GSYVideoPlayer (a video renderer, not served by any registry here): the standard player's callbacks.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack extends VideoAllCallBack {
}

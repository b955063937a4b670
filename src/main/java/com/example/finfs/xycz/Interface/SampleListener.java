package com.example.finfs.xycz.Interface;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * The player's callbacks with empty bodies, so a screen overrides only those it needs.
 */
public class SampleListener implements StandardVideoAllCallBack {
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}

/*
 * Stand-in for Umeng share (a sign-in and share service, not served here): the share board lists the platforms
 * and the custom buttons and hands the choice on; a share ends in the error callback, since no platform app is here.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Gathers platforms and extra buttons, lists them in one plain dialog with the platforms first,
 * and passes the picked entry to the board listener, with a null platform for an extra button.
 * Text and media are stored but never sent anywhere.
 */
public class ShareAction {
    private final Activity activity;
    private final List<SHARE_MEDIA> platforms = new ArrayList<>();
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        for (SHARE_MEDIA media : list) {
            platforms.add(media);
        }
        return this;
    }

    /**
     * The icon arguments are ignored here, while Umeng's own share board shows them.
     */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        SnsPlatform button = new SnsPlatform();
        button.mKeyword = keyword;
        int id = activity.getResources().getIdentifier(showword, "string", activity.getPackageName());
        button.mShowWord = id == 0 ? showword : activity.getString(id);
        buttons.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public void open() {
        final int count = platforms.size();
        String[] names = new String[count + buttons.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = i < count ? platforms.get(i).name() : buttons.get(i - count).mShowWord;
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < count) {
                    SnsPlatform sns = new SnsPlatform();
                    sns.mKeyword = platforms.get(which).name();
                    boardListener.onclick(sns, platforms.get(which));
                } else {
                    boardListener.onclick(buttons.get(which - count), null);
                }
            }
        }).show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        media = video;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public void share() {
        callback.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(platform, new Throwable("没有安装" + platform.name() + "应用"));
            }
        });
    }
}

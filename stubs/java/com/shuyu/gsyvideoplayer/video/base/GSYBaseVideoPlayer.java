/*
 * Stand-in for GSYVideoPlayer (a video renderer, not served by any registry here): the player view. It takes the URL and options, and runs the callbacks as a player would; it decodes
 * nothing.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static GSYBaseVideoPlayer current;
    public boolean playing;
    protected String url = "";
    protected View thumbImageView;
    protected VideoAllCallBack callBack;
    protected LockClickListener lockClickListener;
    private boolean ifCurrentIsFullscreen;
    private final ImageView backButton;
    private final ImageView fullscreenButton;

    public GSYBaseVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setUp(String url, View thumbImageView, VideoAllCallBack callBack, LockClickListener lockClickListener) {
        this.url = url;
        this.callBack = callBack;
        this.lockClickListener = lockClickListener;
        if (this.thumbImageView != null) {
            removeView(this.thumbImageView);
        }
        this.thumbImageView = thumbImageView;
        if (thumbImageView != null) {
            addView(thumbImageView, 0);
        }
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return ifCurrentIsFullscreen;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * onPrepared fires at once here, with no media loaded, unlike GSYVideoPlayer, which calls it
     * only after the player has prepared the URL.
     */
    public void startPlayLogic() {
        if (current != null && current != this) {
            current.playing = false;
        }
        current = this;
        playing = true;
        if (callBack != null) {
            callBack.onPrepared(url, "", this);
        }
    }

    /**
     * actionBar and statusBar are ignored in this stub, unlike GSYVideoPlayer, which hides those
     * bars as asked.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        GSYBaseVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        full.ifCurrentIsFullscreen = true;
        full.url = url;
        full.callBack = callBack;
        full.playing = playing;
        full.setId(R.id.full_id);
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (callBack != null) {
            callBack.onEnterFullscreen(url, "", full);
        }
        return full;
    }

    public static boolean backFromWindowFull(Context context) {
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        View full = content.findViewById(R.id.full_id);
        if (!(full instanceof GSYBaseVideoPlayer)) {
            return false;
        }
        content.removeView(full);
        GSYBaseVideoPlayer player = (GSYBaseVideoPlayer) full;
        if (player.callBack != null) {
            player.callBack.onQuitFullscreen(player.url, "", player);
        }
        return true;
    }

    /**
     * Only the playing flag and current are cleared here; no media player is released, unlike
     * GSYVideoPlayer.
     */
    public static void releaseAllVideos() {
        if (current != null) {
            current.playing = false;
            current = null;
        }
    }

    static class R {
        static class id {
            static final int full_id = 0x0f0f0f0f;
        }
    }
}

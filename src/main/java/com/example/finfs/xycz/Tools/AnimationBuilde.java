/*
 * Makes an ImageView blink by fading it between full and 20% opacity.
 */
package com.example.finfs.xycz.Tools;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * 闪烁动画：repeat为true时一直闪烁，否则闪烁count次
 */
public class AnimationBuilde {
    public static void startFlashing(ImageView view, boolean repeat, int count) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.2f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        // REVERSE makes each repeat fade back; with count 3 the animation runs four 500 ms passes,
        // two seconds in all, ending opaque.
        animation.setRepeatCount(repeat ? Animation.INFINITE : count);
        view.startAnimation(animation);
    }
}

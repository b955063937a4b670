/*
 * Stand-in for EaseUI emoji (not served by any registry here): the few emoji it knows, each with a placeholder image.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;

public class EaseDefaultEmojiconDatas {
    private static final EaseEmojicon[] DATA = {
            new EaseEmojicon(R.drawable.ee_1, "[):]"),
            new EaseEmojicon(R.drawable.ee_2, "[:D]"),
            new EaseEmojicon(R.drawable.ee_3, "[;)]"),
            new EaseEmojicon(R.drawable.ee_4, "[:-o]"),
    };

    public static EaseEmojicon[] getData() {
        return DATA;
    }
}

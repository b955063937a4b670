/*
 * Stand-in for EaseUI emoji (not served by any registry here): shows each emoji of the groups and a delete key; a tap hands the emoji, or the delete, to the listener.
 */
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.List;

public class EaseEmojiconMenu extends EaseEmojiconMenuBase {
    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All groups go into one flat row of images plus one delete key in this stub, unlike EaseUI,
     * which pages each group in a grid with a tab bar for switching groups.
     */
    public void init(List<EaseEmojiconGroupEntity> groups) {
        removeAllViews();
        for (EaseEmojiconGroupEntity group : groups) {
            for (final EaseEmojicon emojicon : group.getEmojiconList()) {
                ImageView image = new ImageView(getContext());
                image.setImageResource(emojicon.getIcon());
                image.setContentDescription(emojicon.getEmojiText());
                image.setPadding(12, 12, 12, 12);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onExpressionClicked(emojicon);
                    }
                });
                addView(image);
            }
        }
        ImageView delete = new ImageView(getContext());
        delete.setImageResource(android.R.drawable.ic_input_delete);
        delete.setContentDescription("delete");
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteImageClicked();
            }
        });
        addView(delete);
    }
}

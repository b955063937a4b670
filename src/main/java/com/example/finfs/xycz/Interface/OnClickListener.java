package com.example.finfs.xycz.Interface;

import android.view.View;

/**
 * A click on a list row, with its position and the text the row hands on.
 */
public interface OnClickListener {
    void onClick(int position, String text, View view);
}

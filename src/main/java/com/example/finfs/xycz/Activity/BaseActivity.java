/*
 * Base activity that fills a shared title bar: an icon on the left, a title in the centre, and
 * optional text on the right. Subclasses must call setContentView with a layout that has these ids
 * before calling setTitle.
 */
package com.example.finfs.xycz.Activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.finfs.xycz.R;

/**
 * 标题栏：左边图标、中间标题、右边文字
 */
public class BaseActivity extends AppCompatActivity {

    public void setTitle(int leftIcon, int title) {
        // Resolves the string resource here so both overloads share the view code below.
        setTitle(leftIcon, getString(title));
    }

    public void setTitle(int leftIcon, String title) {
        ((ImageView) findViewById(R.id.iv_title_left)).setImageResource(leftIcon);
        ((TextView) findViewById(R.id.tv_title_center)).setText(title);
    }

    public void setTitle(int leftIcon, int title, int rightText) {
        // The right-hand text replaces the right icon: the text is made visible and the icon is
        // set to GONE.
        setTitle(leftIcon, title);
        TextView right = findViewById(R.id.tv_title_right);
        right.setText(rightText);
        right.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_title_right).setVisibility(View.GONE);
    }
}

/*
 * Static page that shows a fixed layout under a title bar with a back button.
 */
package com.example.finfs.xycz.Activity;

import android.os.Bundle;
import android.view.View;

import com.example.finfs.xycz.R;

/**
 * 导师合作
 */
public class TeacherCoopActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_coop);
        setTitle(R.mipmap.fh_01, R.string.teacher_coop_title);
        // The left area of the title bar closes the page.
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

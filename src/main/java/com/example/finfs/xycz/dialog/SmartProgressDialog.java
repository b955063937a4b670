/*
 * Download progress dialog with a flashing download icon, a megabyte size label and a
 * NumberProgressBar. setMaxSize must come first: it stores the total in bytes that setProgress
 * divides by, and it starts the icon animation. Each setProgress call updates the label and the
 * percentage bar. On reaching 100 percent it sets a finished title and stops the animation. In
 * forced mode the cancel button is hidden, so the user cannot leave the download.
 */
package com.example.finfs.xycz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.AnimationBuilde;
import com.example.finfs.xycz.numberprogress.NumberProgressBar;

public class SmartProgressDialog extends Dialog implements View.OnClickListener {
    private SmartAlertDialog.OnCallBackListener onCallBackListener;
    private ImageView dialog_download;
    private int layoutId;


    private TextView title, size, cacel;

    private String mNumberFormat;
    private boolean isforced;
    private long mMaxSize = 0;

    public SmartProgressDialog(Context context, boolean isforced, int layoutId, SmartAlertDialog.OnCallBackListener cancelListener) {
        super(context, R.style.MyDialogStyleProgress);
        this.layoutId = layoutId;
        onCallBackListener = cancelListener;
        // Both values are megabytes with two decimals, e.g. 1048576 of 2097152 bytes gives
        // "1.00M/2.00M".
        mNumberFormat = "%1.2fM/%2.2fM";
        this.isforced = isforced;
    }

    private NumberProgressBar mProgressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        title = findViewById(R.id.dialog_alert);
        size = findViewById(R.id.size);

        cacel = findViewById(R.id.dialog_cancel);
        // A forced download hides cancel, leaving the user no button to abort.
        if (isforced) {
            cacel.setVisibility(View.GONE);
        }
        cacel.setOnClickListener(SmartProgressDialog.this);

        dialog_download = findViewById(R.id.dialog_download);

        mProgressBar = findViewById(R.id.numberbar);

    }

    public void setTitle(String msg) {
        title.setText(msg);
    }

    @Override
    public void setTitle(int msg) {
        title.setText(msg);
    }


    /**
     * Must be called after onCreate, since dialog_download is found there.
     */
    public void setMaxSize(int maxSize) {
        mMaxSize = maxSize;
        AnimationBuilde.startFlashing(dialog_download, true, 0);
    }

    public void setProgress(int progress) {
        double completed_ = 1.0 * progress / 1024 / 1024;
        double max_ = 1.0 * mMaxSize / 1024 / 1024;
        String format = mNumberFormat;
        size.setText(String.format(format, completed_, max_));
        // Example: 524288 of 2097152 bytes gives 0.25 × 100 = 25. With mMaxSize 0, the float
        // division yields Infinity, which casts to Integer.MAX_VALUE, or NaN for progress 0, which
        // casts to 0.
        int mProgress = (int) ((float) progress / (float) mMaxSize * 100);

        if (mProgressBar != null) {
            mProgressBar.setProgress(mProgress);
        }
        // Only an exact truncated value of 100 triggers completion; progress equal to mMaxSize
        // gives exactly 1.0 × 100.
        if (mProgress == 100) {
            setTitle("下载完成");
            dialog_download.clearAnimation();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel:
                onCallBackListener.onCancel();
                break;
            case R.id.dialog_ok:
                onCallBackListener.onOk();
                break;

        }
    }

}

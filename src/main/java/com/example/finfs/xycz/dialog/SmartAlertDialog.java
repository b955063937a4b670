/*
 * Two-button confirm dialog inflated from a caller-supplied layout, which must contain the title,
 * message, ok and cancel ids looked up in onCreate. Both buttons forward to OnCallBackListener,
 * and the dialog never dismisses itself. The setters write to views found in onCreate, so they
 * work only after the dialog has been created, for example after show().
 */
package com.example.finfs.xycz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.finfs.xycz.R;

public class SmartAlertDialog extends Dialog implements View.OnClickListener {
    private OnCallBackListener onCallBackListener;
    private int layoutId;

    /**
     * The layout is only stored here and inflated later in onCreate.
     */
    public SmartAlertDialog(Context context, int layoutId, OnCallBackListener cancelListener) {
        super(context, R.style.MyDialogStyleBottomUpdata);
        this.layoutId = layoutId;
        onCallBackListener = cancelListener;
    }

    private TextView message, title, ok, cacel;


    /**
     * Receives the button taps; the implementer decides whether to dismiss.
     */
    public interface OnCallBackListener {

        void onOk();

        void onCancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        title = findViewById(R.id.dialog_alert);
        message = findViewById(R.id.dialog_messge);
        ok = findViewById(R.id.dialog_ok);
        ok.setOnClickListener(SmartAlertDialog.this);
        cacel = findViewById(R.id.dialog_cancel);
        cacel.setOnClickListener(SmartAlertDialog.this);
    }

    /**
     * Throws if called before onCreate, because message is still null.
     */
    public void setMessage(String msg) {
        message.setText(msg);
    }

    public void setMessage(int msg) {
        message.setText(msg);
    }

    public void setTitle(String msg) {
        title.setText(msg);
    }

    @Override
    public void setTitle(int msg) {
        title.setText(msg);
    }


    public void setOKText(String text) {
        ok.setText(text);
    }

    public void setCancelText(String text) {
        cacel.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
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

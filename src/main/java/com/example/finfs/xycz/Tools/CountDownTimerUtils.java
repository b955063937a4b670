/*
 * Countdown for a get-code button: the constructor saves the button's text, each tick shows the
 * whole seconds left and keeps it unclickable, and onFinish restores the text and clickability.
 */
package com.example.finfs.xycz.Tools;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮倒计时，结束前不能再次点击
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;
    private final CharSequence text;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // Taken at construction, so text set later is not what onFinish restores.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division rounds down: 59999 ms left shows 59.
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText(text);
        textView.setClickable(true);
    }
}

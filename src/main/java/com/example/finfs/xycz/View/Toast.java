/*
 * Shows a toast-like message by adding a plain TextView straight into a window through
 * WindowManager, and also offers static helpers that build a platform toast from a layout. The
 * constructor picks the application context, gets the WindowManager and fills in the window
 * parameters and the text view. Callers then set the text and duration and call show, which hands
 * the instance to ToastManager. The manager reads the window manager, view, parameters and
 * duration back through the getters to add the view and later remove it.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;

/**
 * 自定义 Toast
 *
 */
public class Toast {

    /**
     * Toast显示时长 - 长
     */
    public final static int LENGTH_LONG = 2000;

    /**
     * Toast显示时长 - 短
     */
    public final static int LENGTH_SHORT = 1000;

    /**
     * 自定义TextView
     */
    private TextView mMessageTextView;

    /**
     * WindowManager对象
     */
    private WindowManager mWindowManager;

    /**
     * WindowManager参数
     */
    private WindowManager.LayoutParams mWindowParams;

    /**
     * 显示时长
     */
    private int duration;
    
    /**
     * Holds the application context when one is available, so a Toast waiting in the manager's
     * queue does not keep a reference to an Activity.
     */
    private Context context;

    public Toast(Context context) {
        // A null context is rejected at once, because every later step reads resources and
        // services from it.
        if (context == null) {
            throw new IllegalArgumentException();
        }

        // 获取全局Context
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;

        mWindowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        // init runs last because it reads the package name and resources from the context chosen
        // above.
        init();
    }

    /**
     * 初始化数据
     */
    private void init() {
        // 创建Toast显示参数
        mWindowParams = new WindowManager.LayoutParams();
        // Touches and focus pass through to the window underneath, so the message never catches
        // taps or key input; the screen stays on while it shows.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.alpha = 1.0f;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window is centred horizontally and anchored to the bottom, so the y offset set below
        // is measured up from the bottom edge; on a display 1080 pixels wide it is 1080 / 5 = 216
        // pixels.
        mWindowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWindowParams.packageName = context.getPackageName();
        mWindowParams.windowAnimations = R.style.ToastStyle;

        // 设置Toast Y轴偏移量
        mWindowParams.y = context.getResources().getDisplayMetrics().widthPixels / 5;

        // 设置TextView的默认属性
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        // The padding is 10 dp converted to pixels and rounded: at density 3.0 it is 30 + 0.5 =
        // 30.5, which truncates to 30.
        mMessageTextView = new TextView(context);
        mMessageTextView.setPadding(padding, padding, padding, padding);
        mMessageTextView.setGravity(Gravity.CENTER_VERTICAL);
        mMessageTextView.setFocusable(false);
        mMessageTextView.setClickable(false);
        mMessageTextView.setFocusableInTouchMode(false);
        mMessageTextView.setTextColor(Color.WHITE);
        mMessageTextView.setBackgroundResource(android.R.color.black);
    }

    /**
     * 显示Toast
     */
    public Toast show() {
        // Every queued or visible toast is removed first, so showing this one replaces the others
        // instead of waiting behind them; the instance is returned for chaining.
        ToastManager.getInstance().cancelAllToasts();
        ToastManager.getInstance().add(this);

        return this;
    }

    /**
     * Toast 是否正在显示
     */
    public boolean isShowing() {
        // isShown is true only while the view is attached to a window and visible, and
        // ToastManager uses this to tell whether the view has been added.
        return mMessageTextView != null
                && mMessageTextView.isShown();
    }

    /**
     * 获取 Toast 显示的时长
     */
    public int getDuration() {
        return duration;
    }

    /**
     * 设置 Toast 要显示的时长
     */
    public void setDuration(int milliseconds) {
        // If this is never called the duration stays 0, and ToastManager removes the view after
        // only its 500 ms margin; a value of 2000 keeps the view up for 2500 ms.
        duration = milliseconds;
    }

    /**
     * 设置Toast显示的文本
     */
    public void setText(CharSequence message) {
        mMessageTextView.setText(message);
    }

    /**
     * 设置Toast显示的文本
     */
    public void setText(int resId) {
        mMessageTextView.setText(resId);
    }

    /**
     * 获取 WindowManager 对象
     *
     */
    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    /**
     * 获取 WindowManager 显示参数
     *
     */
    public WindowManager.LayoutParams getWindowParams() {
        return mWindowParams;
    }

    /**
     * 获取 Toast 的 View
     *
     */
    public View getView() {
        return mMessageTextView;
    }
    /**
     * A single platform toast is shared by both makeText overloads, and each call swaps in a
     * freshly inflated view and a new duration, so a reference returned earlier shows the latest
     * text.
     */
    private static android.widget.Toast helper;
    
    /**
     * The context argument is not used: the toast and its layout come from the application
     * instance, and the duration is passed to the platform toast as given.
     */
    public static android.widget.Toast makeText(Context context, String content, int duration) {
        if (helper == null) {
            helper = new android.widget.Toast(MyApplication.getInstance());
        }
        helper.setDuration(duration);
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.widget_custom_toast, null);
        TextView tvToastTips = view.findViewById(R.id.tvToastTips);
        tvToastTips.setText(content);
        helper.setView(view);
        return helper;
    }

    /**
     * Works like the String overload but takes a string resource id; here the view is set before
     * the duration, which gives the same result.
     */
    public static android.widget.Toast makeText(Context context, int strId, int duration) {
        if (helper == null) {
            helper = new android.widget.Toast(MyApplication.getInstance());
        }
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.widget_custom_toast, null);
        TextView tvToastTips = view.findViewById(R.id.tvToastTips);
        tvToastTips.setText(strId);
        helper.setView(view);
        helper.setDuration(duration);
        return helper;
    }

}

/*
 * Shows custom Toast views one at a time by posting messages to itself as a Handler. add puts a
 * toast on the queue and calls showNextToast. For the toast at the head of the queue, an add
 * message puts its view into the window. A remove message, sent after the duration plus 500 ms,
 * takes the view out and polls the queue, and a display message 500 ms later repeats the cycle for
 * the new head. cancelAllToasts drops the pending messages and any attached views, then clears the
 * queue.
 */
package com.example.finfs.xycz.View;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 多个吐丝管理器
 *
 */
public class ToastManager extends Handler {

    /**
     * 多个吐丝管理对象
     */
    private static ToastManager mInstance;

    /**
     * Messages
     */
    private static final class Messages {
        /**
         * Only the distinctness of these values matters, because handleMessage switches on them.
         */
        private static final int ADD_TOAST = 0x415354;
        private static final int DISPLAY_TOAST = 0x445354;
        private static final int REMOVE_TOAST = 0x525354;
    }

    /**
     * The head of the queue is the toast that is on screen or about to be; removeToast polls it
     * off.
     */
    private final Queue<Toast> mQueue = new LinkedBlockingQueue<Toast>();

    private ToastManager() {
    }

    /**
     * 获取 多个吐丝管理对象
     */
    protected synchronized static ToastManager getInstance() {
        // Created lazily. The no-argument Handler constructor ties the instance to the Looper of
        // the thread that first calls this method, so every message is handled on that thread.
        return mInstance != null ? mInstance :
                (mInstance = new ToastManager());
    }

    /**
     * 添加多个吐丝
     */
    protected void add(Toast toast) {
        mQueue.add(toast);
        showNextToast();
    }

    /**
     * 显示下一个吐丝
     */
    private void showNextToast() {
        if (!mQueue.isEmpty()) {
            Toast toast = mQueue.peek();
            // If the head's view is still attached, the check is retried after its duration plus
            // LENGTH_SHORT, for example 2000 + 1000 = 3000 ms.
            if (!toast.isShowing()) {
                Message message = obtainMessage(Messages.ADD_TOAST);
                message.obj = toast;
                sendMessage(message);
            } else {
                sendMessageDelayed(toast, Messages.DISPLAY_TOAST, getDuration(toast));
            }
        }
    }

    /**
     * send message
     */
    private void sendMessageDelayed(Toast toast, int what, long delay) {
        Message message = obtainMessage(what);
        message.obj = toast;
        sendMessageDelayed(message, delay);
    }

    /**
     * 返回这些吐丝停留的持续时间
     */
    private long getDuration(Toast toast) {
        return toast.getDuration() + (Toast.LENGTH_SHORT);
    }

    public void handleMessage(Message message) {
        Toast toast = (Toast) message.obj;

        switch (message.what) {
            case Messages.ADD_TOAST:
                displayToast(toast);
                break;
            case Messages.DISPLAY_TOAST:
                showNextToast();
                break;
            case Messages.REMOVE_TOAST:
                removeToast(toast);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }

    /**
     * 显示吐丝
     */
    private void displayToast(Toast toast) {
        if (!toast.isShowing()) {
            WindowManager wm = toast.getWindowManager();
            View view = toast.getView();
            WindowManager.LayoutParams params = toast.getWindowParams();

            if (wm != null) {
                wm.addView(view, params);
            }
            // Removal is scheduled for the duration plus 500 ms, so a 2000 ms toast stays up for
            // 2500 ms and the next head appears 500 ms after that.
            sendMessageDelayed(toast, Messages.REMOVE_TOAST, toast.getDuration() + 500);
        }
    }

    /**
     * 移除吐丝
     */
    protected void removeToast(Toast toast) {
        final WindowManager wm = toast.getWindowManager();
        final View view = toast.getView();

        if (wm != null) {
            // The head is polled only when a window manager exists, so the queue moves on in step
            // with the removal of the view.
            mQueue.poll();
            wm.removeView(view);
            sendMessageDelayed(toast, Messages.DISPLAY_TOAST, 500);
        }
    }

    /**
     * 停止显示多个吐丝
     */
    protected void cancelAllToasts() {
        removeMessages(Messages.ADD_TOAST);
        removeMessages(Messages.DISPLAY_TOAST);
        removeMessages(Messages.REMOVE_TOAST);

        // Attached views have to be removed here because the pending remove messages were just
        // discarded and will no longer do it.
        for (Toast toast : mQueue) {
            if (toast.isShowing()) {
                WindowManager wm = toast.getWindowManager();
                wm.removeView(toast.getView());
            }
        }
        mQueue.clear();
    }

}

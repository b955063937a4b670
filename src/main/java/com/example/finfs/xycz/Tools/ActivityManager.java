/*
 * Exits the app by finishing the activities of the calling Activity's task affinity, then killing
 * the process.
 */
package com.example.finfs.xycz.Tools;

import android.app.Activity;
import android.content.Context;

/**
 * 退出应用
 */
public class ActivityManager {
    /**
     * A context that is not an Activity throws ClassCastException.
     */
    public static void CloseAppProcess(Context context) {
        ((Activity) context).finishAffinity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

/*
 * Sends info messages to logcat under the tag "TAG", only while isShow is true.
 */
package com.example.finfs.xycz.Tools;

import android.util.Log;

public class LogUtil {

    private static boolean isShow=false;

    public static void i(String s){
        if (isShow){
            Log.i("TAG",s);
        }
    }
}

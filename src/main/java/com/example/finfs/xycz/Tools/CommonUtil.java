/*
 * Static helpers for file sizes and deletion, the package version, the soft keyboard, the
 * clipboard, timestamp formatting and turning an image Uri into a file path. The version helpers
 * read the package through MyApplication.getInstance, so they work only after the application has
 * been created.
 */
package com.example.finfs.xycz.Tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.example.finfs.xycz.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtil {

    /**
     * 文件夹所占空间（字节）
     */
    public static long getPathSpace(String path) {
        File file = new File(path);
        // A plain file, or a path that does not exist and so has length 0, ends the recursion.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles gives null for an unreadable directory, which then counts as 0 bytes.
        if (files != null) {
            for (File child : files) {
                size += getPathSpace(child.getPath());
            }
        }
        return size;
    }

    /**
     * 删除文件或文件夹
     */
    public static void deletePath(String path) {
        File file = new File(path);
        // Children are deleted depth-first so each directory is empty before its own delete; for a
        // plain file listFiles is null and only the delete runs.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deletePath(child.getPath());
            }
        }
        // A failed delete returns false, which is ignored.
        file.delete();
    }

    public static boolean fileIsExists(String path) {
        return new File(path).exists();
    }

    private static PackageInfo getPackageInfo() {
        Context context = MyApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // On failure an empty PackageInfo comes back, so the version code reads 0 and the
            // version name null.
            return new PackageInfo();
        }
    }

    /**
     * 版本号
     */
    public static int getAppVersion() {
        return getPackageInfo().versionCode;
    }

    /**
     * 版本名
     */
    public static String getAppVersionName() {
        return getPackageInfo().versionName;
    }

    /**
     * 软键盘是否已为该输入框弹出
     */
    public static boolean isSHowKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive(view);
    }

    /**
     * 关闭软键盘
     */
    public static void closeInputManager(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only an Activity with a focused view can hide the keyboard; other contexts do nothing.
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 复制到剪贴板
     */
    public static void copyLabel(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("label", text));
    }

    private static String format(String seconds, String pattern) {
        // seconds is Unix time in seconds, multiplied by 1000 for Date and shown in the device's
        // default time zone; "0" with HH:mm:ss gives 08:00:00 in UTC+8, and a non-numeric string
        // throws NumberFormatException.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds) * 1000));
    }

    /**
     * 时间戳（秒）是否是今天
     */
    public static boolean isToday(String seconds) {
        // Compares calendar dates as text in the default time zone, so 23:59 yesterday and 00:01
        // today count as different days.
        return format(seconds, "yyyy-MM-dd").equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    public static String getHMS(String seconds) {
        return format(seconds, "HH:mm:ss");
    }

    public static String getYMD(String seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    /**
     * 图片Uri对应的文件路径
     */
    public static String getPath(Context context, Uri uri) {
        // A file: Uri already holds the path; any other Uri is looked up in MediaStore's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        // With no cursor or no row, the Uri's own path is returned instead.
        String path = cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
        cursor.close();
        return path;
    }
}

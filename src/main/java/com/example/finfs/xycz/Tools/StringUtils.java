/*
 * Null-or-empty test and whole-string regex checks for email and QQ formats.
 */
package com.example.finfs.xycz.Tools;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 邮箱格式
     */
    public static boolean checkEmail(String email) {
        // matches must cover the whole string; a null argument throws.
        return email.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    }

    /**
     * QQ号：5到11位数字，不以0开头
     */
    public static boolean checkQQ(String qq) {
        return qq.matches("[1-9]\\d{4,10}");
    }
}

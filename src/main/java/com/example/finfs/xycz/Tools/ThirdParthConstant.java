/*
 * Static payment settings shared across the program.
 */
package com.example.finfs.xycz.Tools;

/**
 * 第三方app，以及支付类型、支付渠道选择
 */
public class ThirdParthConstant {
    /**
     * Non-final, so any code can reassign it.
     */
    public static int PAY_TYPE = 0;
    //第三方app
    public static String WX_APP_ID = "YOUR_WX_APP_ID";//微信支付
}

/*
 * Empty subclass; WeChat share callbacks reach this wxapi activity and are handled entirely by
 * Umeng's WXCallbackActivity.
 */
package com.example.finfs.xycz.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


}

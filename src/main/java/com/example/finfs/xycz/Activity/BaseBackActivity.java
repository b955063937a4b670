package com.example.finfs.xycz.Activity;

/**
 * 带返回按钮标题栏的二级页面
 */
public class BaseBackActivity extends BaseActivity {
}

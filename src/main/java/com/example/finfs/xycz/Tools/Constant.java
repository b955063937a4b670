/*
 * Shared application constants: intent extra keys, broadcast action names, list item tags,
 * fragment tab indices, data load modes, a request code, and a file path. Most fields are final,
 * but APPUUID, TOKEN, NO_SHOW, REQUEST_SUCCESS, UPLOADFILE_SUCCESS and UPLOADFILE_FALSE are plain
 * static fields, so any code can reassign them at run time and every later reader sees the new
 * value.
 */
package com.example.finfs.xycz.Tools;

public class Constant {
    public final static int LOGIN_ERROR = 0;
    public final static int LOGIN_SUCCESE = 1;
    public final static String ACTION_GROUP_CHANAGED = "action_group_changed";
    public final static String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public final static String CHAT_ROOM = "item_chatroom";
    public final static String CHAT_ROBOT = "item_robots";
    public final static String NEW_FRIENDS_USERNAME = "item_new_friends";
    public final static String GROUP_USERNAME = "item_groups";
    public static final String BROADCAST_LOGINTSUCCESS = "broad_loginsuccess";
    public static final String  BROADCAST_CLICK_CLASSHOUR= "broadcast_click_classhour";
    public static final String  BROADCAST_CLICK_CLASSHOUR_PARAME= "broadcast_click_classhour_parame";
    public static final String  BROADCAST_TO_FRAGMNET= "broadcast_to_fragmnet";
    //专辑/课程
    public static final int FRAGMENT_COURSE_DETAIL = 0;//详情
    public static final int FRAGMENT_COURSE_RELATED = 1;//相关
    public static final int FRAGMENT_COURSE_COMMENT = 2;//评论

    public final static String INTENT_TYPE_MY = "intent_type_my";
    public final static String INTENT_TYPE_CHANGE_NUMBER = "intent_type_change_number";

    public static final String INTENT_CATEGORY = "intent_category";

    public static String APPUUID = "appuuid";
    public static String TOKEN = "token";
    public final static String INTENT_COURSE = "intent_course";

    public static final String INTENT_ACTIVITY_TYPE = "INTENT_ACTIVITY_TYPE";

    public final static int LOAD_DATA_TYPE_INIT = 0;//初始化获取数据
    public final static int LOAD_DATA_TYPE_MORE = 1;//加载更多数据
    public final static int LOAD_DATA_TYPE_REFRESH = 2;//刷新数据


    /**
     * Not final, so this -1 can be changed by other code.
     */
    public static int NO_SHOW = -1;

    //我的课程、我的购买、我的收藏
    public final static String INTENT_MYCOURSE = "intent_mycourse";
    public final static String INTENT_MYBUY = "intent_mybuy";
    public final static String INTENT_MYCOLLECT = "intent_mycollect";
    public final static int STARTACTIVITY_FOR_REQUER = 1000;
   //网络返回成功
    public static String REQUEST_SUCCESS="1";
    //关于
    public final static String INTENT_ABOUT_URL = "intent_about_url";
    //成功和失败
    public static int UPLOADFILE_SUCCESS = 1;
    public static int UPLOADFILE_FALSE = 0;

    //消息广播通知我获取数据
    public static final String MYBROADCAST_UPLOADDATA = "mybroadcast_uploaddata";

    public final static String SHARE_TYEP_WEB="share_type_web";

    public static final String PRISE_VALUE = "PRISE_VALUE";
    public static final String PAY_SUCCESS = "pay_success";

    public final static String INTENT_MYNUMBER="intent_MYNUMBER";

    /**
     * An absolute path that ends in a slash, so a file name can be appended directly.
     */
    public final static String FilePath="/sdcard/myImage/";
}

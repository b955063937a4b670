/*
 * Grouped helpers for the app. Some store the user profile, saved login credentials and
 * third-party binding info through SharedPreferencesUtils, each first setting that class's shared
 * file name. Others keep the cookie and video type in their own preference files through the
 * application instance, and read or write cached files through FileSave. The rest convert dp and
 * px, read the status bar height, place a popup under an anchor view, and check or mask mobile
 * numbers. Because FILe_NAME is shared static state, each preference helper must set it right
 * before its read or write.
 */
package com.example.finfs.xycz.Tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.MyApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Tools {
    private static String cookies = "cookie";//便取cookie名字

    private static String userId = "user_id";//id
    private static String usersex = "user_sex";//性别
    private static String usernickname = "user_nickname";//昵称
    private static String userheadimg = "user_headimg";//用户头像
    private static String userfullname = "user_fullname";//真实姓名（用户填写）
    private static String userbirthday = "user_birthday";//出生年月(用户填写)
    private static String userphone = "user_phone";//电话号码
    private static String usereqq = "user_qq";//qq号码
    private static String useremail = "user_email";//邮箱
    private static String loginName = "login_name";//用户登录名
    private static String loginPwd = "login_pwd";//登录密码
    /**
     * Used as a preference file name, not a key. It is the same file that cleanUserInformation
     * clears.
     */
    private static String userFire = "xycz";//用户信息名
    /**
     * The preference file name that holds the login name and password.
     */
    private static String userName = "username";//登录信息名
    private static String usergrade = "user_grade";//用账号信息等级
    private static String userqqbind = "user_qqbind";//用户qq是否绑定
    private static String userwxbind = "user_wxbind";//用户微信是否绑定
    private static String adminheadimg = "adminheadimg";//管理员头像
    private static String adminname = "adminname";//管理员昵称
    private static String useradmin = "user_admin";//用户是否是管理员
    private static String usersinabind = "user_sinabind";
    private static String appphone = "app_phone";//是否是手机登录
    private static String loginType = "login_type";
    private static String bindType = "bind_type";//qq、wx、sina
    private static String bindId = "bind_id";//qq或微信id
    /**
     * The same file name that cleanUser clears.
     */
    private static String loginUserFile = "userfire1";
    private static String listen = "listen";
    private static String appUserAgent ;
    private static String token = "token";

    /**
     * Stores 18 profile fields as strings. The key order here must match the value order and the
     * indices read back in getUserInformation. saveData picks the String type from the first
     * value, so a null id throws NullPointerException.
     */
    public static void svaeUserInformation(Context context,UserEntity userEntity) {
        SharedPreferencesUtils.FILe_NAME = userFire;
        SharedPreferencesUtils.saveData(context, new String[]{userId, usersex, usernickname,
                        userheadimg,userfullname,userbirthday,userphone,useremail,usereqq,usergrade,userqqbind,userwxbind,
                usersinabind,useradmin,appphone,adminheadimg,adminname,listen},
                new String[]{userEntity.getId(),userEntity.getSex(), userEntity.getNikename(),
                        userEntity.getHeadimg(),userEntity.getFullname(),userEntity.getBirthday(),
                        userEntity.getPhone(),userEntity.getEmail(),userEntity.getQq(),userEntity.getGrade(),
                        userEntity.getQqbind(),userEntity.getWxbind(),userEntity.getSinabind(),userEntity.getAdmin()
                        ,userEntity.getAppphone(),userEntity.getAdminheadimg(),userEntity.getAdminname(),
                        userEntity.getListen()});
    }
    /**
     * Saves the login type, binding channel and binding id, in that order, to the "userfire1"
     * file.
     */
    public static void saveLogonUser(Context context,String isBundingLogin,String bindtype,String bindid){
        SharedPreferencesUtils.FILe_NAME = loginUserFile;
        SharedPreferencesUtils.saveData(context, new String[]{loginType, bindType, bindId},
                new String[]{isBundingLogin,bindtype, bindid});

    }

    /**
     * Returns three strings in the order they were saved. Keys never saved come back as "" because
     * the default is "".
     */
    public static List<String> getLoginUser(Context context){
        SharedPreferencesUtils.FILe_NAME = loginUserFile;
        List<String> logins = new ArrayList<>();//登陆
        Object[] strings = SharedPreferencesUtils.getData(context, new String[]{loginType, bindType, bindId}, "");
        logins.add(strings[0]+"");
        logins.add(strings[1]+"");
        logins.add(strings[2]+"");
        return logins;
    }


    /**
     * The list must hold at least two items: the name at index 0 and the password at index 1. A
     * shorter list throws IndexOutOfBoundsException.
     */
    public static void saveLogin(Context context,List<String> login) {
        SharedPreferencesUtils.FILe_NAME = userName;
        SharedPreferencesUtils.saveData(context, new String[]{loginName, loginPwd},
                new String[]{login.get(0), login.get(1)});
    }

    /**
     * Index n of the result matches key n in the array below, which has the same order as
     * svaeUserInformation. A field never saved is set to "".
     */
    public static UserEntity getUserInformation(Context context) {
        SharedPreferencesUtils.FILe_NAME = userFire;
        UserEntity userEntity = new UserEntity();
        Object[] strings = SharedPreferencesUtils.getData(context, new String[]{userId, usersex, usernickname,
                        userheadimg,userfullname,userbirthday,userphone,useremail,usereqq,usergrade,userqqbind,userwxbind,
                        usersinabind,useradmin,appphone,adminheadimg,adminname,listen}
                ,"");
        userEntity.setId(strings[0]+"");
        userEntity.setSex(strings[1]+"");
        userEntity.setNikename(strings[2]+"");
        userEntity.setHeadimg(strings[3]+"");
        userEntity.setFullname(strings[4]+"");
        userEntity.setBirthday(strings[5]+"");
        userEntity.setPhone(strings[6]+"");
        userEntity.setEmail(strings[7]+"");
        userEntity.setQq(strings[8]+"");
        userEntity.setGrade(strings[9]+"");
        userEntity.setQqbind(strings[10]+"");
        userEntity.setWxbind(strings[11]+"");
        userEntity.setSinabind(strings[12]+"");
        userEntity.setAdmin(strings[13]+"");
        userEntity.setAppphone(strings[14]+"");
        userEntity.setAdminheadimg(strings[15]+"");
        userEntity.setAdminname(strings[16]+"");
        userEntity.setListen(strings[17]+"");
        return userEntity;
    }

    public static List<String> getLogin(Context context) {
        SharedPreferencesUtils.FILe_NAME = userName;
        List<String> logins = new ArrayList<>();//登陆
        // Returns the name and password, with "" for either one not yet saved.
        Object[] strings = SharedPreferencesUtils.getData(context, new String[]{loginName, loginPwd}, "");
        logins.add(strings[0]+"");
        logins.add(strings[1]+"");
        return logins;
    }

    public static void saveVideoType(int videoType) {
        // Uses its own "videoType" file, which does not depend on
        // SharedPreferencesUtils.FILe_NAME.
        SharedPreferences store = MyApplication.getInstance().getSharedPreferences("videoType", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putInt("videotype", videoType);
        editor.commit();
    }

    public static void savaCookie(String cookieContent) {
        // Stored in the "cookie" file under the key "cookie". getCookie returns "" until something
        // is saved.
        SharedPreferences store = MyApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = store.edit();
        editor.putString(cookies, cookieContent);
        editor.commit();
    }
    public static String getCookie() {
        SharedPreferences store = MyApplication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        return store.getString(cookies, "");
    }



    /**
     * Passing this value as height to show makes the popup stretch from the anchor's bottom edge
     * to the bottom of the screen.
     */
    public static final int defaultBotom=-100;

    /**
     * 保存文件信息
     */
    public static void saveFile(Context context, final String content, final String fileName) {
        // The write runs on a new thread, so this method returns before the file is saved. A
        // getFile call made straight after may not see the content, and failures are only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    new FileSave(context).save(fileName, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 获得缓存文件数据
     */
    public static String getFile(Context context, String fileName) {
        String readfile = "";
        try {
            // Any failure is printed and "" is returned.
            readfile = new FileSave(context).read(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return readfile;
    }

    /**
     * 获得文件数据的时间戳
     */
    public static long getFiteData(Context context, String fileName) {
        long filetime = 0;
        try {
            // Returns 0 when the time cannot be read.
            filetime = new FileSave(context).getFileSaveTime(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filetime;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel; for example
        // 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // For example 30 px at density 3.0 gives 10.0 + 0.5 = 10.5, so 10.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取状态栏高度
     *
     * @return statusBarHeight
     */
    public static int getStateHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = -1;
        try {
            // Finds the resource id of status_bar_height through reflection on the platform's
            // internal dimen class, then turns it into pixels. If any step throws, the method
            // returns -1.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    public static PopupWindow show(Activity activity, View v, View module, int height, int width) {
        if (module != null) {
            // A view can have only one parent, so module is detached before the popup hosts it.
            // removeAllViews also removes every sibling of module from that parent.
            if (module.getParent() != null) {
                ((ViewGroup) module.getParent()).removeAllViews();
            }
        }
        Rect outRect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int startX = location[0];
        int startY = location[1];
        int anchorHeight = v.getHeight();
        // 获取屏幕的高
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
        // For example, with a screen height of 1920, an anchor top at 300 and an anchor height of
        // 100, the height becomes 1520.
        if (height == defaultBotom) {

            height = Math.abs(screenHeight - (anchorHeight + startY));
        } else if (height == -2) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A width of -2 makes the popup as wide as the anchor view.
        if (width == -2) {
            width = v.getWidth();
        }
        // The last argument makes the popup focusable.
        PopupWindow sortMenu = new PopupWindow(module, width, height, true);
        // 点击pop外部要dismiss掉 不写就不能dismiss掉以及黑屏
        sortMenu.setBackgroundDrawable(new BitmapDrawable());
        // Gravity 0 makes x and y screen coordinates, so the popup's top-left corner sits at the
        // anchor's bottom-left corner.
        sortMenu.showAtLocation(v, 0, startX, startY + anchorHeight);
        sortMenu.update();
        return sortMenu;
    }
    /**
     * 手机号验证
     */
    public static boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // null or empty input returns false before the regex runs.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * 手机号加密
     */
    public static String changeMobile(String mobiles) {
        if(Tools.isMobileNO(mobiles)) {
            // A valid 11-digit number keeps its first three and last four digits, so "13900001111"
            // becomes "139****1111". Any other input, including null, is returned unchanged.
            return mobiles.substring(0, 3) + "****" + mobiles.substring(7, 11);
        } else {
            return mobiles;
        }
    }
}

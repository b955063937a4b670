/*
 * Drives the account screens under Robolectric: phone and QQ login, registration, password reset,
 * collections and purchases, profile and avatar edits, settings, cache clearing, updates, logout,
 * invites and the teacher page. Each test builds activities with Robolectric, acts through the
 * inherited helpers such as tap, type, waitFor, next and signIn, and asserts on toasts, view text,
 * started intents and the current user held by MyApplication. Steps within a test depend on one
 * another, for example a captcha is requested before it is typed and a login is made before the
 * personal centre opens.
 */
package com.example.finfs.xycz;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.example.finfs.xycz.Activity.AboutActivity;
import com.example.finfs.xycz.Activity.BindListActivity;
import com.example.finfs.xycz.Activity.ChangePassWordActivity;
import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Activity.ForgetPwdActivity;
import com.example.finfs.xycz.Activity.LoginActivity;
import com.example.finfs.xycz.Activity.MainActivity;
import com.example.finfs.xycz.Activity.MyCollectActivity;
import com.example.finfs.xycz.Activity.MyCommentActivity;
import com.example.finfs.xycz.Activity.RegisterActivity;
import com.example.finfs.xycz.Activity.SettingActivity;
import com.example.finfs.xycz.Activity.TeacherCoopActivity;
import com.example.finfs.xycz.Activity.UserDataActivity;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.Tools.UpdateManager;
import com.example.finfs.xycz.dialog.SmartAlertDialog;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts, the personal centre and settings.
 */
public class AccountTest extends StandIn {

    /**
     * Waiting for 设置 makes sure the personal-centre tab has rendered before callers tap its
     * entries.
     */
    static MainActivity mine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(screen(main), "我的");
        waitFor(() -> findView(screen(main), "设置") != null);
        return main;
    }

    /**
     * The tests read "" as nobody logged in; user 1 is the first phone account used below.
     */
    static String cookieUser() {
        return MyApplication.getInstance().getCurrentUser().getId();
    }

    @Test
    public void logInWithPhoneAndPassword() {
        signIn("13800000000", "123456");
        assertEquals("1", cookieUser());
        // The saved login lists a third-party flag, the account and the password, so a phone login
        // stores false first.
        assertEquals("[false, 13800000000, 123456]", Tools.getLoginUser(MyApplication.getInstance()).toString());
    }

    @Test
    public void thirdPartyLoginBindsAPhoneTheFirstTimeThenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(screen(login), "QQ");
        // The QQ login starts the next screen asynchronously, so the test waits for it before
        // fetching the binding screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        RegisterActivity bind = next(login, RegisterActivity.class);
        // RegisterActivity doubles as the binding screen here, its submit button reading 绑定.
        assertEquals("绑定", text(bind, R.id.email_sign_in_button));
        type(bind, R.id.email, "13700000001");
        tap(screen(bind), "获取验证码");
        type(bind, R.id.et_yzm, captcha("13700000001"));
        type(bind, R.id.et_password, "abc123");
        type(bind, R.id.et_password_comfire, "abc123");
        tap(screen(bind), "绑定");
        waitFor(() -> login.isFinishing() && bind.isFinishing());
        // After binding, the saved login has the third-party flag set and holds the QQ identity
        // instead of a phone password.
        assertEquals("[true, 1, standin-qq]", Tools.getLoginUser(bind).toString());
        String id = cookieUser();

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A newly built login screen leaves no current user; the second QQ login then skips
        // binding, finishes at once and restores the same id.
        assertEquals("", cookieUser());
        tap(screen(again), "QQ");
        waitFor(again::isFinishing);
        assertEquals(id, cookieUser());
    }

    @Test
    public void registerWithACaptchaThenLogIn() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.email, "13600000001");
        tap(screen(register), "获取验证码");
        String code = captcha("13600000001");
        // The countdown text confirms the captcha request went through before the code is typed.
        waitFor(() -> text(register, R.id.tv_getyzm).endsWith("秒后重新获取"));
        type(register, R.id.et_yzm, code);
        type(register, R.id.et_password, "pass01");
        type(register, R.id.et_password_comfire, "pass01");
        // XY0001 is the invite code that the first account copies in
        // inviteFriendsCopiesTheLinkWithTheInviteCode.
        type(register, R.id.et_invitecode, "XY0001");
        register.findViewById(R.id.email_sign_in_button).performClick();
        waitFor(register::isFinishing);
        assertEquals("注册成功", lastToast());
        // Logging in with the chosen password proves the account now exists.
        signIn("13600000001", "pass01");
    }

    @Test
    public void resetAForgottenPassword() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.email, "13500000000");
        tap(screen(forget), "获取验证码");
        type(forget, R.id.et_yzm, captcha("13500000000"));
        // 下一步 moves from the captcha step to the new-password step within the same activity.
        tap(screen(forget), "下一步");
        type(forget, R.id.et_password, "newpw1");
        type(forget, R.id.et_password_comfire, "newpw1");
        tap(screen(forget), "确认修改");
        waitFor(forget::isFinishing);
        assertEquals("密码已重置，请登录", lastToast());
        signIn("13500000000", "newpw1");
    }

    @Test
    public void myCoursesCollectionsAndPurchases() {
        signIn("13800000000", "123456");
        MainActivity main = mine();
        tap(screen(main), "我的收藏");
        MyCollectActivity collections = next(main, MyCollectActivity.class);
        // An account with no collections shows 暂无数据.
        waitFor(() -> texts(screen(collections)).contains("暂无数据"));
        CourseDetailActivity detail = openCourse("1001", "1");
        // The collect button is on the first page of the detail pager and turns into 取消 once the
        // collection is recorded.
        waitFor(() -> findView(CourseTest.page(detail, 0), "收藏") != null);
        tap(CourseTest.page(detail, 0), "收藏");
        waitFor(() -> findView(CourseTest.page(detail, 0), "取消") != null);
        // Returning and reopening 我的收藏 builds a fresh list, which now shows the collected course
        // and its learner count.
        collections.findViewById(R.id.ll_title_left).performClick();
        tap(screen(main), "我的收藏");
        MyCollectActivity again = next(main, MyCollectActivity.class);
        waitFor(() -> texts(screen(again)).contains("Java入门"));
        assertTrue(texts(screen(again)).contains("已有120人学习"));

        // an account that bought a course before
        signIn("13700000000", "123456");
        // After switching accounts a new main screen is built so the personal centre belongs to
        // the buyer.
        MainActivity buyer = mine();
        tap(screen(buyer), "我的课程");
        MyCollectActivity courses = next(buyer, MyCollectActivity.class);
        waitFor(() -> texts(screen(courses)).contains("Android开发实战"));
        tap(screen(buyer), "我的购买");
        MyCommentActivity purchases = next(buyer, MyCommentActivity.class);
        waitFor(() -> texts(screen(purchases)).contains("Android开发实战"));
        tap(screen(purchases), "Android开发实战");
        CourseDetailActivity bought = next(purchases, CourseDetailActivity.class);
        // isbuy "1" marks a bought course, and the buy button then reads 已购买.
        waitFor(() -> "1".equals(bought.coursDetailentity.getIsbuy()));
        assertEquals("已购买", text(bought, R.id.tv_bug));
        // tv_kcml switches the detail pager to page 1, the lesson list; playing a lesson needs the
        // mobile-data prompt confirmed, after which the player URL ends with that lesson's video
        // file.
        bought.findViewById(R.id.tv_kcml).performClick();
        waitFor(() -> texts(CourseTest.page(bought, 1)).contains("第2课 界面布局"));
        tap(CourseTest.page(bought, 1), "第2课 界面布局");
        CourseTest.confirmMobilePlay();
        assertTrue(GSYBaseVideoPlayer.current.getUrl().endsWith("/upload/video/5004.mp4"));
    }

    @Test
    public void viewAndEditTheProfile() {
        signIn("13800000000", "123456");
        MainActivity main = mine();
        main.findViewById(R.id.rl_userdata).performClick();
        UserDataActivity profile = next(main, UserDataActivity.class);
        assertEquals("小明", text(profile, R.id.tv_nc));
        assertEquals("13800000000", text(profile, R.id.tv_sjh));
        // Nickname and email are each edited in a text dialog and sent together by the save
        // button.
        profile.findViewById(R.id.rl_nc).performClick();
        typeInDialog("大明");
        press(DialogInterface.BUTTON_POSITIVE);
        profile.findViewById(R.id.rl_yx).performClick();
        typeInDialog("daming@example.com");
        press(DialogInterface.BUTTON_POSITIVE);
        profile.findViewById(R.id.bt_save_userdata).performClick();
        waitFor(() -> "保存成功".equals(lastToast()));
        // The nickname is checked right after saving; the email is checked after a fresh login, so
        // it has to come back from the server.
        assertEquals("大明", MyApplication.getInstance().getCurrentUser().getNikename());
        signIn("13800000000", "123456");
        assertEquals("daming@example.com", MyApplication.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void changeTheAvatar() throws Exception {
        signIn("13800000000", "123456");
        // a profile screen opened and closed before takes no part in this change
        Robolectric.buildActivity(UserDataActivity.class).setup().destroy();
        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        profile.findViewById(R.id.rl_tx).performClick();
        // Picking from the album starts a gallery intent whose result is fed back below.
        choose("从相册选取");
        Intent pick = shadowOf(profile).getNextStartedActivity();
        File picked = new File(profile.getCacheDir(), "picked.jpg");
        // The picked file only needs to exist; its Uri is what travels in the gallery result.
        new FileOutputStream(picked).close();
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The gallery result makes the screen start the system crop action, whose answer carries
        // the cropped bitmap in the data extra.
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, cropped);
        waitFor(() -> "更换头像成功".equals(lastToast()));
        // Idling the main looper lets any pending toast appear, so the count of 1 covers
        // everything the change triggered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        String headimg = MyApplication.getInstance().getCurrentUser().getHeadimg();
        // The stored avatar path starts with upload/headimg/ followed by the user id 1 and an
        // underscore.
        assertTrue(headimg, headimg.startsWith("upload/headimg/1_"));
    }

    @Test
    public void settingsAboutBindingAndChangePassword() throws Exception {
        signIn("13300000000", "123456");
        MainActivity main = mine();
        tap(screen(main), "设置");
        SettingActivity settings = next(main, SettingActivity.class);
        tap(screen(settings), "关于我们");
        AboutActivity about = next(settings, AboutActivity.class);
        String page = shadowOf((WebView) about.findViewById(R.id.wb_body)).getLastLoadedUrl();
        // The about page comes from the server named by the xycz.server system property, and
        // fetching it returns the page titled 关于我们.
        assertEquals(System.getProperty("xycz.server") + "/portal/app/about.html", page);
        assertTrue(get(page).contains("<title>关于我们</title>"));
        tap(screen(settings), "账号绑定");
        BindListActivity binds = next(settings, BindListActivity.class);
        // An account with no bindings lists each of the three platforms as 未绑定.
        assertEquals("[账号绑定, QQ, 未绑定, 微信, 未绑定, 微博, 未绑定]", texts(binds.findViewById(android.R.id.content)).toString());

        tap(screen(settings), "修改密码");
        ChangePassWordActivity change = next(settings, ChangePassWordActivity.class);
        type(change, R.id.et_password_old, "123456");
        type(change, R.id.et_password, "654321");
        type(change, R.id.et_password_comfire, "654321");
        tap(screen(change), "确认修改");
        waitFor(change::isFinishing);
        // A changed password ends the session: the screen finishes, opens the login screen, and
        // the new password then works.
        assertEquals("修改成功，请重新登录", lastToast());
        next(change, LoginActivity.class);
        signIn("13300000000", "654321");
    }

    @Test
    public void clearTheCache() throws Exception {
        // A 2048-byte package under the update save path is the cache, shown as 2.0KB since 2048 /
        // 1024 = 2.0.
        File update = new File(UpdateManager.savePath, "xycz_2.apk");
        update.getParentFile().mkdirs();
        new FileOutputStream(update).write(new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.0KB", text(settings, R.id.tv_qchc));
        tap(screen(settings), "清除缓存");
        press(DialogInterface.BUTTON_POSITIVE);
        // Clearing shows 0.00B and deletes the package; a second clear finds nothing and only
        // toasts.
        waitFor(() -> "0.00B".equals(text(settings, R.id.tv_qchc)));
        assertFalse(update.exists());
        tap(screen(settings), "清除缓存");
        assertEquals("没有缓存数据", lastToast());
    }

    @Test
    public void checkForAnUpdate() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(screen(settings), "版本更新");
        // While the installed version is current, the check ends with 已是最新版本.
        waitFor(() -> "已是最新版本".equals(lastToast()));

        // installed as an older version: the server's package is offered, downloaded and handed to the installer
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 0;
        tap(screen(settings), "版本更新");
        // The offer is a SmartAlertDialog whose dialog_ok button starts the download.
        waitFor(() -> dialog() instanceof SmartAlertDialog && dialog().isShowing());
        dialog().findViewById(R.id.dialog_ok).performClick();
        // the installer is asked for half a second after the download ends
        waitFor(() -> {
            // Each round moves the main looper 100 ms ahead so the delayed install request can
            // fire; without it the wait would never end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(settings).peekNextStartedActivity() != null;
        });
        Intent install = shadowOf(settings).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the path from UpdateManager.getApkName, and that file
        // exists.
        assertEquals(UpdateManager.getApkName(UpdateManager.savePath), install.getData().getPath());
        assertTrue(new File(install.getData().getPath()).isFile());

        // a download that cannot be written closes its progress dialog
        File blocked = new File(UpdateManager.getApkName(UpdateManager.savePath) + "down", "in-use");
        new File(install.getData().getPath()).delete();
        blocked.mkdirs();
        try {
            tap(screen(settings), "版本更新");
            waitFor(() -> dialog() instanceof SmartAlertDialog && dialog().isShowing());
            dialog().findViewById(R.id.dialog_ok).performClick();
            // The failed download closes its progress dialog instead of leaving it open.
            waitFor(() -> !dialog().isShowing());
        } finally {
            // The inner folder goes first because File.delete removes only empty directories.
            blocked.delete();
            blocked.getParentFile().delete();
        }
    }

    @Test
    public void logOutEndsTheSession() {
        signIn("13800000000", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(screen(settings), "退出");
        // 退出 opens a dialog with its own 退出登录 entry, so the tap targets the dialog's decor view
        // rather than the activity.
        tap(dialog().getWindow().getDecorView(), "退出登录");
        waitFor(settings::isFinishing);
        next(settings, LoginActivity.class);
        // After logout the current user id is empty again.
        assertEquals("", cookieUser());
    }

    @Test
    public void inviteFriendsCopiesTheLinkWithTheInviteCode() {
        signIn("13800000000", "123456");
        MainActivity main = mine();
        tap(screen(main), "邀请好友");
        choose("复制链接");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the download link with the invite code on a second line.
        waitFor(() -> clipboard.hasPrimaryClip());
        assertEquals("http://www.coursehost.example/site/app/down.html\n邀请码:XY0001",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void teacherCooperationPage() {
        // No login is needed; the page shows the teacher_coop_content string.
        MainActivity main = mine();
        tap(screen(main), "导师合作");
        TeacherCoopActivity page = next(main, TeacherCoopActivity.class);
        assertTrue(texts(screen(page)).contains(page.getString(R.string.teacher_coop_content)));
    }
}

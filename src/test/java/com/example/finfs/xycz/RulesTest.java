/*
 * Checks the rules and failure paths that the screens rest on: form checks that stop before any
 * request, purchase and playback gated by membership and purchase, and the request layer's
 * progress HUD, session cookie, cancelling and failure delivery. It also covers download records
 * that outlast a restart, search paging, the refresh spinner, and back handling for the
 * full-screen player. The Call class drives RequestManager directly: it builds the JSON body from
 * a "Class/Method" name and keeps the answer or failure, together with whether the callback ran on
 * the main looper. The other tests start a screen with Robolectric, act on it and wait for a
 * toast, text or field, and some switch users partway through with signIn.
 */
package com.example.finfs.xycz;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;

import com.example.finfs.xycz.Activity.ChangePassWordActivity;
import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Activity.ForgetPwdActivity;
import com.example.finfs.xycz.Activity.LoginActivity;
import com.example.finfs.xycz.Activity.MyCollectActivity;
import com.example.finfs.xycz.Activity.RegisterActivity;
import com.example.finfs.xycz.Activity.SearchActivity;
import com.example.finfs.xycz.Activity.SettingActivity;
import com.example.finfs.xycz.Activity.UserDataActivity;
import com.example.finfs.xycz.Download.library.DownloadInfo;
import com.example.finfs.xycz.Download.library.DownloadManager;
import com.example.finfs.xycz.Download.library.DownloadState;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.dialog.EdittextDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules, branches and error paths that the screens rest on.
 */
public class RulesTest extends StandIn {

    /**
     * Reads a string resource from the application, so expected toasts match the app's own
     * resource text.
     */
    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void accountFormsCheckTheirInputBeforeAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each form check here fails before any request is sent, so lastToast is read straight
        // after the click with no wait; the phone value "12345" is rejected.
        type(login, R.id.email, "12345");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(string(R.string.input_phoen_err), lastToast());
        type(login, R.id.email, "13800000000");
        // A password of a single space counts as no password.
        type(login, R.id.password, " ");
        login.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(string(R.string.input_password), lastToast());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.email, "13600000002");
        // The phone number is acceptable but the verification code is empty, so the code check
        // fires first.
        register.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(string(R.string.input_yanzhengma), lastToast());
        type(register, R.id.et_yzm, "123456");
        // With a code entered, the differing passwords a1 and a2 are caught next.
        type(register, R.id.et_password, "a1");
        type(register, R.id.et_password_comfire, "a2");
        register.findViewById(R.id.email_sign_in_button).performClick();
        assertEquals(string(R.string.input_password_differ), lastToast());

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.email, "13500000000");
        tap(screen(forget), "下一步");
        assertEquals(string(R.string.input_yanzhengma), lastToast());
        // Without a code the step does not go ahead, so the new-password section stays hidden.
        assertEquals(View.GONE, forget.findViewById(R.id.ll_pwd).getVisibility());

        ChangePassWordActivity change = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        // A new password equal to the old one is refused before any request is sent.
        type(change, R.id.et_password_old, "123456");
        type(change, R.id.et_password, "123456");
        type(change, R.id.et_password_comfire, "123456");
        tap(screen(change), "确认修改");
        assertEquals(string(R.string.input_password_repeat), lastToast());
    }

    @Test
    public void profileFieldsCheckEmailQqAndEmptiness() {
        signIn("13800000000", "123456");
        UserDataActivity profile = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        // Each row opens a text dialog; typeInDialog fills it, the positive button submits, and
        // the toast names the rule that failed.
        profile.findViewById(R.id.rl_yx).performClick();
        typeInDialog("not-an-email");
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("输入邮箱格式不正确", lastToast());
        profile.findViewById(R.id.rl_qq).performClick();
        // "0123" is refused as a QQ number.
        typeInDialog("0123");
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("输入qq号码格式不正确", lastToast());
        profile.findViewById(R.id.rl_nc).performClick();
        // Whitespace alone counts as empty.
        typeInDialog("  ");
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("输入内容为空", lastToast());
        profile.findViewById(R.id.rl_qq).performClick();
        // A valid QQ number is saved and shown, while the email row stays empty because the
        // earlier email was refused.
        typeInDialog("12345678");
        press(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals("12345678", text(profile, R.id.tv_qq));
        assertEquals("", text(profile, R.id.tv_yx));
    }

    static CourseDetailActivity catalog(String id, String cid) {
        // Opens the course and its catalog tab, then waits for any class hour title starting with
        // 第2课 so the catalog has loaded before the caller taps it.
        CourseDetailActivity detail = openCourse(id, cid);
        detail.findViewById(R.id.tv_kcml).performClick();
        waitFor(() -> texts(CourseTest.page(detail, 1)).contains("第2课"));
        return detail;
    }

    @Test
    public void aPaidClassHourPlaysForAMemberOfAVipCourseAndAsksOthersToPay() {
        CourseDetailActivity locked = openCourse("1002", "1");
        locked.findViewById(R.id.tv_kcml).performClick();
        waitFor(() -> texts(CourseTest.page(locked, 1)).contains("第2课 界面布局"));
        // With no one signed in, a paid class hour of course 1002 opens the buy dialog instead of
        // playing, and no player has become current.
        tap(CourseTest.page(locked, 1), "第2课 界面布局");
        assertNotNull(dialog().findViewById(R.id.tv_price));
        assertNull(GSYBaseVideoPlayer.current);

        // Signed in as a member, the user can play a paid class hour of VIP course 1003 after the
        // mobile network question, with no purchase.
        signIn("13900000000", "123456");
        CourseDetailActivity vip = openCourse("1003", "2");
        vip.findViewById(R.id.tv_kcml).performClick();
        waitFor(() -> texts(CourseTest.page(vip, 1)).contains("第2课 排版"));
        tap(CourseTest.page(vip, 1), "第2课 排版");
        CourseTest.confirmMobilePlay();
        assertTrue(GSYBaseVideoPlayer.current.getUrl().endsWith("/upload/video/5006.mp4"));
    }

    @Test
    public void thePlayButtonAsksToBuyAClassHourTheServerWithholds() {
        CourseDetailActivity detail = openCourse("1004", "3");
        waitFor(() -> detail.play_start.getVisibility() == View.VISIBLE);
        // The server withholds course 1004's trial, so the play button toasts 请先购买该视频, opens the
        // buy dialog and starts no player.
        detail.play_start.performClick();
        assertEquals("请先购买该视频", lastToast());
        assertNotNull(dialog().findViewById(R.id.tv_price));
        assertNull(GSYBaseVideoPlayer.current);
    }

    @Test
    public void theBuyButtonFollowsLoginChargeAndPurchase() {
        CourseDetailActivity paid = openCourse("1002", "1");
        assertEquals("立即购买", text(paid, R.id.tv_bug));
        // Signed out, the button keeps its buy label, but a click asks the user to log in and
        // starts LoginActivity, which the test reads from the activity shadow's next started
        // intent.
        paid.findViewById(R.id.tv_bug).performClick();
        assertEquals("请先登录", lastToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000000", "123456");
        // Signed in, the label follows the course: 免费课程 for the free course 1001, and 已购买 for 1004
        // once the current user's listen value is 1004, with no server purchase at all.
        assertEquals("免费课程", text(openCourse("1001", "1"), R.id.tv_bug));
        MyApplication.getInstance().getCurrentUser().setListen("1004");
        assertEquals("已购买", text(openCourse("1004", "3"), R.id.tv_bug));
    }

    /** A request of the app's own kind whose answer is kept. */
    static class Call implements OnBackRequest {
        /**
         * The server class and method, joined by "/".
         */
        final String method;
        String answer;
        Exception failure;
        /**
         * Set by whichever callback ran last: true when it ran on the main looper.
         */
        boolean onMain;

        Call(String method) {
            this.method = method;
        }

        @Override
        public void onsuccess(String result) {
            answer = result;
            // Records the thread as well as the answer, so tests can require that results reach
            // callers on the main looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onExceptionfalse(Exception e) {
            failure = e;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public JSONObject getHashMap(JSONObject json) throws org.json.JSONException {
            // Splits the name at "/": "Index/Banner" gives class Index and method Banner, and a
            // name without "/" makes the second index throw. Every call sends the same phone,
            // password and first page of ten, so requests carry credentials even when they need a
            // session.
            return json.put("class", method.split("/")[0]).put("method", method.split("/")[1])
                    .put("phone", "13800000000").put("pwd", "123456").put("page", 1).put("pageSize", "10");
        }

        String state() throws Exception {
            // answer must already be set; the state field is read from it, and "1" is what a
            // successful call returns in these tests.
            return new JSONObject(answer).getString("state");
        }
    }

    static final String URL = "http://www.server.example/app/frontend/web/index.php";

    @Test
    public void requestsShowTheirOwnHudOnlyForTheInitialLoad() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // sv is static and can survive earlier tests, so it is cleared first; a refresh load must
        // then leave it null, so only the initial load creates the HUD.
        RequestManager.sv = null;
        Call quiet = new Call("Index/Banner");
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, URL, screen, false, quiet);
        assertNull(RequestManager.sv);
        Call shown = new Call("Index/Banner");
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, URL, screen, false, shown);
        KProgressHUD hud = RequestManager.sv;
        // The HUD shows at once, before any answer; it has to be hidden again once both calls have
        // answered, and the shown call's callback must have run on the main looper.
        assertTrue(hud.isShowing());
        waitFor(() -> shown.answer != null && quiet.answer != null);
        assertFalse(hud.isShowing());
        assertTrue(shown.onMain);
    }

    @Test
    public void theSessionCookieIsKeptAndSentBack() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Call refused = new Call("Myclass/Mycollect");
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, URL, screen, false, refused);
        waitFor(() -> refused.answer != null);
        // The first call is refused with 请先登录 even though its body carries the phone and password,
        // so those fields alone do not open a session for this method.
        assertEquals("请先登录", new JSONObject(refused.answer).getString("codemsg"));
        Call login = new Call("User/Login");
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, URL, screen, false, login);
        waitFor(() -> login.answer != null);
        // After User/Login the stored cookie starts with PHPSESSID=.
        assertTrue(Tools.getCookie().startsWith("PHPSESSID="));
        Call mine = new Call("Setting/Invitecode");
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, URL, screen, false, mine);
        waitFor(() -> mine.answer != null);
        // The third call succeeds with state 1 only because the kept cookie goes back with it.
        assertEquals("1", mine.state());
    }

    @Test
    public void cancelAllDropsThePendingAnswersOfThatScreen() {
        SettingActivity gone = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SettingActivity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Call dropped = new Call("Index/Banner");
        Call kept = new Call("Index/Banner");
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, URL, gone, false, dropped);
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, URL, other, false, kept);
        // Both requests are in flight; cancelling by screen drops only those made for gone.
        RequestManager.cancelAll(gone);
        waitFor(() -> kept.answer != null);
        // The real-time sleep gives a dropped answer time to arrive, and idling the main looper
        // then delivers anything queued; neither callback of the dropped call may have run.
        SystemClock.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dropped.answer);
        assertNull(dropped.failure);
    }

    @Test
    public void aNetworkFailureReachesOnExceptionfalse() {
        String server = System.getProperty("xycz.server");
        // Points the server property at a local port where no server is expected to answer, so the
        // connection fails; finally restores the address for the tests that follow.
        System.setProperty("xycz.server", "http://127.0.0.1:1");
        try {
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            Call call = new Call("Index/Banner");
            RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, URL, screen, false, call);
            waitFor(() -> call.failure != null);
            // The failure reaches onExceptionfalse on the main looper, and the HUD shown for the
            // initial load is hidden on failure as well.
            assertTrue(call.onMain);
            assertFalse(RequestManager.sv.isShowing());
        } finally {
            System.setProperty("xycz.server", server);
        }
    }

    @Test
    public void theServerRefusalsAreShown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.email, "13800000000");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.email_sign_in_button).performClick();
        // A wrong password brings the server's refusal as a toast, and the login screen stays
        // open.
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.email, "13600000003");
        type(register, R.id.et_yzm, "000000");
        type(register, R.id.et_password, "pw");
        type(register, R.id.et_password_comfire, "pw");
        register.findViewById(R.id.email_sign_in_button).performClick();
        // A wrong verification code is refused by the server, not by the form.
        waitFor(() -> "验证码错误".equals(lastToast()));

        CourseDetailActivity detail = openCourse("1001", "1");
        detail.findViewById(R.id.tv_kcpl).performClick();
        waitFor(() -> texts(CourseTest.page(detail, 2)).contains("讲得很清楚[):]"));
        // No one is signed in here, so the comment dialog still opens but the server answers the
        // post with 请先登录.
        CourseTest.page(detail, 2).findViewById(R.id.et_publish_comment).performClick();
        typeInDialog("匿名评论");
        dialog().findViewById(R.id.tv_publish_comment).performClick();
        waitFor(() -> "请先登录".equals(lastToast()));
    }

    @Test
    public void downloadRecordsOutlastARestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        signIn("13800000000", "123456");
        DownloadManager downloads = DownloadManager.get(app);
        // The first download is started while the second is only created, so the first should read
        // finished and the second paused.
        downloads.download(5001, "http://www.courseshare.example/app/upload/video/5001.mp4", "第1课").create().start();
        downloads.download(5002, "http://www.courseshare.example/app/upload/video/5002.mp4", "第2课").create();
        // Only the first record is waited on; the second never starts.
        waitFor(() -> downloads.getAllInfo().get(0).state == DownloadState.STATE_FINISHED);
        // After newProcess the manager is fetched again, so the two records have to come from
        // storage.
        newProcess();
        List<DownloadInfo> records = DownloadManager.get(app).getAllInfo();
        assertEquals(2, records.size());
        assertEquals(DownloadState.STATE_FINISHED, records.get(0).state);
        // A finished record's total must equal the length of its file on disk.
        assertEquals(new File(records.get(0).path).length(), records.get(0).totalBytes);
        assertEquals(DownloadState.STATE_PAUSED, records.get(1).state);
        // The size sum equals the first record's total alone, so the paused record adds nothing to
        // it.
        assertEquals(records.get(0).totalBytes, DownloadManager.get(app).getAllInforSize());
    }

    @Test
    public void aShortSearchPageEndsPaging() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitFor(() -> texts(screen(search)).contains("商务英语"));
        // Typing 课 replaces the initial list with search results. The short result page has to end
        // paging, so no loading footer stays on screen.
        type(search, R.id.et_seartcoent, "课");
        waitFor(() -> !texts(screen(search)).contains("商务英语"));
        assertFalse(texts(screen(search)).contains("正在加载..."));
    }

    @Test
    public void aRefusedFirstAnswerStopsTheRefreshSpinner() throws Exception {
        signIn("13500000000", "123456");
        MyCollectActivity list = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent().putExtra("INTENT_ACTIVITY_TYPE", "intent_mycollect")).setup().get();
        // This user's collection comes back as a refusal, and the list shows its empty text.
        waitFor(() -> texts(screen(list)).contains("暂无数据"));
        SwipeRefreshLayout refresh = list.findViewById(R.id.refresh_layout);
        // setRefreshing(true) shows the spinner without calling the listener, so the private
        // mListener is read by reflection and its onRefresh is called as a swipe would call it.
        // The spinner must stop even though the answer is a refusal.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void aLongPressOnAnotherUsersReplyOnlyOpensTheCopyMenu() {
        signIn("13900000000", "123456");
        CourseDetailActivity first = openCourse("1001", "1");
        first.findViewById(R.id.tv_kcpl).performClick();
        waitFor(() -> texts(CourseTest.page(first, 2)).contains("讲得很清楚[):]"));
        // The first user replies to another user's comment, which creates a reply row that belongs
        // to neither of the two users signed in below.
        CourseTest.row(CourseTest.page(first, 2), "讲得很清楚[):]").findViewById(R.id.tv_reply).performClick();
        typeInDialog("好");
        dialog().findViewById(R.id.tv_publish_comment).performClick();
        waitFor(() -> findView(CourseTest.page(first, 2), "会员小红 回复 小明：好") != null);

        // Signing in as a different user makes that reply someone else's.
        signIn("13800000000", "123456");
        CourseDetailActivity detail = openCourse("1001", "1");
        detail.findViewById(R.id.tv_kcpl).performClick();
        waitFor(() -> findView(CourseTest.page(detail, 2), "会员小红 回复 小明：好") != null);
        View reply = findView(CourseTest.page(detail, 2), "会员小红 回复 小明：好");
        // consumed, so the tap that ends the long press does not also open the reply box
        assertTrue(reply.performLongClick());
        // The dialog left showing is the AlertDialog copy menu, not the reply input box.
        assertTrue(dialog() instanceof android.support.v7.app.AlertDialog);
    }

    @Test
    public void backLeavesTheFullscreenPlayerBeforeTheCourse() {
        CourseDetailActivity detail = openCourse("1002", "1");
        ((GSYBaseVideoPlayer) detail.findViewById(R.id.detail_player)).getFullscreenButton().performClick();
        // A view with this id in the content frame shows that full screen is on. The first back
        // press must remove it and keep the activity open, and only the second press finishes the
        // course.
        assertNotNull(detail.findViewById(android.R.id.content).findViewById(0x0f0f0f0f));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(detail.isFinishing());
        assertNull(detail.findViewById(android.R.id.content).findViewById(0x0f0f0f0f));
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aLoggedOutUserIsOfferedOnlyToCloseTheApp() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no one signed in, the change-password row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_xgmm).getVisibility());
        tap(screen(settings), "退出");
        // The exit dialog hides the log-out choice, leaving only closing the app.
        assertEquals(View.GONE, dialog().getWindow().getDecorView().findViewById(R.id.tv_quite_login).getVisibility());
    }

    @Test
    public void theTeacherBlockShowsOnlyForACourseWithATeacher() {
        CourseDetailActivity detail = openCourse("1002", "1");
        waitFor(() -> texts(CourseTest.page(detail, 0)).contains("Java入门"));
        // Course 1002 has a teacher, so the teacher block shows.
        assertEquals(View.VISIBLE, CourseTest.page(detail, 0).findViewById(R.id.ll_teacher).getVisibility());
        tap(CourseTest.page(detail, 0), "Java入门");
        waitFor(() -> "Java入门".equals(text(CourseTest.page(detail, 0), R.id.tv_title)));
        // The related course loads into the same activity and has no teacher, so the block must be
        // hidden again rather than kept from the previous course.
        assertEquals(View.GONE, CourseTest.page(detail, 0).findViewById(R.id.ll_teacher).getVisibility());
    }

    @Test
    public void theBannersRotateAfterAFirstStartWithoutCache() {
        android.support.v4.view.ViewPager pager = BrowseTest.home().findViewById(R.id.viewPager);
        // The banners can only rotate once there are more than one.
        waitFor(() -> pager.getAdapter().getCount() > 1);
        assertEquals(0, pager.getCurrentItem());
        // Moving the main looper's clock on by 4000 ms moves the pager from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(4000));
        assertEquals(1, pager.getCurrentItem());
    }
}

/*
 * Drives the course detail screen end to end against a test server: each test opens a course with
 * openCourse, taps views, then waits for the expected text, toast or player state. The detail
 * fragments are reached by position through page, where 0 holds the details, 1 the catalog once
 * its tab is tapped, and 2 the comments once theirs is tapped. row and longPress climb from the
 * view that shows a text to the view that should take the gesture. Payments stay unpaid unless a
 * test turns on the PaidAlipay shadow through its Config; the shadow then reports paid and keeps
 * the order string it received.
 */
package com.example.finfs.xycz;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Activity.MainActivity;
import com.example.finfs.xycz.Activity.MyEmberCenterActivity;
import com.example.finfs.xycz.Activity.RechargeActivity;
import com.example.finfs.xycz.Download.library.DownloadManager;
import com.example.finfs.xycz.Download.library.DownloadState;
import com.example.finfs.xycz.Download.ui.DownloadActivity;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import com.alipay.sdk.app.PayTask;
import com.example.finfs.xycz.Tools.Tools;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The course page: details, catalog and playing, comments, collect, share, buy, download, membership.
 */
public class CourseTest extends StandIn {

    /**
     * Takes the fragment at this position in the fragment manager's list, so the result depends on
     * the order in which the detail screen adds its fragments; get throws if that position has not
     * been filled yet.
     */
    static View page(CourseDetailActivity detail, int index) {
        return detail.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** Plays on the mobile network after the "not on Wi-Fi" question. */
    static void confirmMobilePlay() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void courseDetailsShowTheCourseAndItsRelatedCourses() {
        CourseDetailActivity detail = openCourse("1002", "1");
        // The details come from the server, so the test waits for the related course list before
        // asserting anything about the page.
        waitFor(() -> texts(page(detail, 0)).contains("Java入门"));
        // One check covers three parts of the details page: a related course title, the original
        // price label and the teacher's name.
        assertTrue(texts(page(detail, 0)).containsAll(java.util.Arrays.asList("Android开发实战", "原价/99.0", "张老师")));
        tap(page(detail, 0), "Java入门");
        // The related course loads into the same activity, so page 0's title changes in place and
        // homepagerView then carries the new id, 1001.
        waitFor(() -> "Java入门".equals(text(page(detail, 0), R.id.tv_title)));
        assertEquals("1001", detail.homepagerView.getId());
    }

    @Test
    public void catalogPlaysAClassHourOfAFreeCourse() {
        CourseDetailActivity detail = openCourse("1001", "1");
        // The catalog tab must be tapped before page 1 is read.
        detail.findViewById(R.id.tv_kcml).performClick();
        waitFor(() -> texts(page(detail, 1)).contains("第2课 语法基础"));
        tap(page(detail, 1), "第2课 语法基础");
        // Playing first asks about the mobile network, and the player starts only after that
        // question is confirmed.
        confirmMobilePlay();
        assertTrue(GSYBaseVideoPlayer.current.isPlaying());
        // The expected address is the server base from the xycz.server property plus the video
        // path of class hour 5002.
        assertEquals(System.getProperty("xycz.server") + "/upload/video/5002.mp4", GSYBaseVideoPlayer.current.getUrl());
    }

    @Test
    public void playButtonPlaysTheTrialClassHour() {
        CourseDetailActivity detail = openCourse("1002", "1");
        // Course 1002 is paid, yet the play button plays its trial class hour, 5003, with no one
        // signed in and no purchase made.
        waitFor(() -> detail.play_start.getVisibility() == View.VISIBLE);
        detail.play_start.performClick();
        confirmMobilePlay();
        assertTrue(GSYBaseVideoPlayer.current.getUrl().endsWith("/upload/video/5003.mp4"));
    }

    @Test
    public void commentsAreReadPostedRepliedCopiedAndDeleted() {
        // Posting, replying and deleting all need a session, so the test signs in before it opens
        // the course.
        signIn("13900000000", "123456");
        CourseDetailActivity detail = openCourse("1001", "1");
        detail.findViewById(R.id.tv_kcpl).performClick();
        // The test waits until the existing comment from another user has loaded, so the count it
        // checks later starts from a known list.
        waitFor(() -> texts(page(detail, 2)).contains("讲得很清楚[):]"));
        // post
        page(detail, 2).findViewById(R.id.et_publish_comment).performClick();
        ((TextView) dialog().findViewById(R.id.et_publish_comment)).setText("我也来学习");
        dialog().findViewById(R.id.tv_publish_comment).performClick();
        // The header count has to reach 2, which is the one existing comment plus the new one.
        waitFor(() -> texts(page(detail, 2)).contains("我也来学习") && texts(page(detail, 2)).contains("评论(2)"));
        // reply to another user's comment
        row(page(detail, 2), "讲得很清楚[):]").findViewById(R.id.tv_reply).performClick();
        ((TextView) dialog().findViewById(R.id.et_publish_comment)).setText("同意");
        dialog().findViewById(R.id.tv_publish_comment).performClick();
        // A reply is shown as the replier's name, 回复, the author's name, a full-width colon and
        // then the reply text.
        waitFor(() -> texts(page(detail, 2)).contains("会员小红 回复 小明：同意"));
        // copy another user's comment: no delete offered
        longPress(page(detail, 2), "讲得很清楚[):]");
        // The copy puts the comment text on the system clipboard exactly as shown, brackets
        // included, and the test reads it back through the application context.
        choose("复制评论");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("讲得很清楚[):]", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // delete one's own comment
        longPress(page(detail, 2), "我也来学习");
        // Deleting one's own comment takes it off the list and then shows the success toast; the
        // test checks both.
        choose("删除评论");
        waitFor(() -> !texts(page(detail, 2)).contains("我也来学习"));
        assertEquals("删除成功", lastToast());
    }

    /** The list row that shows this text. */
    static View row(View root, String text) {
        // Climbs from the view that shows the text until its parent is a RecyclerView, so the
        // result is the whole list item. The text must sit inside a RecyclerView item for the
        // climb to stop.
        View view = findView(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void longPress(View root, String text) {
        // Climbs to the nearest long-clickable view, starting with the one that shows the text; if
        // no view up to the root is long-clickable, the climb stops at the root view and that view
        // is long-pressed.
        View view = findView(root, text);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    @Test
    public void collectAndUncollect() {
        signIn("13800000000", "123456");
        CourseDetailActivity detail = openCourse("1004", "3");
        // Each tap waits for the server round trip, after which the label switches between 收藏 and
        // 取消, so the three waits follow the state through collect and back.
        waitFor(() -> texts(page(detail, 0)).contains("收藏"));
        tap(page(detail, 0), "收藏");
        waitFor(() -> texts(page(detail, 0)).contains("取消"));
        tap(page(detail, 0), "取消");
        waitFor(() -> texts(page(detail, 0)).contains("收藏"));
    }

    @Test
    public void shareACourseCopiesItsLinkOrReportsTheMissingPlatformApp() {
        CourseDetailActivity detail = openCourse("1002", "1");
        waitFor(() -> texts(page(detail, 0)).contains("Android开发实战"));
        // The share icon opens the list of targets, and it is clicked a second time before the QQ
        // choice.
        page(detail, 0).findViewById(R.id.iv_dashang).performClick();
        choose("复制链接");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link carries the course id, 1002, and the class hour id 5003, which is the
        // trial class hour that the play button plays.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("r=share/index&id=1002&lid=5003"));
        page(detail, 0).findViewById(R.id.iv_dashang).performClick();
        choose("QQ");
        // The expected outcome here is a toast that names QQ rather than any sharing.
        waitFor(() -> lastToast() != null && lastToast().contains("QQ"));
    }

    @Test
    public void buyingACourseEndsUnpaid() {
        signIn("13800000000", "123456");
        CourseDetailActivity detail = openCourse("1002", "1");
        // A signed-in user who has not bought course 1002 gets the purchase dialog, and the price
        // is shown with two decimals as 99.00元.
        detail.findViewById(R.id.tv_bug).performClick();
        waitFor(() -> dialog().isShowing() && dialog().findViewById(R.id.tv_price) != null);
        assertEquals("99.00元", text(dialog().findViewById(android.R.id.content), R.id.tv_price));
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without the PaidAlipay shadow the payment does not come back as paid, so the app shows
        // 支付失败 and the button keeps its unbought label.
        waitFor(() -> "支付失败".equals(lastToast()));
        assertEquals("立即购买", text(detail, R.id.tv_bug));
    }

    @Test
    public void downloadedClassHoursShowUnderMyDownloadsAndCanBeDeleted() {
        signIn("13800000000", "123456");
        CourseDetailActivity detail = openCourse("1001", "1");
        // The chooser lists the class hours of course 1001. Selecting all and confirming queues
        // two downloads, and the wait lasts until both records are finished.
        detail.findViewById(R.id.rl_hc).performClick();
        waitFor(() -> texts(dialog().getWindow().getDecorView()).contains("第2课 语法基础"));
        tap(dialog().getWindow().getDecorView(), "全选");
        dialog().findViewById(R.id.tv_ok).performClick();
        DownloadManager downloads = DownloadManager.get(detail);
        waitFor(() -> downloads.getAllInfo().size() == 2
                && downloads.getAllInfo().stream().allMatch(i -> i.state == DownloadState.STATE_FINISHED));

        // The download list is reached through the main screen's 我的 tab, the way a user gets
        // there, so the records written above must show up there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(screen(main), "我的");
        waitFor(() -> findView(screen(main), "我的下载") != null);
        tap(screen(main), "我的下载");
        DownloadActivity mine = next(main, DownloadActivity.class);
        waitFor(() -> texts(screen(mine)).contains("第1课 环境搭建"));
        // The title's right button turns on edit mode, which makes the checkboxes and the 删除
        // action available.
        mine.findViewById(R.id.ll_title_right).performClick();
        View item = findView(screen(mine), "第1课 环境搭建");
        ((View) item.getParent().getParent()).findViewById(R.id.checkbox).performClick();
        // Only the checked item is deleted, which leaves one record in the download manager as
        // well as one on the screen.
        tap(screen(mine), "删除");
        waitFor(() -> !texts(screen(mine)).contains("第1课 环境搭建"));
        assertEquals(1, downloads.getAllInfo().size());

        // recreated, as on a rotation: the back button leaves the edit mode of the page shown
        DownloadActivity turned = Robolectric.buildActivity(DownloadActivity.class).setup().recreate().get();
        // The recreated activity needs edit mode turned on again. The left title button must then
        // close edit mode and keep the activity open, not finish it.
        turned.findViewById(R.id.ll_title_right).performClick();
        assertTrue(texts(screen(turned)).contains("删除"));
        turned.findViewById(R.id.ll_title_left).performClick();
        assertFalse(turned.isFinishing());
        assertFalse(texts(screen(turned)).contains("删除"));
    }

    @Test
    public void memberCentreAndRechargeEndUnpaid() {
        signIn("13800000000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(screen(main), "我的");
        waitFor(() -> findView(screen(main), "会员中心") != null);
        tap(screen(main), "会员中心");
        MyEmberCenterActivity centre = next(main, MyEmberCenterActivity.class);
        // The member price shown in the centre, 99.00, is carried into RechargeActivity, which
        // shows the same figure.
        waitFor(() -> texts(screen(centre)).contains("现价:99.00元"));
        tap(screen(centre), "立即开通");
        RechargeActivity recharge = next(centre, RechargeActivity.class);
        assertEquals("99.00元", text(recharge, R.id.tv_price));
        // Without the shadow the payment is not reported as paid, so the recharge screen stays
        // open and the user's grade stays 0.
        recharge.findViewById(R.id.btn_payok).performClick();
        waitFor(() -> "支付失败".equals(lastToast()));
        assertFalse(recharge.isFinishing());
        assertEquals("0", MyApplication.getInstance().getCurrentUser().getGrade());
    }

    /** Alipay answering paid: set here, among the tests alone. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Static because Robolectric creates the shadow instance itself; the test reads the last
         * order string from here after paying.
         */
        static String order;

        /**
         * Replaces PayTask.payV2 while the shadow is configured. It keeps the order info it is
         * given and returns at once with resultStatus 9000, which the app treats as paid, as the
         * test's asserts show.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            order = orderInfo;
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    /**
     * Robolectric applies shadows only to the classes it instruments, so the Alipay package has to
     * be listed for PaidAlipay to take effect.
     */
    @Test
    @Config(shadows = PaidAlipay.class, instrumentedPackages = "com.alipay")
    public void aPaidMembershipMakesTheUserAMember() {
        signIn("13800000000", "123456");
        // The price 1.15 does not survive a plain double multiply: 1.15 × 100 is
        // 114.99999999999999, which truncates to 114.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class,
                new android.content.Intent().putExtra("PRISE_VALUE", "1.15")).setup().get();
        recharge.findViewById(R.id.btn_payok).performClick();
        // A finished activity marks a completed purchase. The order must then name 115 cents, and
        // the trailing & rules out values such as 1150.
        waitFor(recharge::isFinishing);
        // the order is for the whole price in cents, none lost to rounding
        assertTrue(PaidAlipay.order, PaidAlipay.order.contains("total_fee=115&"));
        // A paid result shows 购买成功, and the user information stored on the device now records
        // grade 1.
        assertEquals("购买成功", lastToast());
        assertEquals("1", Tools.getUserInformation(recharge).getGrade());
    }
}

/*
 * Drives the browsing screens under Robolectric: automatic login on start, the home page and its
 * banner, open-course and category lists, the shop page, search, and the runtime permission
 * request. Tests build activities, act through the inherited helpers and wait on visible text,
 * started intents and the current user in MyApplication. The permission test feeds the system
 * answer back to MainActivity, which forwards it to PermissionsManager, so a second main screen
 * requests nothing.
 */
package com.example.finfs.xycz;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.finfs.xycz.Activity.AboutActivity;
import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Activity.CourseListActivity;
import com.example.finfs.xycz.Activity.MainActivity;
import com.example.finfs.xycz.Activity.OpenCourseListActivity;
import com.example.finfs.xycz.Activity.SearchActivity;
import com.example.finfs.xycz.Activity.WelcomeActivity;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Tools.Tools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, home page, lists, categories, search, web pages and permissions.
 */
public class BrowseTest extends StandIn {

    /**
     * Waiting for Android开发实战 means the home list's data has arrived before callers tap anything.
     */
    static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> texts(screen(main)).contains("Android开发实战"));
        return main;
    }

    @Test
    public void startLogsBackInAndShowsTheHomePage() {
        // A saved phone login makes the welcome screen log in by itself; user id 2 belongs to this
        // account.
        Tools.saveLogonUser(RuntimeEnvironment.getApplication(), "false", "13900000000", "123456");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        waitFor(() -> "2".equals(MyApplication.getInstance().getCurrentUser().getId()));
        // Advancing the main looper 2000 ms lets the welcome screen's timed start of MainActivity
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        MainActivity main = next(welcome, MainActivity.class);
        waitFor(() -> texts(screen(main)).contains("界面设计基础"));
        // The home page lists open and paid courses with their price and sign-up count; the grade
        // comes from the login.
        assertTrue(texts(screen(main)).containsAll(Arrays.asList("公开课", "Java入门", "免费", "精品课", "￥99.00", "已有45人报名")));
        assertEquals("1", MyApplication.getInstance().getCurrentUser().getGrade());

        // the password was changed elsewhere: the refusal is shown, the saved profile stays, the app goes on
        Tools.saveLogonUser(RuntimeEnvironment.getApplication(), "false", "13900000000", "changed");
        WelcomeActivity refused = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        next(refused, MainActivity.class);
        assertEquals("13900000000", Tools.getUserInformation(refused).getPhone());
        // The refused login keeps the earlier user as the current one.
        assertEquals("2", MyApplication.getInstance().getCurrentUser().getId());
    }

    @Test
    public void aBannerOpensItsCourse() {
        MainActivity main = home();
        ViewGroup pager = main.findViewById(R.id.viewPager);
        // one pager and one row of dots, not a copy of them for each constructor that ran
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.slideshowView)).getChildCount());
        waitFor(() -> pager.getChildCount() > 0);
        // The current page may lack a click listener, so the loop takes the first child that has
        // one.
        View banner = pager.getChildAt(((android.support.v4.view.ViewPager) pager).getCurrentItem());
        for (int i = 0; i < pager.getChildCount() && !banner.hasOnClickListeners(); i++) {
            banner = pager.getChildAt(i);
        }
        banner.performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        // The banner starts the course detail with its entity in intent_course; this banner's
        // course is 1002.
        assertEquals("1002", ((HomePageVideoListEntity) course.getSerializableExtra("intent_course")).getId());
    }

    @Test
    public void theOpenCourseListShowsTheOpenCourses() {
        MainActivity main = home();
        tap(screen(main), "公开课");
        OpenCourseListActivity list = next(main, OpenCourseListActivity.class);
        waitFor(() -> texts(screen(list)).contains("商务英语"));
        assertTrue(texts(screen(list)).contains("Java入门"));
        // Only open courses appear, so Android开发实战 is absent from this list.
        assertFalse(texts(screen(list)).contains("Android开发实战"));
        tap(screen(list), "商务英语");
        CourseDetailActivity detail = next(list, CourseDetailActivity.class);
        // The tapped course reaches the detail screen as homepagerView with id 1004.
        assertEquals("1004", detail.homepagerView.getId());
    }

    @Test
    public void theShopTabOpensItsWebPageOnTheServerSetting() throws Exception {
        MainActivity main = home();
        tap(screen(main), "商城");
        AboutActivity page = next(main, AboutActivity.class);
        WebView web = page.findViewById(R.id.wb_body);
        // The shop page is served from the xycz.server address and its content is titled 商城.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(System.getProperty("xycz.server") + "/"));
        assertTrue(get(shadowOf(web).getLastLoadedUrl()).contains("<title>商城</title>"));
    }

    @Test
    public void aCategoryOpensItsCourseListWithItsTags() throws Exception {
        MainActivity main = home();
        tap(screen(main), "课程");
        waitFor(() -> findView(screen(main), "编程开发") != null);
        tap(screen(main), "编程开发");
        CourseListActivity list = next(main, CourseListActivity.class);
        waitFor(() -> texts(screen(list)).contains("Android开发实战"));
        // The list screen shows the category tags together with the courses of the tapped
        // category.
        assertTrue(texts(screen(list)).containsAll(Arrays.asList("编程开发", "Java入门", "设计创作", "语言学习")));
        tap(screen(list), "设计创作");
        waitFor(() -> texts(screen(list)).contains("界面设计基础"));
        // Choosing another tag reloads the list with only that category's courses.
        assertFalse(texts(screen(list)).contains("Java入门"));
        tap(screen(list), "界面设计基础");
        assertEquals("1003", ((HomePageVideoListEntity) shadowOf(list).getNextStartedActivity().getSerializableExtra("intent_course")).getId());

        // a busy server's refusal leaves the categories shown from the cache, and they still open
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        refused("Category", () -> tap(screen(again), "课程"));
        tap(screen(again), "编程开发");
        // Only the started component is checked, since the list screen itself is not built here.
        assertEquals(CourseListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsCoursesByName() {
        MainActivity main = home();
        main.findViewById(R.id.ll_title_right).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        // Before typing, the search screen lists every course; typing filters without any submit
        // step.
        waitFor(() -> texts(screen(search)).contains("商务英语"));
        type(search, R.id.et_seartcoent, "Android");
        waitFor(() -> !texts(screen(search)).contains("商务英语"));
        assertTrue(texts(screen(search)).contains("Android开发实战"));
    }

    @Test
    public void theMainScreenAsksForTheDangerousPermissionsNotYetGranted() {
        // the platform's own permissions, which Robolectric does not list
        for (String name : Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            // Network permissions are normal and camera and storage ones dangerous, matching the
            // level check PermissionsManager uses to pick what to request.
            info.protectionLevel = name.contains("NETWORK") || name.contains("INTERNET")
                    ? PermissionInfo.PROTECTION_NORMAL : PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
        MainActivity main = home();
        // Building the main screen triggers the request; INTERNET, being normal, is left out.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        assertFalse(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.INTERNET));
        // Granting in the shadow application and forwarding the results to the activity marks the
        // permissions held, so the next main screen finds nothing missing and makes no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
    }
}

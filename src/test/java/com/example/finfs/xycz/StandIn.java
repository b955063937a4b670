package com.example.finfs.xycz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in (stubs/server, through src/test/python/paid_states.py) for a test class and
 * points the app at it with xycz.server; helpers to wait for its answers on the main looper and to read
 * what a screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandIn {
    private static Process server;
    private static Thread drain;

    /** The stand-in with the paid states that the tests need (a member, an earlier purchase), set among the tests. */
    @BeforeClass
    public static void startServer() throws Exception {
        startServer("src/test/python/paid_states.py");
    }

    protected static void startServer(String script) throws Exception {
        server = new ProcessBuilder("python3", new File(script).getAbsolutePath(), "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
        String line = out.readLine();
        System.setProperty("xycz.server", line.substring(line.indexOf("http://")));
        drain = new Thread(() -> {
            try {
                for (String l; (l = out.readLine()) != null; ) {
                    if (l.startsWith("SMS")) {
                        sms.add(l);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    /** A new app process: no download manager, player or avatar upload listener of an earlier test is left. */
    @org.junit.Before
    public void newProcess() throws Exception {
        java.lang.reflect.Field downloads = com.example.finfs.xycz.Download.library.DownloadManager.class.getDeclaredField("instance");
        downloads.setAccessible(true);
        downloads.set(null, null);
        java.lang.reflect.Field uploads = MyApplication.class.getDeclaredField("uploadPicListeners");
        uploads.setAccessible(true);
        ((List<?>) uploads.get(null)).clear();
        com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer.current = null;
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * Runs the steps with the app pointed at a busy server that answers every request with a failure state,
     * then waits until it has answered a request of this method and the app has taken the answer.
     */
    protected static void refused(String method, Runnable steps) throws Exception {
        List<String> answered = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer busy = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            byte[] answer = "{\"state\":\"0\",\"codemsg\":\"系统繁忙\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            answered.add(request);
        });
        busy.start();
        String server = System.getProperty("xycz.server");
        System.setProperty("xycz.server", "http://127.0.0.1:" + busy.getAddress().getPort());
        try {
            steps.run();
            waitFor(() -> answered.stream().anyMatch(r -> r.contains("\"method\":\"" + method + "\"")));
            android.os.SystemClock.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setProperty("xycz.server", server);
            busy.stop(0);
        }
    }

    /** The server's log lines that stand in for an SMS. */
    protected static final List<String> sms = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Runs the main looper until the condition holds, as the app's answers arrive from the network. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    /** The captcha the server "sent" to this phone. */
    protected static String captcha(String phone) {
        waitFor(() -> sms.stream().anyMatch(l -> l.contains(phone)));
        String last = "";
        for (String l : sms) {
            if (l.contains(phone)) {
                last = l;
            }
        }
        return last.substring(last.length() - 6);
    }

    public static String lastToast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        if (text == null && ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null) {
            TextView tips = ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastTips);
            text = tips.getText();
        }
        return text == null ? null : text.toString();
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " but was " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Signs in through the login screen, as a user does. */
    public static void signIn(String phone, String password) {
        com.example.finfs.xycz.Activity.LoginActivity login =
                Robolectric.buildActivity(com.example.finfs.xycz.Activity.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.email)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor(login::isFinishing);
    }

    /** Opens a course as the lists do, with the list item's fields. */
    public static com.example.finfs.xycz.Activity.CourseDetailActivity openCourse(String id, String cid) {
        com.example.finfs.xycz.Entity.HomePageVideoListEntity course = new com.example.finfs.xycz.Entity.HomePageVideoListEntity();
        course.setId(id);
        course.setCid(cid);
        course.setThumb("course/" + id + ".png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.example.finfs.xycz.Activity.CourseDetailActivity.class)
                .putExtra("intent_course", course);
        com.example.finfs.xycz.Activity.CourseDetailActivity detail =
                Robolectric.buildActivity(com.example.finfs.xycz.Activity.CourseDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.coursDetailentity.getIsbuy() != null);
        return detail;
    }

    /** The server stand-in's answer to a GET of this address, as a web view fetches a page. */
    public static String get(String url) throws java.io.IOException {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks the view showing this text, or the nearest parent that takes clicks, as a user's tap does. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            fail("no view shows " + text + " in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static View findView(View root, String text) {
        return find(root, text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Types into the first text field of the dialog shown last. */
    public static void typeInDialog(String text) {
        findEdit(dialog().getWindow().getDecorView()).setText(text);
    }

    private static android.widget.EditText findEdit(View view) {
        if (view instanceof android.widget.EditText) {
            return (android.widget.EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses a button of the alert dialog shown last. */
    public static void press(int which) {
        ((android.support.v7.app.AlertDialog) dialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The dialog shown last. */
    public static android.app.Dialog dialog() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Picks an entry of the list dialog shown last. */
    public static void choose(String label) {
        android.app.Dialog dialog = dialog();
        android.widget.ListView list = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView() : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no entry " + label);
    }

    /** The texts of the visible views, top to bottom. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

package com.example.finfs.xycz;

import android.content.Intent;
import android.os.Looper;

import com.example.finfs.xycz.Activity.MainActivity;
import com.example.finfs.xycz.Activity.WelcomeActivity;
import com.example.finfs.xycz.Tools.Tools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app from its launcher on the server stand-in, as a phone that logged
 * in before; prints what the home page shows.
 */
public class StartApp extends StandIn {
    /** The server stand-in as it is, with no paid state (this hides the tests' one). */
    @BeforeClass
    public static void startServer() throws Exception {
        startServer("stubs/server/server.py");
    }

    @Test
    public void start() {
        Tools.saveLogonUser(RuntimeEnvironment.getApplication(), "false", "13800000000", "123456");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        waitFor(() -> !MyApplication.getInstance().getCurrentUser().getId().equals(""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        MainActivity main = next(welcome, MainActivity.class);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("Android开发实战"));
        System.out.println("---- " + main.getClass().getSimpleName() + " ----");
        for (String text : texts(main.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}

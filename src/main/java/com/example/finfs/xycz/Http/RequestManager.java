/*
 * Runs JSON POST requests: excute builds the body on the calling thread through getHashMap, sends
 * it on a four-thread pool through openConnection and send, then posts the answer or error back to
 * the main thread. A per-context generation counter, raised by cancelAll, drops answers for a
 * context cancelled after the request started. openConnection and send are public and also serve
 * other uploads, carrying the session cookie kept in Tools from one call to the next.
 */
package com.example.finfs.xycz.Http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.Tools;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：JSON请求体在发出时由getHashMap生成，后台线程POST，结果回到主线程；保存并回传会话cookie。
 * loadType为0时自己显示并关闭进度框sv，1、2不显示。
 * 系统属性xycz.server（手机上不设置）设置后，替换所有请求和下载地址的协议和主机。
 */
public class RequestManager {
    /**
     * Holds the latest progress box from a loadType 0 request so closeProgressHUD can close it
     * from elsewhere; each such request overwrites it.
     */
    public static KProgressHUD sv;
    private static final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Network answers are posted through this handler so their callbacks run on the main thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    //每个context的请求代数，cancelAll后旧的结果不再送回
    private static final Map<Context, Integer> generations = new WeakHashMap<>();

    public static void excutePostRequest(int loadType, String url, Context context, boolean flag, OnBackRequest onBackRequest) {
        excute(loadType, url, context, onBackRequest);
    }

    public static void excuteListRequest(int loadType, String url, Context context, boolean flag, OnBackRequest onBackRequest) {
        excute(loadType, url, context, onBackRequest);
    }

    public static void cancelAll(Context context) {
        synchronized (generations) {
            // Raising the count makes each request already in flight for this context see a
            // different generation when it returns, so its callbacks are skipped; requests started
            // afterwards read the new value and are delivered.
            generations.put(context, generation(context) + 1);
        }
    }

    public static void closeProgressHUD() {
        if (sv != null) {
            sv.dismiss();
        }
    }

    /**
     * 替换为xycz.server设置的服务器
     */
    public static String serverUrl(String url) {
        String base = System.getProperty("xycz.server");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base + (path < 0 ? "" : url.substring(path));
    }

    /**
     * 打开连接，带上会话cookie
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        // Ten seconds to connect and twenty to read before an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        String cookie = Tools.getCookie();
        // A Cookie header is sent only when a non-empty cookie has been stored.
        if (!cookie.isEmpty()) {
            conn.setRequestProperty("Cookie", cookie);
        }
        return conn;
    }

    /**
     * 发送请求体并读取结果，保存服务器的会话cookie
     */
    public static String send(HttpURLConnection conn, byte[] body) throws IOException {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        OutputStream out = conn.getOutputStream();
        out.write(body);
        out.close();
        // Any status other than 200 becomes an IOException, which excute hands to
        // onExceptionfalse.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        String setCookie = conn.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            // Only the name=value part before the first semicolon is stored, dropping attributes
            // such as Path or Expires.
            Tools.savaCookie(setCookie.split(";")[0]);
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop; the bytes are decoded as
        // UTF-8 only after all have arrived.
        for (int n; (n = in.read(buf)) > 0; ) {
            result.write(buf, 0, n);
        }
        in.close();
        return result.toString("UTF-8");
    }

    /**
     * A context never seen counts as generation 0; both callers hold the generations lock.
     */
    private static int generation(Context context) {
        Integer generation = generations.get(context);
        return generation == null ? 0 : generation;
    }

    private static void excute(int loadType, final String url, final Context context, final OnBackRequest onBackRequest) {
        final KProgressHUD hud;
        // Only LOAD_DATA_TYPE_INIT with an Activity context shows a box; every other case runs
        // without one.
        if (loadType == Constant.LOAD_DATA_TYPE_INIT && context instanceof Activity) {
            hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("加载中")
                    .setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
            sv = hud;
        } else {
            hud = null;
        }
        final int start;
        synchronized (generations) {
            // Taken before the work starts, so a cancelAll made at any later point makes the
            // answer be dropped.
            start = generation(context);
        }
        final String body;
        try {
            // getHashMap runs on the caller's thread; if it throws, the box is closed and
            // onExceptionfalse runs at once, with no request sent.
            body = onBackRequest.getHashMap(new JSONObject()).toString();
        } catch (Exception e) {
            if (hud != null) {
                hud.dismiss();
            }
            onBackRequest.onExceptionfalse(e);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String result = null;
                Exception error = null;
                try {
                    HttpURLConnection conn = openConnection(url);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    result = send(conn, body.getBytes("UTF-8"));
                } catch (Exception e) {
                    error = e;
                }
                final String answer = result;
                final Exception exception = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The box is closed before the generation check, so a cancelled request
                        // still closes it.
                        if (hud != null) {
                            hud.dismiss();
                        }
                        synchronized (generations) {
                            // A changed generation means cancelAll ran for this context after the
                            // request started, so neither callback runs.
                            if (generation(context) != start) {
                                return;
                            }
                        }
                        if (exception != null) {
                            onBackRequest.onExceptionfalse(exception);
                        } else {
                            onBackRequest.onsuccess(answer);
                        }
                    }
                });
            }
        });
    }
}

/*
 * Splash screen that may log in again with stored credentials and then opens MainActivity after a
 * fixed delay. onCreate reads the stored login entry and any cached home data through Tools. It
 * then either calls loadTask directly or runs Login, whose success and exception callbacks both
 * end in loadTask. loadTask passes the cached strings and their two long values to MainActivity as
 * extras.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.Entity.UserEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    /**
     * Keys under which Tools stores the cached home data and the home images.
     */
    private String homeName="homeName1";
    private String homeNameImgs="homeNameimgs";
    String homeData,homeDataImg;
    /**
     * Values read from Tools under those keys; when one is 0, its cached file is not read, and
     * homeData or homeDataImg stays null.
     */
    long fleetData,homeImgsData;
    /**
     * Stored login entry: element 0 is "" when no login is stored, "true" for a bound-account
     * login, and anything else for a phone login; elements 1 and 2 hold the credentials.
     */
    private List<String> loginUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        // When this launch comes from the launcher icon into a task that already exists, the
        // activity closes instead of showing the splash and logging in again.
        if (!isTaskRoot()) {
            // 防止从桌面点击开启App后，退出，然后再次点击icon，app会被重新启动一次
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    finish();
                    return;
                }
            }
        }
        //hide statusbar of Android full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loginUser=Tools.getLoginUser(this);
        fleetData=Tools.getFiteData(this,homeName);
        homeImgsData=Tools.getFiteData(this,homeNameImgs);
        if(fleetData!=0){
            homeData=Tools.getFile(this,homeName);
            }
        if(homeImgsData!=0){
            homeDataImg=Tools.getFile(this,homeNameImgs);
        }
        if(loginUser.get(0).equals("")){
            loadTask();
        }else{
            Login();
        }
    }
    /**
     *初始化自动登录
     *
     */
    private void Login() {
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, "https://www.photo-app.example/app/frontend/web/index.php", WelcomeActivity.this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String data) {
                // 实体类
                UserEntityWrapper userEntityWrapper = new Gson().fromJson(data, UserEntityWrapper.class);
                // A rejected login only shows the server message; the stored user is not replaced
                // and startup continues.
                if(!userEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) Toast.makeText(WelcomeActivity.this,userEntityWrapper.getCodemsg(),Toast.LENGTH_LONG).show();
                else {
                    // The server's user is saved first and then read back through Tools, so the
                    // current user is the stored copy.
                    UserEntity user = userEntityWrapper.getData();
                    // 用户信息存贮
                    Tools.svaeUserInformation(WelcomeActivity.this, user);
                    //将当前用户信息挂载到全局变量上
                    MyApplication.getInstance().setCurrentUser(Tools.getUserInformation(WelcomeActivity.this));
                }
                loadTask();
            }

            @Override
            public void onExceptionfalse(Exception e) {
                // A request failure also proceeds to the main screen, so startup does not stop on
                // a login error.
                loadTask();
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // A bound login sends elements 1 and 2 as type and bind; otherwise they are sent
                // as phone and pwd.
                if(loginUser.get(0).equals("true")) {
                    jsonObject.put("class", "User");
                    jsonObject.put("method", "BindLogin");
                    jsonObject.put("type", loginUser.get(1));
                    jsonObject.put("bind",loginUser.get(2));
                }else{
                    jsonObject.put("class", "User");
                    jsonObject.put("method", "Login");
                    jsonObject.put("phone", loginUser.get(1));
                    jsonObject.put("pwd", loginUser.get(2));
                }
                return jsonObject;
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Left empty so that back cannot close the splash before it forwards.
     */
    @Override
    public void onBackPressed() {
        // back键不退出activity
    }

    /**
     * 跳转到主页
     */
    private void loadTask() {
        // Waits 2000 ms before opening MainActivity, then finishes so the splash leaves the back
        // stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                intent.putExtra("homeData", homeData);
                intent.putExtra("homeDataImg",homeDataImg);
                intent.putExtra("fleetData",fleetData);
                intent.putExtra("homeImgsData",homeImgsData);
                startActivity(intent);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                finish();
            }
        }, 2000);
    }
    @Override
    protected void onDestroy() {
        // Cancels the requests RequestManager holds for this activity before it is destroyed.
        RequestManager.cancelAll(this);
        super.onDestroy();
    }
}

/*
 * Collects a phone number, SMS captcha, a password typed twice and an optional invite code, then
 * either registers a new account or, when the starting intent carried both a bind type and a bind
 * id, registers and then binds that third-party identity and logs the user in. The
 * bindtype/binduid pair read in initViews decides the title, the button label, the request type
 * and which success path runs. Each request goes through RequestManager.excutePostRequest with an
 * OnBackRequest callback: getHashMap fills the JSON body and onsuccess receives the raw response,
 * which Gson parses. In bind mode the progress dialog held in RequestManager.sv is opened before
 * Register and closed only after BindLogin finishes or a step fails.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.CommonEntity;
import com.example.finfs.xycz.Entity.UserEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.CountDownTimerUtils;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.AndroidBug5497Workaround;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：注册界面（第三方登录时绑定手机号）
 */
public class RegisterActivity extends BaseBackActivity implements View.OnClickListener {

    // UI references.
    private EditText email;
    private EditText et_yzm, et_password_comfire, et_password, et_invitecode;
    private Button email_sign_in_button;
    private TextView tv_getyzm;
    /**
     * Third-party identity passed in by the caller; both must be non-null for bind mode, otherwise
     * the screen works as plain registration.
     */
    private String bindtype, binduid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        //初始化控件
        initViews();
        //设置监听
        setListener();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //android4.4以上可以设置支持全面屏
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    /**
     * Must run after initViews, which assigns the button and text view that receive this listener.
     */
    private void setListener() {
        email_sign_in_button.setOnClickListener(this);
        tv_getyzm.setOnClickListener(this);
        findViewById(R.id.ll_title_left).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        // Both extras are read once here and never change, so the mode chosen now holds for the
        // whole life of the screen.
        bindtype = getIntent().getStringExtra("bindtype");
        binduid = getIntent().getStringExtra("binduid");
        // Set up the login form.
        email = findViewById(R.id.email);
        //验证码
        et_yzm = findViewById(R.id.et_yzm);
        //确认密码
        et_password_comfire = findViewById(R.id.et_password_comfire);
        et_password = findViewById(R.id.et_password);
        et_invitecode = findViewById(R.id.et_invitecode);
        email_sign_in_button = findViewById(R.id.email_sign_in_button);
        tv_getyzm = findViewById(R.id.tv_getyzm);
        if (bindtype != null && binduid != null) {
            setTitle(R.mipmap.fh_01, R.string.register_bind);
            email_sign_in_button.setText("绑定");
        } else {
            setTitle(R.mipmap.fh_01, R.string.register);
            email_sign_in_button.setText("注册");
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the main button submits the form, the title's left area closes
        // the screen, and the captcha text requests an SMS code.
        switch (v.getId()) {
            case R.id.email_sign_in_button:
                //注册
                goRegister();
                break;
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.tv_getyzm:
                //获取验证码
                getYZM();
                break;
        }
    }

    /**
     * 注册
     */
    private void goRegister() {
        //注册
        if (!Tools.isMobileNO(email.getText().toString().trim())) {
            // Reached when Tools.isMobileNO rejects the trimmed phone text; the later checks run
            // only after this one passes, so a single toast names the first problem found.
            Toast.makeText(this, R.string.input_phoen_err, Toast.LENGTH_SHORT).show();
        } else if (et_yzm.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.input_yanzhengma, Toast.LENGTH_SHORT).show();
        } else if (et_password.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.input_password, Toast.LENGTH_SHORT).show();
        } else if (et_password_comfire.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.input_comfirepassword, Toast.LENGTH_SHORT).show();
        } else if (!et_password.getText().toString().trim().equals(et_password_comfire.getText().toString().trim())) {
            // Both fields are trimmed before comparing, so "abc " and "abc" count as equal, and
            // the trimmed value is what getHashMap sends as pwd.
            Toast.makeText(this, R.string.input_password_differ, Toast.LENGTH_SHORT).show();
        } else {
            if (bindtype != null && binduid != null) {
                // Only bind mode opens the dialog here, because it has to stay visible across the
                // two chained requests, Register then BindLogin, and is closed in loginEMC or when
                // a step fails.
                RequestManager.sv = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("正在登录中").setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
            }
            // Request type is LOAD_DATA_TYPE_INIT for plain registration and LOAD_DATA_TYPE_REFRESH
            // in bind mode; the fourth argument is true here, whereas setBunding passes false.
            RequestManager.excutePostRequest(bindtype == null || binduid == null ? Constant.LOAD_DATA_TYPE_INIT : Constant.LOAD_DATA_TYPE_REFRESH, "https://api.courses.example/app/frontend/web/index.php", this, true, new OnBackRequest() {
                @Override
                public void onsuccess(String result) {
                    final CommonEntity commonentity = new Gson().fromJson(result, CommonEntity.class);
                    // Only a state equal to Constant.REQUEST_SUCCESS counts as success; in bind
                    // mode the user is not logged in yet, so setBunding sends the second request
                    // before the screen closes.
                    if (commonentity.getState().equals(Constant.REQUEST_SUCCESS)) {
                        if (bindtype != null && binduid != null) {
                            setBunding();
                        } else {
                            Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        RequestManager.sv.dismiss();
                        // The server's codemsg is shown as-is to tell the user why registration
                        // was refused.
                        Toast.makeText(RegisterActivity.this, commonentity.getCodemsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onExceptionfalse(Exception e) {
                    RequestManager.sv.dismiss();
                }

                @Override
                public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                    // The body names the User class and Register method; phone, captcha and pwd
                    // are trimmed copies of the form fields, read at the moment the body is built.
                    jsonObject.put("class", "User");
                    jsonObject.put("method", "Register");
                    jsonObject.put("phone", email.getText().toString().trim());
                    jsonObject.put("captcha", et_yzm.getText().toString().trim());
                    jsonObject.put("pwd", et_password.getText().toString().trim());
                    // The invite code is optional and is left out of the body when the field is
                    // empty.
                    if (!et_invitecode.getText().toString().equals("")) {
                        jsonObject.put("invitecode", et_invitecode.getText().toString().trim());
                    }
                    return jsonObject;
                }
            });

        }
    }

    /**
     * 注册成功后绑定账号
     */
    private void setBunding() {
        // Second step of bind mode, run only after Register succeeded; it always uses request type
        // 2 and reuses the dialog that goRegister already opened.
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, "https://api.courses.example/app/frontend/web/index.php", this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                final UserEntityWrapper usermodel = new Gson().fromJson(result, UserEntityWrapper.class);
                // On success the returned user data is saved, setCurrentUser gets what
                // Tools.getUserInformation returns right after that save, and the login flag is
                // stored with the bind type and id, in that order.
                if (usermodel.getState().equals(Constant.REQUEST_SUCCESS)) {
                    //保存个人数据
                    Tools.svaeUserInformation(RegisterActivity.this, usermodel.getData());
                    //设置当前用户
                    MyApplication.getInstance().setCurrentUser(Tools.getUserInformation(RegisterActivity.this));
                    //设置登录
                    Tools.saveLogonUser(RegisterActivity.this, "true", bindtype, binduid);
                    // loginEMC closes the dialog and the screen, then broadcasts the login.
                    loginEMC(usermodel.getData().getNikename(), usermodel.getData().getHeadimg(), usermodel.getData().getPassword());
                } else {
                    Toast.makeText(RegisterActivity.this, usermodel.getCodemsg(), Toast.LENGTH_SHORT).show();
                    RequestManager.sv.dismiss();
                }
            }

            @Override
            public void onExceptionfalse(Exception e) {
                RequestManager.sv.dismiss();
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // BindLogin links the third-party type and id to the phone and password just
                // registered; nikename and headimg come from the name and iconurl extras, and
                // org.json drops a key whose value is null, so a missing extra leaves that key
                // out.
                jsonObject.put("class", "User");
                jsonObject.put("method", "BindLogin");
                jsonObject.put("type", bindtype);
                jsonObject.put("bind", binduid);
                jsonObject.put("phone", email.getText().toString().trim());
                jsonObject.put("pwd", et_password.getText().toString().trim());
                jsonObject.put("nikename", getIntent().getStringExtra("name"));
                jsonObject.put("headimg", getIntent().getStringExtra("iconurl"));
                return jsonObject;
            }
        });
    }

    /**
     * 绑定成功，关闭界面并发送登录成功广播
     */
    private void loginEMC(final String userName, final String nk, String md) {
        // The dialog is dismissed before finishing; the broadcast still goes out after finish
        // because finish only schedules the close.
        RequestManager.sv.dismiss();
        finish();
        sendBroadcast(new Intent("broad_loginsuccess"));
    }

    /**
     * 发送验证码
     */
    public void getYZM() {
        //获取验证码
        if (!Tools.isMobileNO(email.getText().toString().trim())) {
            // Same phone check as registration, so no captcha request is sent for a malformed
            // number.
            Toast.makeText(this, R.string.input_phoen_err, Toast.LENGTH_SHORT).show();
        } else {
            // The captcha request uses LOAD_DATA_TYPE_INIT and sends only the trimmed phone number.
            RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "https://api.courses.example/app/frontend/web/index.php", this, true, new OnBackRequest() {
                @Override
                public void onsuccess(String result) {
                    final CommonEntity commonentity = new Gson().fromJson(result, CommonEntity.class);
                    if (commonentity.getState().equals(Constant.REQUEST_SUCCESS)) {
                        //开始倒计时
                        CountDownTimerUtils count = new CountDownTimerUtils(tv_getyzm, 60000L, 100L);
                        count.start();
                    } else {
                        Toast.makeText(RegisterActivity.this, commonentity.getCodemsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onExceptionfalse(Exception e) {
                }

                @Override
                public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                    jsonObject.put("class", "User");
                    jsonObject.put("method", "Captcha");
                    jsonObject.put("phone", email.getText().toString().trim());
                    return jsonObject;
                }
            });
        }
    }

}

/*
 * Signs a user in either with a phone number and password or through a social platform authorized
 * by UMShareAPI, then stores the returned user and closes with Constant.LOGIN_SUCCESE. Opening the
 * screen first wipes the stored user, cookie and current user, so it always starts logged out,
 * while saved credentials are prefilled. Phone login posts User/Login through RequestManager and
 * keeps its progress HUD in the static RequestManager.sv, which loginEMC or the failure branches
 * dismiss. Social login fetches platform info through umAuthListener, then isBunding posts
 * BindLogin; an unbound account is sent to RegisterActivity with the binding data.
 */
package com.example.finfs.xycz.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.Entity.UserEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.SharedPreferencesUtils;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.MyEditView;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private MyEditView email;
    private MyEditView password;
    private Button email_sign_in_button;
    private CheckBox check;

    private BroadcastReceiver mBroadCast;
    /**
     * HUD for the social authorization step only; the password login keeps its HUD in
     * RequestManager.sv instead.
     */
    private KProgressHUD sv;
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // A new HUD is built only when none is showing, so a repeated onStart does not stack a
            // second dialog.
            if (sv == null || !sv.isShowing())
                sv = KProgressHUD.create(LoginActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("正在加载中")
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            if (sv != null) {
                sv.dismiss();
            }
            // The map holds the platform's profile fields; isBunding later reads "openid", "uid",
            // "name" and "iconurl" from it.
            isBunding(share_media, map);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            if (sv != null) {
                sv.dismiss();
            }
            Toast.makeText(LoginActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            if (sv != null) {
                sv.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initBroadCast();
        initData();
    }

    private void initBroadCast() {
        // Any broadcast with this action closes the screen as a successful login, with the same
        // result code that loginEMC sets.
        mBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoginActivity.this.setResult(Constant.LOGIN_SUCCESE);
                finish();
            }
        };
        // Paired with unregisterReceiver in onDestroy; removing either side leaks the receiver or
        // makes unregistering fail.
        registerReceiver(mBroadCast, new IntentFilter("broad_loginsuccess"));
    }

    private void initData() {
        // Expects index 0 to be the phone and index 1 the password, the order saveLogin receives
        // them in goLogoin; a list shorter than two throws IndexOutOfBoundsException.
        List<String> strings = Tools.getLogin(this);
        email.setText(strings.get(0));
        password.setText(strings.get(1));

        // The remembered credentials are read before these clean-up calls run.
        SharedPreferencesUtils.cleanUserInformation(LoginActivity.this);
        SharedPreferencesUtils.cleanUser(LoginActivity.this);
        Tools.savaCookie("");
        // A user whose fields are all empty strings marks the logged-out state; MainActivity
        // treats an empty getId() as not logged in.
        MyApplication.getInstance().setCurrentUser(new UserEntity("", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", ""));
    }

    private void initViews() {
        // Left slot is the back icon, right slot the register text, matching the ll_title_left and
        // ll_title_right clicks below.
        setTitle(R.mipmap.fh_01, R.string.action_sign_in, R.string.register);

        findViewById(R.id.ll_title_right).setOnClickListener(this);
        findViewById(R.id.ll_title_left).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_wx).setOnClickListener(this);
        findViewById(R.id.login_wb).setOnClickListener(this);
        findViewById(R.id.wanjipwd).setOnClickListener(this);
        email_sign_in_button = findViewById(R.id.email_sign_in_button);
        email = findViewById(R.id.email);
        check = findViewById(R.id.check);
        password = findViewById(R.id.password);

        email_sign_in_button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_wb:
                goThirdLogoin(SHARE_MEDIA.SINA);
                break;
            case R.id.login_qq:
                goThirdLogoin(SHARE_MEDIA.QQ);
                break;
            case R.id.login_wx:
                goThirdLogoin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.email_sign_in_button:
                goLogoin();
                break;
            case R.id.ll_title_right:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.ll_title_left:
                // Leaving through the title's back control reports LOGIN_ERROR, so the caller can
                // tell it apart from a successful login.
                setResult(Constant.LOGIN_ERROR);
                finish();
                break;
            case R.id.wanjipwd:
                startActivity(new Intent(this, ForgetPwdActivity.class));
                break;
        }
    }

    private void goThirdLogoin(SHARE_MEDIA share_media) {
        // The platform reports back through umAuthListener, which relies on onActivityResult
        // forwarding the result to UMShareAPI.
        UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, share_media, umAuthListener);
    }

    private void goLogoin() {
        // Checks run in order: phone format first, then an empty trimmed password; either failure
        // shows a toast and sends no request.
        if (!Tools.isMobileNO(email.getText().toString().trim())) {
            Toast.makeText(LoginActivity.this, R.string.input_phoen_err, Toast.LENGTH_SHORT).show();
        } else if (password.getText().toString().trim().equals("")) {
            Toast.makeText(LoginActivity.this, R.string.input_password, Toast.LENGTH_SHORT).show();
        } else {
            // Blocks repeat submits while the request runs; only the failure callbacks re-enable
            // it, because success finishes the activity.
            email_sign_in_button.setClickable(false);
            // Stored in a static field so loginEMC and the callbacks can dismiss the same dialog.
            RequestManager.sv = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在登录中")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH,
                    "https://app-server.example/frontend/web/index.php",
                    this, true, new OnBackRequest() {
                        @Override
                        public void onsuccess(String s) {
                            UserEntityWrapper userEntityWrapper = new Gson().fromJson(s, UserEntityWrapper.class);
                            if (userEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                                // Both the parsed user and the form values are stored before the
                                // current user is rebuilt from storage.
                                UserEntity user = userEntityWrapper.getData();
                                //保存用户基本信息
                                Tools.svaeUserInformation(LoginActivity.this, user);

                                // "false" marks a phone login with phone and password; the social
                                // path stores "true" with the bind type and platform id.
                                Tools.saveLogonUser(LoginActivity.this, "false", email.getText().toString().trim(), password.getText().toString().trim());
                                MyApplication.getInstance().setCurrentUser(Tools.getUserInformation(LoginActivity.this));

                                // Credentials are remembered only when the box is ticked, and
                                // initData prefills them on the next open.
                                if (check.isChecked()) {
                                    List<String> strings = new ArrayList<>();
                                    strings.add(email.getText().toString().trim());
                                    strings.add(password.getText().toString().trim());
                                    Tools.saveLogin(LoginActivity.this, strings);
                                }

                                loginEMC(userEntityWrapper.getData().getPhone(),
                                        userEntityWrapper.getData().getNikename(),
                                        userEntityWrapper.getData().getHeadimg(),
                                        userEntityWrapper.getData().getPassword());

                            } else {
                                // The server's codemsg is shown, and the button and HUD are reset
                                // so the user can retry.
                                Toast.makeText(LoginActivity.this, userEntityWrapper.getCodemsg(), Toast.LENGTH_SHORT).show();
                                email_sign_in_button.setClickable(true);
                                RequestManager.sv.dismiss();
                            }
                        }

                        @Override
                        public void onExceptionfalse(Exception s) {
                            RequestManager.sv.dismiss();
                            email_sign_in_button.setClickable(true);
                        }

                        @Override
                        public JSONObject getHashMap(JSONObject map) throws JSONException {
                            // Request body: class and method choose the server action, phone and
                            // pwd carry the trimmed form values.
                            map.put("class", "User");
                            map.put("method", "Login");
                            map.put("phone", email.getText().toString().trim());
                            map.put("pwd", password.getText().toString().trim());

                            return map;
                        }
                    });
        }
    }

    /**
     * Ends both login paths: dismisses the HUD held in RequestManager.sv, reports LOGIN_SUCCESE
     * and closes the screen.
     */
    private void loginEMC(final String user, final String nickName, final String headImg, final String passwordMd) {
        RequestManager.sv.dismiss();
        setResult(Constant.LOGIN_SUCCESE);
        finish();
    }

    /**
     * Set by isBunding and read later by its asynchronous callbacks; a platform other than the
     * three matched keeps the previous value.
     */
    String bindtype = "";

    private void isBunding(SHARE_MEDIA share_media, final Map<String, String> map) {
        // Platform codes sent to the server: QQ gives "1", WEIXIN "2", SINA "3".
        if (share_media == SHARE_MEDIA.QQ) {
            bindtype = "1";
        } else if (share_media == SHARE_MEDIA.WEIXIN) {
            bindtype = "2";
        } else if (share_media == SHARE_MEDIA.SINA) {
            bindtype = "3";
        }

        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT,
                "http://app-server.example/frontend/web/index.php",
                this, false, new OnBackRequest() {
                    @Override
                    public void onsuccess(String s) {
                        UserEntityWrapper userEntityWrapper = new Gson().fromJson(s, UserEntityWrapper.class);
                        if (userEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                            //保存用户基本信息
                            Tools.svaeUserInformation(LoginActivity.this, userEntityWrapper.getData());
                            // WEIXIN identifies the account by "openid"; the other platforms use
                            // "uid".
                            if (bindtype.equals("2")) {
                                Tools.saveLogonUser(LoginActivity.this, "true", bindtype, map.get("openid"));
                            } else {
                                Tools.saveLogonUser(LoginActivity.this, "true", bindtype, map.get("uid"));
                            }
                            MyApplication.getInstance().setCurrentUser(Tools.getUserInformation(LoginActivity.this));

                            loginEMC(userEntityWrapper.getData().getPhone(),
                                    userEntityWrapper.getData().getNikename(),
                                    userEntityWrapper.getData().getHeadimg(),
                                    userEntityWrapper.getData().getPassword());
                        } else {
                            // A non-success state is treated as no bound account: for example a QQ
                            // login starts RegisterActivity with bindtype "1" and binduid taken
                            // from map "uid", plus name and iconurl.
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            intent.putExtra("bindtype", bindtype);
                            if (bindtype.equals("2")) {
                                intent.putExtra("binduid", map.get("openid"));
                            } else {
                                intent.putExtra("binduid", map.get("uid"));
                            }
                            intent.putExtra("name", map.get("name"));
                            intent.putExtra("iconurl", map.get("iconurl"));
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onExceptionfalse(Exception s) {
                    }

                    @Override
                    public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                        jsonObject.put("class", "User");
                        jsonObject.put("method", "BindLogin");
                        // Same platform code and id choice as the success branch, so the server
                        // looks up the account the app later stores.
                        jsonObject.put("type", bindtype);
                        if (bindtype.equals("2")) {
                            jsonObject.put("bind", map.get("openid"));
                        } else {
                            jsonObject.put("bind", map.get("uid"));
                        }
                        return jsonObject;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadCast);
        // Releases UMShareAPI resources tied to this activity before it is destroyed.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the platform's authorization result never reaches
        // umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI keep its pending authorization state if the activity is recreated.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }
}

/*
 * Resets a forgotten password in two steps on one screen. The first step takes a phone number in
 * the email field and a captcha: getYZM asks the server to send a captcha and starts a countdown
 * on the get-captcha text. goNext checks the inputs only locally before hiding that form and
 * showing the password form. isGetYZMing records which step is showing, and both the title back
 * button and the system back key return from the second step to the first instead of closing.
 * setRevise then sends phone, captcha and both passwords together, so the captcha is judged only
 * by the server in that final request.
 */
package com.example.finfs.xycz.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.CommonEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.CountDownTimerUtils;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends BaseBackActivity implements View.OnClickListener {

    private EditText email;
    private EditText et_password;
    private EditText et_password_comfire;
    private EditText et_yzm;
    private TextView tv_getyzm;
    private LinearLayout email_login_form;
    private LinearLayout ll_pwd;
    /**
     * True while the phone and captcha form is visible; goNext sets it false when the password
     * form is shown.
     */
    private boolean isGetYZMing=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initview();
    }

    private void initview() {
        setTitle(R.mipmap.fh_01,R.string.forget_pwd);
        tv_getyzm= findViewById(R.id.tv_getyzm);
        email= findViewById(R.id.email);
        et_password= findViewById(R.id.et_password);
        et_password_comfire= findViewById(R.id.et_password_comfire);
        et_yzm= findViewById(R.id.et_yzm);
        email_login_form= findViewById(R.id.email_login_form);
        ll_pwd= findViewById(R.id.ll_pwd);

        tv_getyzm.setOnClickListener(this);
        findViewById(R.id.ll_title_left).setOnClickListener(this);
        findViewById(R.id.bt_next).setOnClickListener(this);
        findViewById(R.id.bt_comfirm).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_left:
                // From the password form, back returns to the first step instead of closing the
                // screen.
                if (isGetYZMing){
                    finish();
                }else{
                    backYZMpager();
                }
                break;
            case R.id.tv_getyzm:
                getYZM();
                break;
            case R.id.bt_next:
                goNext();
                break;
            case R.id.bt_comfirm:
                setRevise();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (isGetYZMing){
            super.onBackPressed();
        }else{
            backYZMpager();
        }
    }

    /**
     * Field contents are kept, so moving forward again only needs another goNext, without
     * retyping.
     */
    private void backYZMpager() {
        email_login_form.setVisibility(View.VISIBLE);
        ll_pwd.setVisibility(View.GONE);
        isGetYZMing=true;
    }


    private void setRevise() {
        // Both passwords must be filled and equal after trimming; unlike the change-password
        // screen, there is no old password to check.
        if (et_password.getText().toString().trim().equals("")){
            Toast.makeText(this,R.string.input_password,Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_password_comfire.getText().toString().trim().equals("")){
            Toast.makeText(this,R.string.input_comfirepassword,Toast.LENGTH_SHORT).show();
            return;
        }
        if (!et_password.getText().toString().trim().equals(et_password_comfire.getText().toString().trim())){
            Toast.makeText(this,R.string.input_password_differ,Toast.LENGTH_SHORT).show();
            return;
        }
        //提交修改密码
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT,"https://www.app-server.example/api/frontend/web/index.php",this,true, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                CommonEntity commonentity =new Gson().fromJson(result,CommonEntity.class);
                // Both branches show the server's codemsg; only a success closes the screen.
                if (commonentity.getState().equals(Constant.REQUEST_SUCCESS)){
                    //返回成功
                    Toast.makeText(ForgetPwdActivity.this,commonentity.getCodemsg(),Toast.LENGTH_SHORT).show();
                    finish();

                }else{
                    //返回失败
                    Toast.makeText(ForgetPwdActivity.this,commonentity.getCodemsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExceptionfalse(Exception ex) {

            }

            @Override
            public JSONObject getHashMap(JSONObject json) throws JSONException {
                json.put("class","User");
                json.put("method","ResetPassword");
                json.put("phone",email.getText().toString().trim());// 手机号码
                json.put("captcha",et_yzm.getText().toString().trim());//验证码
                json.put("pwd",et_password.getText().toString().trim());//密码（必填）
                json.put("qpwd",et_password_comfire.getText().toString().trim());//确认密码
                return json;
            }
        });


    }

    /**
     * 修改密码下一步
     */
    private void goNext() {
        // Only the number format and a non-empty captcha are checked here; the captcha reaches the
        // server only in setRevise.
        if (!Tools.isMobileNO(email.getText().toString().trim())){
            Toast.makeText(this,R.string.input_phoen_err,Toast.LENGTH_SHORT).show();
            return;
        }

        if (et_yzm.getText().toString().trim().equals("")){
            Toast.makeText(this,R.string.input_yanzhengma,Toast.LENGTH_SHORT).show();
            return;
        }
        // Swaps the forms and records that step two is showing.
        email_login_form.setVisibility(View.GONE);
        ll_pwd.setVisibility(View.VISIBLE);
        isGetYZMing=false;
    }

    /**
     * 获取验证码
     */
    public void getYZM(){
        // Same phone check as goNext, so no request is sent for a number that fails it.
        if (!Tools.isMobileNO(email.getText().toString().trim())){
            Toast.makeText(this,R.string.input_phoen_err,Toast.LENGTH_SHORT).show();
            return;
        }

        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT,"http://www.app-server.example/api/frontend/web/index.php",this,true, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                CommonEntity commonentity =new Gson().fromJson(result,CommonEntity.class);
                if (commonentity.getState().equals(Constant.REQUEST_SUCCESS)){
                    //返回成功
                    //计时器
                    CountDownTimerUtils count = new CountDownTimerUtils(tv_getyzm,60000,100);
                    count.start();
                }else{
                    //返回失败
                    Toast.makeText(ForgetPwdActivity.this,commonentity.getCodemsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExceptionfalse(Exception ex) {

            }

            @Override
            public JSONObject getHashMap(JSONObject json) throws JSONException {
                json.put("class","User");
                // Only the phone is sent with this action.
                json.put("method","Captcha");
                json.put("phone",email.getText().toString().trim());
                return json;
            }
        });
    }
}

/*
 * Lets a logged-in user change the password. initViews wires the title back button and the submit
 * button, and onClick sends every click other than back to goChangePassWord. That method checks
 * the three fields locally in a fixed order, stopping at the first failure with a toast, then
 * posts the change to the server. On success it stores the new password with the kept first login
 * entry, clears the stored user data and sends the user to LoginActivity to sign in again.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.finfs.xycz.Entity.CommonEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.SharedPreferencesUtils;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassWordActivity extends BaseBackActivity implements View.OnClickListener {

    private EditText et_password;
    private EditText et_password_comfire;
    private EditText et_password_old;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_word);
        initViews();
    }

    private void initViews() {
        setTitle(R.mipmap.fh_01, R.string.setting_activity_xgmm);
        et_password_old= findViewById(R.id.et_password_old);
        et_password= findViewById(R.id.et_password);
        et_password_comfire= findViewById(R.id.et_password_comfire);
        findViewById(R.id.email_sign_in_button).setOnClickListener(this);
        findViewById(R.id.ll_title_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_left:
                finish();
                break;
            // Besides the back button only the submit button gets this listener, so the default
            // branch is the submit.
            default:
                goChangePassWord();
                break;
        }
    }
    /**
     * 修改密码
     * */
    private void goChangePassWord() {
        // Unlike the checks below, this test does not trim, while the value sent in getHashMap is
        // trimmed.
        if (et_password_old.getText().toString().equals("")){
            Toast.makeText(this,"请输入原始密码",Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_password.getText().toString().trim().equals("")){
            Toast.makeText(this,R.string.input_password,Toast.LENGTH_SHORT).show();
            return;
        }
        if (et_password_comfire.getText().toString().trim().equals("")){
            Toast.makeText(this,R.string.input_comfirepassword,Toast.LENGTH_SHORT).show();
            return;
        }
        // New and confirm must match after trimming; for example "abc " and "abc" count as equal.
        if (!et_password.getText().toString().trim().equals(et_password_comfire.getText().toString().trim())){
            Toast.makeText(this,R.string.input_password_differ,Toast.LENGTH_SHORT).show();
            return;
        }

        // Rejects a new password equal to the old one, also compared after trimming.
        if (et_password.getText().toString().trim().equals(et_password_old.getText().toString().trim())){
            Toast.makeText(this,R.string.input_password_repeat,Toast.LENGTH_SHORT).show();
            return;
        }

        // The field values are read again inside getHashMap, so the body holds whatever the fields
        // contain when it is built.
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT,"https://www.app-server.example/api/frontend/web/index.php",this,false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                CommonEntity commonEntity =new Gson().fromJson(result,CommonEntity.class);
                if (commonEntity.getState().equals(Constant.REQUEST_SUCCESS)){
                    //返回成功
                    Toast.makeText(ChangePassWordActivity.this,"修改成功，请重新登录",Toast.LENGTH_SHORT).show();
                    //跳转到登录
                    List<String> strings=new ArrayList<>();
                    // Keeps element 0 of the stored login list and pairs it with the new password,
                    // so the saved pair matches what the server now holds.
                    strings.add(Tools.getLogin(ChangePassWordActivity.this).get(0));
                    strings.add(et_password.getText().toString().trim());
                    //保存到本地
                    Tools.saveLogin(ChangePassWordActivity.this,strings);
                    //清空用户数据
                    SharedPreferencesUtils.cleanUserInformation(ChangePassWordActivity.this);
                    // Finishing before starting LoginActivity keeps this screen off the back
                    // stack.
                    finish();
                    startActivity(new Intent(ChangePassWordActivity.this,LoginActivity.class));
                }else{
                    //返回失败
                    Toast.makeText(ChangePassWordActivity.this,commonEntity.getCodemsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExceptionfalse(Exception ex) {

            }

            @Override
            public JSONObject getHashMap(JSONObject json) throws JSONException {
                json.put("class","UserInfo");
                json.put("method","Modifypassword");
                // ypwd carries the old password, pwd the new one and qpwd its confirmation, each
                // trimmed.
                json.put("ypwd",et_password_old.getText().toString().trim());
                json.put("pwd",et_password.getText().toString().trim());
                json.put("qpwd",et_password_comfire.getText().toString().trim());
                return json;
            }
        });
    }
}

/*
 * Shows the membership price and lets the user pick WeChat or Alipay, with Alipay selected at
 * start. The price comes from the PRISE_VALUE extra or, when that is null or empty, from a
 * UserInfo/Becomemem request, and is shown with two decimals. The pay button sets PAY_TYPE to 0
 * and builds a PayActivity with type 1 or 2. A later pay_success broadcast, which PayActivity
 * sends after a successful membership payment, makes this screen set MEMBER_SUCCESS as its result
 * and finish.
 */
package com.example.finfs.xycz.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.ThirdParthConstant;
import com.example.finfs.xycz.View.Toast;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值窗口
 */
public class RechargeActivity extends BaseBackActivity implements View.OnClickListener {

    private ImageView iv_wx;
    private ImageView iv_zfb;
    private TextView tv_price;
    /**
     * The raw price string, before formatting; the pay button acts only while it is non-null and
     * non-empty.
     */
    private String price;

    public static final int MEMBER_ERROR=1001;
    /**
     * Result code that paySuccess hands back to the caller.
     */
    public static final int MEMBER_SUCCESS=1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initViews();
        myRechargeBroadCast=new MyRechargeBroadCast();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // this screen.
        registerReceiver(myRechargeBroadCast,new IntentFilter("pay_success"));
    }

    private void initViews() {
        setTitle(R.mipmap.fh_01,R.string.recharger_activity);

        findViewById(R.id.rl_wx).setOnClickListener(this);
        findViewById(R.id.rl_zfb).setOnClickListener(this);
        findViewById(R.id.btn_payok).setOnClickListener(this);
        iv_wx= findViewById(R.id.iv_wx);
        iv_zfb= findViewById(R.id.iv_zfb);
        tv_price= findViewById(R.id.tv_price);
        intent_type=getIntent().getStringExtra("intent_MYNUMBER");
        // The selected state of the two icons is the only record of the chosen method; btn_payok
        // reads iv_zfb.isSelected().
        iv_wx.setSelected(false);
        iv_zfb.setSelected(true);
        price=getIntent().getStringExtra("PRISE_VALUE");
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if(price==null||price.equals("")){
            getPrice();
        }else{
            // "0.00" gives exactly two decimals, e.g. "30" shows as 30.00元 and "9.5" as 9.50元; a
            // non-numeric extra throws NumberFormatException here.
            DecimalFormat decimalFormat=new DecimalFormat("0.00");
            String distanceprice=decimalFormat.format(Double.parseDouble(price));
            tv_price.setText(distanceprice+"元");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getPrice() {
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "https://www.course-site.example/app/frontend/web/index.php", this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String response) {
                // A successful reply hides any error view left by an earlier failed attempt.
                findViewById(R.id.ic_net_error).setVisibility(View.GONE);
                try {
                    JSONObject jsonobject =new JSONObject(response);
                    if(jsonobject.getString("state").equals(Constant.REQUEST_SUCCESS)){
                        // The price is read from data.memprice.vipmoney and stored in price so the
                        // pay button can use it.
                        JSONObject jsObject=jsonobject.getJSONObject("data").getJSONObject("memprice");
                        price=jsObject.getString("vipmoney");
                        DecimalFormat decimalFormat=new DecimalFormat("0.00");
                        tv_price.setText(decimalFormat.format(Double.parseDouble(price))+"元");
                    }else{
                        Toast.makeText(RechargeActivity.this,jsonobject.getString("codemsg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onExceptionfalse(Exception e) {
                // After a network failure the error view becomes a retry button that calls
                // getPrice again.
                findViewById(R.id.ic_net_error).setVisibility(View.VISIBLE);
                findViewById(R.id.ic_net_error).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPrice();
                    }
                });
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                jsonObject.put("class","UserInfo");
                jsonObject.put("method","Becomemem");
                return jsonObject;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_wx:
                // Selecting one method clears the other, so exactly one icon is selected at a
                // time.
                iv_wx.setSelected(true);
                iv_zfb.setSelected(false);
                //修改点击tab的图标
                break;
            case R.id.rl_zfb:
                iv_wx.setSelected(false);
                iv_zfb.setSelected(true);
                break;
            case R.id.btn_payok:
                //调商户后台接受数据
                if(price!=null&&!price.equals("")){
                    // PAY_TYPE is static and shared, so it must be 0 before PayActivity is built,
                    // since its request body and its result handling both read it.
                    ThirdParthConstant.PAY_TYPE=0;
                    //开始进入支付
                    if(iv_zfb.isSelected()){
                        // Passing this gives PayActivity the Activity its Alipay path needs; lid
                        // and ldid are null because they are sent only for PAY_TYPE 1 or 2.
                        new PayActivity(1,this,price,null,null);
                    }else{
                        new PayActivity(2,this,price,null,null);
                    }
                }
                break;
        }
    }
    private String intent_type;

    private void paySuccess(){
        setResult(MEMBER_SUCCESS);
        finish();
    }

    private MyRechargeBroadCast myRechargeBroadCast;
    @Override
    protected void onDestroy() {
        unregisterReceiver(myRechargeBroadCast);
        super.onDestroy();
    }

    class MyRechargeBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the pay_success broadcast from PayActivity and closes this screen with
            // MEMBER_SUCCESS.
            paySuccess();
        }
    }
}

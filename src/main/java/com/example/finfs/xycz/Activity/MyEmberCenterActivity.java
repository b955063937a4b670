/*
 * Shows membership pricing and a button that leads to the recharge screen. On create, initData
 * posts a UserInfo/Becomemem request and fills in the original and current price from
 * data.memprice. It keeps the current price in prise for the recharge screen, and a transport
 * failure shows a tappable error view that repeats the request. onResume checks the current user's
 * grade again, so the button follows a membership gained on another screen. When this screen was
 * opened with an intent_MYNUMBER extra, it starts recharge for a result and passes MEMBER_SUCCESS
 * back to its own caller.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEmberCenterActivity extends BaseBackActivity {
    private TextView tv_original, tv_vipmoney;
    private LinearLayout ll_no_number;
    private TextView tv_content;
    private TextView tv_chage_number;
    /**
     * The request code for the recharge screen; onActivityResult acts only on results that carry
     * it.
     */
    private int REQUE_CODE_NUM = 10001;
    /**
     * The current price string from the last successful response. It is null until such a response
     * arrives and is passed to the recharge screen as PRISE_VALUE.
     */
    private String prise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ember_center);
        initViews();
        initData();
    }

    private void initData() {
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "https://www.server.example/app/frontend/web/index.php", this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                // The error view is hidden on every success callback, even when the state is not a
                // success.
                findViewById(R.id.ic_net_error).setVisibility(View.GONE);
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    if (jsonobject.getString("state").equals(Constant.REQUEST_SUCCESS)) {
                        // Expects data.memprice to hold original and vipmoney. A missing key
                        // throws JSONException, which is caught below and leaves both price texts
                        // as they were.
                        JSONObject jsObject = jsonobject.getJSONObject("data").getJSONObject("memprice");
                        tv_original.setText("原价:" + jsObject.getString("original") + "元");
                        prise = jsObject.getString("vipmoney");
                        tv_vipmoney.setText("现价:" + prise + "元");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onExceptionfalse(Exception e) {
                // Each failure shows the error view and sets a click listener that retries, so
                // repeated failures replace the listener rather than adding another.
                findViewById(R.id.ic_net_error).setVisibility(View.VISIBLE);
                findViewById(R.id.ic_net_error).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                jsonObject.put("class", "UserInfo");
                jsonObject.put("method", "Becomemem");
                return jsonObject;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the grade is read again after returning from the recharge
        // screen.
        setTextIsNumber();
    }

    private void setTextIsNumber() {
        // Grade "1" counts as a member. The button text changes and its listener is removed, so
        // taps do nothing.
        if (MyApplication.getInstance().getCurrentUser().getGrade().equals("1")) {
            tv_chage_number.setText("已是会员");
            tv_chage_number.setOnClickListener(null);
        } else {
            tv_chage_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The extra is read from this screen's own launching intent at tap time, and
                    // whether it is present decides between a plain start and a start for a
                    // result.
                    String intent_type = getIntent().getStringExtra("intent_MYNUMBER");
                    if (intent_type == null) {
                        Intent intent = new Intent(MyEmberCenterActivity.this, RechargeActivity.class);
                        intent.putExtra("intent_MYNUMBER", "intent_type_my");
                        intent.putExtra("PRISE_VALUE", prise);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyEmberCenterActivity.this, RechargeActivity.class);
                        intent.putExtra("intent_MYNUMBER", "intent_type_change_number");
                        intent.putExtra("PRISE_VALUE", prise);
                        // Only this path waits for a result, which onActivityResult then forwards.
                        startActivityForResult(intent, REQUE_CODE_NUM);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUE_CODE_NUM) {
            // MEMBER_SUCCESS from the recharge screen is passed on unchanged to this screen's caller,
            // and this screen then closes.
            if (RechargeActivity.MEMBER_SUCCESS == resultCode) {
                setResult(RechargeActivity.MEMBER_SUCCESS);
                finish();
            }
        }
    }

    private void initViews() {
        setTitle(R.mipmap.fh_01, R.string.person_fragment_hyzx);
        findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_original = findViewById(R.id.tv_original);
        tv_content = findViewById(R.id.tv_content);
        ll_no_number = findViewById(R.id.ll_no_number);
        tv_vipmoney = findViewById(R.id.tv_vipmoney);
        tv_chage_number = findViewById(R.id.tv_chage_number);
        SpannableString spannedString = new SpannableString(tv_content.getText().toString());
        // Colours characters 44 to 53 of the layout's content text red. The range needs that text
        // to be at least 54 characters long, because SpannableString.setSpan rejects spans past
        // the end.
        spannedString.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.holo_red_light)), 44, 54, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannedString);
    }
}

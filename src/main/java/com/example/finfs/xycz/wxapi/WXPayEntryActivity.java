/*
 * Activity that WeChat opens to deliver a payment result. onCreate and onNewIntent hand the intent
 * to IWXAPI.handleIntent, which calls back into onResp. onResp acts only on responses of type 5.
 * On success it branches on the static ThirdParthConstant.PAY_TYPE, which must be set before the
 * payment starts. The branches upgrade and persist the current user, show a tip message, or
 * broadcast a reload request. The activity finishes after every response.
 */
package com.example.finfs.xycz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.finfs.xycz.Entity.ActivitySelectFragemntparamrEntity;
import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.Tools.ThirdParthConstant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, ThirdParthConstant.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest delivery, not the
        // launch intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type skip all messages and go straight to finish.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                if (ThirdParthConstant.PAY_TYPE == 0) {
                    UserEntity user = MyApplication.getInstance().getCurrentUser();
                    // The shared current-user object is changed before the broadcast and before it
                    // is saved and stored back, so all three see grade "1".
                    user.setGrade("1");
                    sendBroadcast(new Intent("pay_success"));
                    Tools.svaeUserInformation(this,user);
                    MyApplication.getInstance().setCurrentUser(user);
                    Toast.makeText(this, "购买成功", Toast.LENGTH_LONG).show();
                } else if (ThirdParthConstant.PAY_TYPE == 1) {
                    Toast.makeText(this, "打赏成功", Toast.LENGTH_LONG).show();
                } else if (ThirdParthConstant.PAY_TYPE == 2) {
                    Intent intent = new Intent("mybroadcast_uploaddata1");
                    // The broadcast carries an entity built with 3 under the key that receivers
                    // read.
                    ActivitySelectFragemntparamrEntity mActivity = new ActivitySelectFragemntparamrEntity(3);
                    intent.putExtra("broadcast_to_fragmnet", mActivity);
                    sendBroadcast(intent);
                    Toast.makeText(this, "购买成功", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every response, so this screen never stays open after WeChat returns.
        finish();
    }
}

/*
 * Starts a payment for an order priced in yuan, using WeChat when type is 2 and Alipay otherwise.
 * The constructor posts an order request whose body is built from the price, the global
 * ThirdParthConstant.PAY_TYPE and the optional lid and ldid. The server's reply either fills a
 * WeChat PayReq that is sent to the installed app, or supplies an Alipay order string. The Alipay
 * payment runs on a new thread, and its result map returns through mHandler to the thread that
 * built this object, where the status decides the follow-up for each PAY_TYPE. The class is a
 * plain object rather than an Android Activity, so constructing it is what starts the flow.
 */
package com.example.finfs.xycz.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.example.finfs.xycz.Entity.ActivitySelectFragemntparamrEntity;
import com.example.finfs.xycz.Entity.PayResult;
import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.ThirdParthConstant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity {

    /**
     * 第三方支付
     */
    private IWXAPI api;
    private Context context;
    /**
     * The what value that tags Alipay results sent to mHandler, so handleMessage can pick them
     * out.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * type 2 selects WeChat and any other value selects Alipay; price must parse as a double, and
     * constructing the object sends the request at once.
     */
    public PayActivity(int type, final Context context, String price, String lid, String ldid){
        if(type==2) {
            // The WeChat API is created only for type 2, so api stays null on the Alipay path and
            // is read only in the type 2 branch.
            api = WXAPIFactory.createWXAPI(context, ThirdParthConstant.WX_APP_ID);
            api.registerApp(ThirdParthConstant.WX_APP_ID);
        }
        this.context=context;
        //接口请求
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "https://www.course-site.example/app/frontend/web/index.php", context, false, new OnBackRequest() {
            @Override
            public void onsuccess(String response) {
                if(type==2) {
                    PayReq req = new PayReq();
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a success state continues; otherwise the server's codemsg is shown
                        // and no payment is started.
                        if (json.getString("state") .equals(Constant.REQUEST_SUCCESS) ) {
                            JSONObject jsonObject = json.getJSONObject("data");
                            Log.i("TAG", json.getString("data"));
                            // Each field of data is copied unchanged into the PayReq; a missing
                            // key throws JSONException, and the catch below abandons the payment.
                            req.appId = jsonObject.getString("appid");
                            req.partnerId = jsonObject.getString("partnerid");
                            req.timeStamp = jsonObject.getString("timestamp");
                            req.packageValue = jsonObject.getString("package");
                            req.prepayId = jsonObject.getString("prepayid");
                            req.nonceStr = jsonObject.getString("noncestr");
                            req.sign = jsonObject.getString("sign");
                            req.extData = "app data";
                        }else {
                            Toast.makeText(context,json.getString("codemsg"),Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    // If the WeChat app is not installed, the request is not sent and the user is
                    // asked to install it.
                    if (api.isWXAppInstalled()) {
                        api.sendReq(req);
                    } else {
                        Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                }else{

                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        if(jsonObject.getString("state").equals(Constant.REQUEST_SUCCESS)){
                            // For Alipay, data is a single order string passed straight to payV2
                            // rather than a JSON object.
                            final String payInfo=jsonObject.getString("data");
                            startAlipay(payInfo);
                        }else{
                            Toast.makeText(context,jsonObject.getString("codemsg"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onExceptionfalse(Exception e) {

            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // Fills the request body: class Pay and method Order select the server action,
                // type carries PAY_TYPE and trade_type carries this object's type, both as
                // strings.
                jsonObject.put("class","Pay");
                jsonObject.put("method","Order");
                jsonObject.put("type",ThirdParthConstant.PAY_TYPE+"");
                jsonObject.put("trade_type",type+"");
                // PAY_TYPE 0 names the product as a membership, 1 as a tip and 2 as a video
                // purchase; any other value sends no product_name.
                if(ThirdParthConstant.PAY_TYPE==0){
                    jsonObject.put("product_name","开通会员");
                }else if(ThirdParthConstant.PAY_TYPE==1){
                    jsonObject.put("product_name","打赏");
                }else if(ThirdParthConstant.PAY_TYPE==2){
                    jsonObject.put("product_name","购买视频");
                }
                // The fee is sent in fen as a long, and rounding matters because doubles are
                // inexact: "0.29" times 100 gives 28.999999999999996, which Math.round turns into
                // 29 where a cast would give 28.
                jsonObject.put("total_fee",Math.round(Double.parseDouble(price)*100));
                // lid and ldid are only added for a tip or a video purchase, so membership callers
                // may pass null for both.
                if(ThirdParthConstant.PAY_TYPE==1||ThirdParthConstant.PAY_TYPE==2){
                    jsonObject.put("lid",lid);
                    jsonObject.put("ldid",ldid);
                }
                return jsonObject;
            }
        });
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on its own thread and only posts its
     * result map back through mHandler.
     */
    private void startAlipay(final String payInfo) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // The cast requires the constructor's context to be an Activity; any other
                    // Context throws ClassCastException on the pay thread.
                    PayTask alipay = new PayTask((Activity) context);
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }


        /**
         * Field initialisers run before the constructor body, so mHandler exists before any
         * payment starts; created with no Looper argument, it binds to the thread constructing
         * this object, which must have a Looper, and handles results there.
         */
        @SuppressLint("HandlerLeak")
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG:{
                    // msg.obj is the map returned by payV2, wrapped in PayResult so its status can
                    // be read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        //修改本地保存的会员标记
                        if(ThirdParthConstant.PAY_TYPE==0){
                            // For a membership, the pay_success broadcast that RechargeActivity
                            // listens for is sent, then the current user is marked grade "1",
                            // saved through Tools and set back on the application.
                            UserEntity user = MyApplication.getInstance().getCurrentUser();
                            //发送广播 dissmiss当前activity
                            context.sendBroadcast(new Intent("pay_success"));
                            user.setGrade("1");
                            Tools.svaeUserInformation(context,user);
                            MyApplication.getInstance().setCurrentUser(user);
                            Toast.makeText(context,"购买成功",Toast.LENGTH_LONG).show();
                        }else if(ThirdParthConstant.PAY_TYPE==1){
                               Toast.makeText(context,"打赏成功",Toast.LENGTH_LONG).show();
                        }else if(ThirdParthConstant.PAY_TYPE==2){
                            // A video purchase sends mybroadcast_uploaddata1 carrying an
                            // ActivitySelectFragemntparamrEntity built with 3 under
                            // broadcast_to_fragmnet.
                            Intent intent = new Intent("mybroadcast_uploaddata1");
                            ActivitySelectFragemntparamrEntity mActivity = new ActivitySelectFragemntparamrEntity(3);
                            intent.putExtra("broadcast_to_fragmnet", mActivity);
                            context.sendBroadcast(intent);
                            Toast.makeText(context,"购买成功",Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(context, "支付结果确认中",Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(context, "支付失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                    default:
                        break;
                }
            }
        };

}

/*
 * Implements the settings screen, whose rows open the password change, account binding and about
 * pages, check for an app update, clear cached data, and log out or close the app. Cache clearing
 * goes through a confirmation dialog and a progress HUD, then a worker thread clears the caches
 * and signals `handler`, which hides the HUD and refreshes the size label on the main thread.
 * Logging out goes from the quit dialog through a POST request to `quiteEme`. The `view` and
 * `dilog` fields hold the quit dialog's content and window, so `quiteHttp` only works after
 * `goQuiteLogin` has shown that dialog.
 */
package com.example.finfs.xycz.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.example.finfs.xycz.Download.library.DownloadManager;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.ActivityManager;
import com.example.finfs.xycz.Tools.CommonUtil;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.FrescoTools;
import com.example.finfs.xycz.Tools.UpdateManager;
import com.example.finfs.xycz.View.Toast;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseBackActivity implements View.OnClickListener {
    private UpdateManager updatemanager = null;
    /**
     * Holds the dialog most recently shown by `goQuiteLogin` or `setVideoShowType`. It is assigned
     * by `show()`, before any button in that dialog can be tapped.
     */
    private AlertDialog dilog;

    /**
     * Cache-clearing HUD, created in `startDelectFile` before the worker starts, so it is set by
     * the time `handler` dismisses it.
     */
    private KProgressHUD sv;

    private TextView tv_qchc;

    /**
     * Inflated content of the last dialog. `quiteHttp` and its failure callback reach the logout
     * button through it.
     */
    private View view;

    /**
     * Called back by `UpdateManager`. Every result refreshes the cache size label, and a result of
     * 0 also shows the up-to-date toast.
     */
    private UpdateManager.ChooseListener cListener = new UpdateManager.ChooseListener() {
        @Override
        public void ChooseCallBack(int result) {
            tv_qchc.setText(FrescoTools.getCacheSize(SettingActivity.this));
            tv_versioncode = findViewById(R.id.tv_versioncode);
            if (result==0){
                Toast.makeText(SettingActivity.this,"已是最新版本",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void CherckUpdataOk() {

        }
    };

    private TextView tv_versioncode;

    /**
     * Built as a field on the main thread, so `handleMessage` runs there and may touch views. It
     * does not check `what` and treats any message as the end of cache clearing.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {

            msg.getData();

            sv.dismiss();

            tv_qchc.setText(FrescoTools.getCacheSize(SettingActivity.this));

        }
    };

    /**
     * `initViews` must run before the `UpdateManager` is created, because `cListener` writes to
     * `tv_qchc`, which `initViews` assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle(R.mipmap.fh_01, R.string.person_fragment_sz);
        initViews();
        setListener();
        updatemanager = new UpdateManager(this, cListener);
    }

    private void setListener() {
        findViewById(R.id.ll_title_left).setOnClickListener(this);

        findViewById(R.id.rl_xgmm).setOnClickListener(this);
        findViewById(R.id.rl_sjzhbd).setOnClickListener(this);

        findViewById(R.id.rl_qchc).setOnClickListener(this);
        findViewById(R.id.rl_gywm).setOnClickListener(this);
        findViewById(R.id.rl_tcdl).setOnClickListener(this);

        findViewById(R.id.rl_setting_activity_bbgx).setOnClickListener(this);
    }

    /**
     * The cache label text set here is the same string `gocleanCache` later compares against to
     * decide whether there is anything to delete.
     */
    private void initViews() {
        tv_qchc = findViewById(R.id.tv_qchc);
        tv_versioncode = findViewById(R.id.tv_versioncode);
        tv_versioncode.setText(CommonUtil.getAppVersionName());
        tv_qchc.setText(FrescoTools.getCacheSize(this));
    }

    /**
     * Runs on every resume. An empty user id hides the password and binding rows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getInstance().getCurrentUser().getId().equals("")){
            findViewById(R.id.rl_xgmm).setVisibility(View.GONE);
            findViewById(R.id.rl_sjzhbd).setVisibility(View.GONE);
        }


    }

    /**
     * Dispatches clicks by view id for the title back button and the rows registered in
     * `setListener`.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.rl_gywm:
                intent = new Intent(SettingActivity.this, AboutActivity.class);
                // `AboutActivity` reads the page address from the `intent_about_url` extra.
                intent.putExtra("intent_about_url", "http://www.service.example/portal/app/about.html");
                startActivity(intent);
                break;
            case R.id.rl_qchc:
                gocleanCache();
                break;
            case R.id.rl_tcdl:
                goQuiteLogin();
                break;
            case R.id.rl_setting_activity_bbgx:
                // LOAD_DATA_TYPE_INIT is passed unchanged to UpdateManager.checkUpdateInfo.
                updatemanager.checkUpdateInfo(Constant.LOAD_DATA_TYPE_INIT);
                break;
            case R.id.rl_sjzhbd:
                // An empty user id opens the login screen instead of the binding list.
                if (MyApplication.getInstance().getCurrentUser().getId().equals(""))
                {
                    Intent intentto =new Intent(this, LoginActivity.class);
                    startActivity(intentto);
                }else{
                    intent = new Intent(SettingActivity.this, BindListActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.rl_xgmm:
                 intent = new Intent(SettingActivity.this, ChangePassWordActivity.class);
                startActivity(intent);
                break;
        }
    }


    private void setVideoShowType() {
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);

        view = View.inflate(this, R.layout.vediotype_item, null);

        listDialog.setView(view);
        dilog = listDialog.show();

    }

    /**
     * Builds a two-option dialog. Logout dismisses it and calls `quiteHttp`, while close-app
     * dismisses it and calls `ActivityManager.CloseAppProcess`.
     */
    private void goQuiteLogin() {
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(this);

        view = View.inflate(this, R.layout.dialog_quite_login_item, null);
        view.findViewById(R.id.tv_quite_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dilog.dismiss();
                quiteHttp();
            }
        });

        // With an empty user id, only the close-app option stays visible in the dialog.
        if (MyApplication.getInstance().getCurrentUser().getId().equals(""))
        {
            view.findViewById(R.id.tv_quite_login).setVisibility(View.GONE);
        }


        view.findViewById(R.id.tv_quite_app).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dilog.dismiss();

                ActivityManager.CloseAppProcess(SettingActivity.this);

            }
        });

        listDialog.setView(view);
        dilog = listDialog.show();
    }

    /**
     * Disables the logout button so repeated taps cannot send a second request while one is
     * pending. The failure callback re-enables it.
     */
    private void quiteHttp() {
        view.findViewById(R.id.tv_quite_login).setClickable(false);
        // The HUD is stored in `RequestManager.sv`, so `RequestManager.closeProgressHUD` in both
        // the failure path and `quiteEme` can dismiss it.
        RequestManager.sv = KProgressHUD.create(SettingActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("退出账号中")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH,
                "http://www.service.example/portal/frontend/web/index.php", SettingActivity.this, false, new OnBackRequest() {

                    @Override
                    public JSONObject getHashMap(JSONObject param) throws JSONException {
                        // Adds the class and method names to the parameter object that
                        // `RequestManager` supplies, and the result is sent as the request body.
                        param.put("class", "UserInfo");
                        param.put("method", "Logout");
                        return param;
                    }

                    @Override
                    public void onExceptionfalse(Exception e) {
                        view.findViewById(R.id.tv_quite_login).setClickable(true);
                        RequestManager.closeProgressHUD();
                    }

                    @Override
                    public void onsuccess(String result) {
                        quiteEme();
                    }
                });
    }

    /**
     * Dismisses the quit dialog, opens the login screen and closes the HUD. `finish` then takes
     * this screen off the back stack, so pressing back from login does not return here.
     */
    private void quiteEme() {
        dilog.dismiss();
        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        startActivity(intent);
        RequestManager.closeProgressHUD();
        finish();
    }


    private void goCall() {

    }

	/*
     * 清除缓存
	 */

    private void gocleanCache() {

        // The test is a plain text match on the label, so it depends on `FrescoTools.getCacheSize`
        // writing an empty cache as exactly "0.00B". Any other text goes on to the confirmation
        // dialog.
        if(tv_qchc.getText().toString().equals("0.00B"))
        {
            Toast.makeText(SettingActivity.this, "没有缓存数据", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the positive button starts deletion. The negative listener does nothing, and the
        // dialog closes itself.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle("确定清除缓存？")
                .setMessage("缓存图片、视频、文件数据,请确定删除！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startDelectFile();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        alertDialog.show();
    }

    /**
     * Shows the HUD on the main thread, then does the clearing on a worker thread so the UI stays
     * responsive.
     */
    private void startDelectFile() {
        sv = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在清除中")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
        new Thread() {
            public void run() {

                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.clearCaches();      //清除内存和磁盘中的缓存
                // Besides the Fresco caches, it removes the update download folder at
                // `UpdateManager.savePath` and every record kept by `DownloadManager`.
                CommonUtil.deletePath(UpdateManager.savePath);
                DownloadManager.get(SettingActivity.this).delectAllInfor();
                // The worker cannot touch views, so it hands control back through `handler`. The
                // value 1 is not read there.
                handler.sendEmptyMessage(1);

            }

            ;
        }.start();

    }
}

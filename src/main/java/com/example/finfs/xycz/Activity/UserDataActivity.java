/*
 * Shows the signed-in user's profile, lets each field be edited on screen through dialogs, and
 * sends only the changed fields to the server when the save button is pressed. onCreate looks up
 * the views, registers an upload listener with MyApplication, wires the click handlers and fills
 * the fields from MyApplication's current user. userInformation holds that user; on save it is
 * compared with the on-screen text, and it is updated and persisted only when the server accepts
 * the change. An avatar change runs as a chain of activity results: camera or gallery, then a
 * square crop, then PhotoClippingUtil. Upload outcomes reach the listener, which forwards them to
 * myHandler to update the avatar and the stored user; the listener is removed in onDestroy.
 */
package com.example.finfs.xycz.Activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.CommonEntity;
import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.UploadPicListener;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.CommonUtil;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.PhotoClippingUtil;
import com.example.finfs.xycz.Tools.StringUtils;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.example.finfs.xycz.dialog.CustomDatePicker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */

public class UserDataActivity extends BaseBackActivity implements View.OnClickListener {

    /**
     * Request code for the gallery picker on SDK 19 and above. onActivityResult sends its image to
     * zoomImg, just as it does for IMAGE_REQUEST_CODE, the code used below SDK 19.
     */
    private final int CHOOSE_PICTURE = 1000;
    private final int IMAGE_REQUEST_CODE = 1003;
    /**
     * Name of the file the camera writes to in the external storage root. The TAKE_PICTURE result
     * reads the same file back, and the name is also handed to PhotoClippingUtil after cropping.
     */
    private static final String IMAGE_FILE_NAME = "face.jpg";
    private final int TAKE_PICTURE = 1001;
    /**
     * Request code of the crop activity started by zoomImg; its result intent carries the cropped
     * image.
     */
    private final int CAT_IMG = 1002;
    private TextView tv_nc;
    private TextView tv_xm;
    private TextView tv_xb;
    private TextView tv_csrq;
    private TextView tv_sjh;
    private TextView tv_yx;
    private TextView tv_qq;
    private SimpleDraweeView sdv_nc;//用户头像
    private UserEntity userInformation;//用户信息
    private KProgressHUD sv;
    private UploadPicListener uploadPicListener;//头像上传结果监听，界面关闭时移除

    /**
     * Built with no looper argument, so it is bound to the thread that creates the activity, which
     * is the main thread. The upload listener posts here so that view and toast updates run on
     * that thread. what 0 means failure, and what 1 means success with msg.obj holding the
     * uploaded file name.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //更换头像失败
                case 0:
                    Toast.makeText(UserDataActivity.this, "更换头像失败", Toast.LENGTH_SHORT).show();
                    break;
                //更换头像成功
                case 1:
                    // The server returns only the file name. For "a.jpg", headimg becomes
                    // "upload/a.jpg", which initData prefixes with the app base path, so both
                    // places build the same image address.
                    sdv_nc.setImageURI("http://www.photo-app.example/app/upload/" + msg.obj);
                    userInformation.setHeadimg("upload/" + msg.obj);
                    // Persists and republishes the user so that later screens and the next
                    // initData see the new avatar.
                    Tools.svaeUserInformation(UserDataActivity.this, userInformation);
                    MyApplication.getInstance().setCurrentUser(userInformation);
                    Toast.makeText(UserDataActivity.this, "更换头像成功", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        initViews();
        // initViews must run before initData, which writes into the views it looks up.
        initImgListener();
        setListenster();
        initData();
    }

    /**
     * 图片上传结果监听
     */
    private void initImgListener() {
        uploadPicListener = new UploadPicListener() {
            @Override
            public void UploadPicResult(String data, int enTity) {
                // The failure constant goes straight to message 0. Otherwise data must be JSON
                // with an integer "state", where 1 means success and "data" holds the file name. A
                // parse error or a missing key is also reported as failure.
                if (enTity == Constant.UPLOADFILE_FALSE) {
                    myHandler.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject ob = new JSONObject(data);
                        if (ob.getInt("state") == 1) {
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = ob.getString("data");
                            // The handler replaces this value with the "upload/"-prefixed name on
                            // the main thread.
                            if (userInformation != null)
                                userInformation.setHeadimg((String) msg.obj);
                            myHandler.sendMessage(msg);
                        } else {
                            myHandler.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        myHandler.sendEmptyMessage(0);
                    }
                }
            }
        };
        // Registered through a static MyApplication method and removed again in onDestroy. Without
        // that removal, the listener and the activity it refers to would stay registered.
        MyApplication.addUploadPicListener(uploadPicListener);
    }

    /**
     * 点击事件注册
     */
    private void setListenster() {
        // No listener is attached for the phone number, so tv_sjh is display-only on this screen.
        findViewById(R.id.ll_title_left).setOnClickListener(this);
        findViewById(R.id.rl_nc).setOnClickListener(this);
        findViewById(R.id.rl_xm).setOnClickListener(this);
        findViewById(R.id.rl_xb).setOnClickListener(this);
        findViewById(R.id.rl_csrq).setOnClickListener(this);
        findViewById(R.id.rl_yx).setOnClickListener(this);
        findViewById(R.id.rl_qq).setOnClickListener(this);
        findViewById(R.id.rl_tx).setOnClickListener(this);
        findViewById(R.id.bt_save_userdata).setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //修改标题
        setTitle(R.mipmap.fh_01, R.string.userdata_activity_title);
        tv_nc = findViewById(R.id.tv_nc);
        tv_xm = findViewById(R.id.tv_xm);
        tv_xb = findViewById(R.id.tv_xb);
        tv_csrq = findViewById(R.id.tv_csrq);
        tv_sjh = findViewById(R.id.tv_sjh);
        tv_yx = findViewById(R.id.tv_yx);
        tv_qq = findViewById(R.id.tv_qq);
        sdv_nc = findViewById(R.id.sdv_nc);
    }

    /**
     * 填充数据
     */
    private void initData() {
        // Requires MyApplication to already hold a current user. Sex "0" shows as 男 and any other
        // value as 女, the same mapping that saveUserInformation reverses.
        userInformation = MyApplication.getInstance().getCurrentUser();
        tv_nc.setText(userInformation.getNikename() + "");
        tv_xm.setText(userInformation.getFullname() + "");
        tv_csrq.setText(userInformation.getBirthday() + "");
        tv_sjh.setText(userInformation.getPhone());
        tv_xb.setText(userInformation.getSex().equals("0") ? "男" : "女");
        tv_yx.setText(userInformation.getEmail());
        tv_qq.setText(userInformation.getQq());
        // headimg is a path relative to the app base, for example "upload/a.jpg" after an avatar
        // change.
        sdv_nc.setImageURI("http://www.photo-app.example/app/" + userInformation.getHeadimg());
    }

    @Override
    protected void onDestroy() {
        MyApplication.removeUploadPicListener(uploadPicListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Row clicks only change the on-screen text; nothing is sent until bt_save_userdata
        // triggers saveUserInformation.
        switch (v.getId()) {
            //保存数据
            case R.id.bt_save_userdata:
                saveUserInformation();
                break;
            // 关闭
            case R.id.ll_title_left:
                finish();
                break;
            //昵称
            case R.id.rl_nc:
                setContent(tv_nc);
                break;
            //真实姓名
            case R.id.rl_xm:
                setContent(tv_xm);
                break;
            //性别
            case R.id.rl_xb:
                changeSex(tv_xb);
                break;
            //出生日期
            case R.id.rl_csrq:
                setBrithday();
                break;
            // 邮箱
            case R.id.rl_yx:
                setContent(tv_yx);
                break;
            // qq
            case R.id.rl_qq:
                setContent(tv_qq);
                break;
            // 头像
            case R.id.rl_tx:
                chooseHead();
                break;
        }
    }

    /**
     * 保存用户信息
     */
    private void saveUserInformation() {
        // The progress dialog is stored in RequestManager.sv so that
        // RequestManager.closeProgressHUD can dismiss it from either callback.
        RequestManager.sv = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在保存中")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();

        // getHashMap builds the request body and onsuccess handles the reply. onExceptionfalse
        // only closes the progress dialog, leaving userInformation unchanged.
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, "http://www.photo-app.example/app/frontend/web/index.php", this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String data) {
                RequestManager.closeProgressHUD();
                //基本实体类
                CommonEntity commonEntity = new Gson().fromJson(data, CommonEntity.class);
                // The screen values are copied into userInformation, persisted and set as the
                // current user only after the server accepts the change. For any other state, the
                // server's codemsg is shown and the old values stay.
                if (commonEntity.getState().equals(Constant.REQUEST_SUCCESS)) {
                    userInformation.setNikename(tv_nc.getText().toString().trim());
                    userInformation.setFullname(tv_xm.getText().toString().trim());
                    // Same sex mapping as in the request: 男 becomes "0" and anything else becomes
                    // "1".
                    userInformation.setSex(tv_xb.getText().toString().trim().equals("男") ? "0" : "1");
                    userInformation.setBirthday(tv_csrq.getText().toString().trim());
                    userInformation.setQq(tv_qq.getText().toString().trim());
                    userInformation.setEmail(tv_yx.getText().toString().trim());
                    Tools.svaeUserInformation(UserDataActivity.this, userInformation);
                    MyApplication.getInstance().setCurrentUser(userInformation);
                    Toast.makeText(UserDataActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(UserDataActivity.this, commonEntity.getCodemsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onExceptionfalse(Exception e) {
                RequestManager.closeProgressHUD();
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // Selects the server handler by class and method name.
                jsonObject.put("class", "UserInfo");
                jsonObject.put("method", "Index");
                /********填写参数**********/
                if (!userInformation.getNikename().equals(tv_nc.getText().toString().trim())) {
                    jsonObject.put("nikename", tv_nc.getText().toString().trim());
                }
                if (!userInformation.getFullname().equals(tv_xm.getText().toString().trim())) {
                    jsonObject.put("fullname", tv_xm.getText().toString().trim());
                }
                if (!userInformation.getBirthday().equals(tv_csrq.getText().toString().trim())) {
                    jsonObject.put("birthday", tv_csrq.getText().toString().trim());
                }
                if (!userInformation.getEmail().equals(tv_yx.getText().toString().trim())) {
                    jsonObject.put("email", tv_yx.getText().toString().trim());
                }
                if (!userInformation.getQq().equals(tv_qq.getText().toString().trim())) {
                    jsonObject.put("qq", tv_qq.getText().toString().trim());
                }
                if (!userInformation.getSex().equals((tv_xb.getText().toString().trim().equals("男") ? "0" : "1"))) {
                    jsonObject.put("sex", tv_xb.getText().toString().trim().equals("男") ? "0" : "1");
                }
                return jsonObject;
            }
        });

    }

    /**
     * 出生日期
     */
    private void setBrithday() {
        // The picker range runs from the start of 1900 to the current minute, so a future birthday
        // cannot be chosen.
        String beginTime = "1900-01-01 00:00";
        String endTime = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA);
        endTime = simpleDateFormat.format(new Date());

        final CustomDatePicker customDatePicker1 = new CustomDatePicker(this,
                new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        // The picker returns "yyyy-MM-dd HH:mm"; splitting on the space keeps only
                        // the date, so "1990-05-12 00:00" becomes "1990-05-12".
                        tv_csrq.setText(time.split(" ")[0]);
                    }
                }, beginTime, endTime);
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
        // Opens on the current birthday text, or on the start of the range when the field is
        // empty.
        customDatePicker1.show(tv_csrq.getText().toString().equals("") ? "1900-01-01" : tv_csrq.getText().toString());
    }

    /**
     * 切换性别
     *
     * @param tv_xb
     */
    private void changeSex(final TextView tv_xb) {
        // Item 0 sets 男 and item 1 sets 女. Only the TextView changes here; the text is converted
        // to "0" or "1" on save.
        new AlertDialog.Builder(this)
                .setTitle("选择性别")
                .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            tv_xb.setText("男");
                        } else {
                            tv_xb.setText("女");
                        }
                    }
                })
                .show();
    }

    /**
     * 选择头像来源：拍照或相册
     */
    private void chooseHead() {
        new AlertDialog.Builder(this)
                .setTitle("选择头像")
                .setItems(new String[]{"拍照", "从相册选取"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            try {
                                // When external storage is mounted, the camera is told to write
                                // the full photo to face.jpg in its root. Otherwise no output is
                                // set, and the TAKE_PICTURE branch of onActivityResult reports the
                                // missing card.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                if (Environment.getExternalStorageState()
                                        .equals("mounted")) {
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(Environment
                                                    .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                                }

                                startActivityForResult(intent, TAKE_PICTURE);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                                Toast.makeText(UserDataActivity.this, "该设备没有相机", 0).show();
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                            intent.setType("image/*");
                            // Both request codes end in zoomImg, which itself chooses between a
                            // resolved file path and the raw uri by SDK level.
                            if (Build.VERSION.SDK_INT >= 19) {
                                startActivityForResult(intent, CHOOSE_PICTURE);
                            } else {
                                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                            }
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored, and super is still called in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // Passes the uri returned by the picker on to zoomImg, which ignores a null
                    // uri.
                    zoomImg(data.getData());
                    break;
                case TAKE_PICTURE:
                    // The camera wrote to face.jpg, so the photo is read from that file rather
                    // than from data.
                    if (Environment.getExternalStorageState().equals("mounted")) {
                        File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                        zoomImg(Uri.fromFile(tempFile));
                    } else {
                        Toast.makeText(this, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_LONG).show();
                    }

                    break;
                case CAT_IMG:
                    if (data != null) {
                        // Passes the crop result and the file name on to PhotoClippingUtil; null
                        // data is skipped.
                        PhotoClippingUtil.setImageToView(data, IMAGE_FILE_NAME);
                    }
                    break;
                case IMAGE_REQUEST_CODE:
                    zoomImg(data.getData());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 剪切图片
     *
     * @param uri
     */
    private void zoomImg(Uri uri) {
        if (uri != null) {
            // Uses an app that handles the camera crop action; the crop result comes back with
            // CAT_IMG.
            final Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= 19) {
                // From SDK 19 the picker can return a content uri, so CommonUtil.getPath turns it
                // into a file path and a file uri is sent instead.
                String url = CommonUtil.getPath(this, uri);
                intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra("crop", "true");
            // Requests a square 1:1 crop scaled to 200 by 200 pixels, returned inside the result
            // intent because return-data is true.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, CAT_IMG);
        }
    }

    /**
     * 输入编辑框
     */
    @SuppressLint("RestrictedApi")
    private void setContent(final TextView textview) {
        final EditText editText = new EditText(this);
        editText.setBackgroundResource(R.drawable.edittext_shape);
        editText.setText(textview.getText().toString());
        // Puts the cursor after the existing text so that typing continues from it.
        editText.setSelection(textview.getText().toString().length());
        editText.setHintTextColor(getResources().getColor(R.color.pageview_textcolor));
        // Posted so it runs after the view is attached. The keyboard is toggled only when
        // CommonUtil reports it hidden, because a toggle while it is shown would close it.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isSHow = CommonUtil.isSHowKeyboard(UserDataActivity.this, editText);
                if (!isSHow)
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // Title and maximum length depend on which TextView was passed, compared by identity: 12
        // characters for nickname, real name and QQ, and 25 for email.
        String title = "";
        if (textview == tv_nc) {
            title = "请输入昵称";
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else if (textview == tv_xm) {
            title = "请输入真实姓名";
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        } else if (textview == tv_yx) {
            title = "请输入你的邮箱";
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        } else if (textview == tv_qq) {
            title = "请输入你的qq号码";
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(editText, 40, 20, 40, 20)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed empty input is rejected with a toast and the field keeps its old
                        // text. Email and QQ text is also checked by StringUtils and kept only
                        // when valid. The dialog closes either way.
                        if (StringUtils.isEmpty(editText.getText().toString().trim())) {
                            Toast.makeText(UserDataActivity.this, "输入内容为空", Toast.LENGTH_SHORT).show();
                        } else {
                            if (textview == tv_nc) {
                                textview.setText(editText.getText().toString().trim());
                            } else if (textview == tv_xm) {
                                textview.setText(editText.getText().toString().trim());
                            } else if (textview == tv_yx) {
                                if (StringUtils.checkEmail(editText.getText().toString().trim())) {
                                    textview.setText(editText.getText().toString().trim());
                                } else {
                                    Toast.makeText(UserDataActivity.this, "输入邮箱格式不正确", Toast.LENGTH_SHORT).show();
                                }
                            } else if (textview == tv_qq) {
                                if (StringUtils.checkQQ(editText.getText().toString().trim())) {
                                    textview.setText(editText.getText().toString().trim());
                                } else {
                                    Toast.makeText(UserDataActivity.this, "输入qq号码格式不正确", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

}

package com.example.finfs.xycz;

import android.app.Application;

import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.Interface.UploadPicListener;
import com.example.finfs.xycz.Tools.Tools;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static final List<UploadPicListener> uploadPicListeners = new ArrayList<>();
    //当前用户，未登录时id为空
    private UserEntity currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
        currentUser = Tools.getUserInformation(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public UserEntity getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserEntity currentUser) {
        this.currentUser = currentUser;
    }

    public static void addUploadPicListener(UploadPicListener listener) {
        uploadPicListeners.add(listener);
    }

    /**
     * 头像上传结果通知
     */
    public static void notifyUploadPic(String data, int state) {
        for (UploadPicListener listener : new ArrayList<>(uploadPicListeners)) {
            listener.UploadPicResult(data, state);
        }
    }
}

/*
 * Application object that keeps global state: a static handle to itself, the current user read
 * through Tools at start, and avatar-upload listeners fed by notifyUploadPic. onCreate also sets
 * an empty StrictMode VM policy and installs a Fresco network fetcher whose URLs pass through
 * RequestManager.serverUrl, so images follow the same xycz.server override as requests.
 */
package com.example.finfs.xycz;

import android.app.Application;
import android.net.Uri;
import android.os.StrictMode;

import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.UploadPicListener;
import com.example.finfs.xycz.Tools.Tools;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static MyApplication instance;
    /**
     * Static, so a registration stays until removeUploadPicListener is called with the same
     * listener.
     */
    private static final List<UploadPicListener> uploadPicListeners = new ArrayList<>();
    //当前用户，未登录时id为空
    private UserEntity currentUser;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //头像剪切和安装更新用file://地址
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        //图片和请求一样经过RequestManager.serverUrl
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setNetworkFetcher(new HttpUrlConnectionNetworkFetcher() {
            @Override
            public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
                return new FetchState(consumer, context) {
                    @Override
                    public Uri getUri() {
                        return Uri.parse(RequestManager.serverUrl(super.getUri().toString()));
                    }
                };
            }
        }).build());
        // Read after Fresco is set up, from what Tools has stored on the device.
        currentUser = Tools.getUserInformation(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public UserEntity getCurrentUser() {
        return currentUser;
    }

    /**
     * Only changes the copy in memory; nothing here writes the user back to storage.
     */
    public void setCurrentUser(UserEntity currentUser) {
        this.currentUser = currentUser;
    }

    public static void addUploadPicListener(UploadPicListener listener) {
        uploadPicListeners.add(listener);
    }

    public static void removeUploadPicListener(UploadPicListener listener) {
        uploadPicListeners.remove(listener);
    }

    /**
     * 头像上传结果通知
     */
    public static void notifyUploadPic(String data, int state) {
        // A copy is looped over so a listener may remove itself during its callback; callbacks run
        // on the caller's thread, which for PhotoClippingUtil is its upload thread.
        for (UploadPicListener listener : new ArrayList<>(uploadPicListeners)) {
            listener.UploadPicResult(data, state);
        }
    }
}

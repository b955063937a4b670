/*
 * Opens a Umeng share board as soon as it is constructed and routes the user's choice to a share
 * or clipboard action. The board listener either shares at once with an empty invite code or, when
 * isShareApp is set, first fetches an invite code from the server and shares in the success
 * callback. goShare picks one of three paths: the custom button copies the media URL to the
 * clipboard, UMVideo media is shared as video, and any other media is shared as UMWeb. Share
 * outcomes are reported as toasts through umShareListener.
 */
package com.example.finfs.xycz.dialog;

import android.app.Activity;

import com.example.finfs.xycz.Entity.InviteCodeEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Tools.CommonUtil;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.json.JSONException;
import org.json.JSONObject;

//自定义对话框
public class ShareDialog {
    private Activity mcontext;
    static ShareDialog shareDialog;

    /**
     * Media to share; on the platform paths anything that is not a UMVideo is cast to UMWeb, so
     * callers pass one of those two types.
     */
    BaseMediaObject video=null;

    /**
     * When true, every board click goes through getInviteCode, and the code is added to the copied
     * text or the web description.
     */
    boolean isShareApp;

    private String  shareContent;

    public ShareDialog(Activity context,boolean isShareApp, String shareContent, BaseMediaObject video) {
        this.video=video;
        mcontext = context;
        this.isShareApp=isShareApp;
        this.shareContent=shareContent;
         // Constructing the object is what shows the board. The listener fields are already set
         // here because field initializers run before the constructor body. The custom button's
         // keyword is the value goShare matches to detect a copy request.
         new ShareAction(context)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                .addButton("umeng_sharebutton_custom", "umeng_sharebutton_custom", "info_icon_1", "info_icon_1")
                .setShareboardclickCallback(shareBoardlistener)
                .open();
    }

    /**
     * Runs on each board tap; share_media is null for the custom button, which goShare handles.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (ShareDialog.this.isShareApp){
                getInviteCode(snsPlatform,share_media);
            }else {
                goShare(snsPlatform,share_media,"");
            }

        }
    };

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mcontext, "分享成功啦", Toast.LENGTH_SHORT).show();
        }

        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mcontext,t.getMessage(), Toast.LENGTH_SHORT).show();

        }

        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mcontext, " 分享取消啦", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Also reached asynchronously from getInviteCode's success callback, with the server's code in
     * inviteCode.
     */
    private void goShare(SnsPlatform snsPlatform, SHARE_MEDIA share_media,String inviteCode) {
        // A null platform means the tapped entry is the added custom button, so the URL is copied
        // instead of shared.
        if (share_media == null) {
            if (snsPlatform.mKeyword.equals("umeng_sharebutton_custom")) {
                if (isShareApp) {
                    // Example: in app-share mode the clipboard gets the URL, a newline, then the
                    // invite-code label and the code.
                    CommonUtil.copyLabel(mcontext, video.toUrl() + "\n邀请码:" + inviteCode);
                } else {
                    CommonUtil.copyLabel(mcontext, video.toUrl());
                }

                Toast.makeText(mcontext, "复制成功",  Toast.LENGTH_LONG).show();
            }
        }

       else if (video instanceof UMVideo) {
            new ShareAction(mcontext).setPlatform(share_media)//传入平台
                    .setCallback(umShareListener)//设置回调监听
                    .withText(shareContent).withMedia((UMVideo) video)
                    .share();

        } else {
           if (isShareApp) {
               // The description is changed on the media object itself, so sharing again from the
               // same dialog prepends another code line.
               video.setDescription("邀请码:"+inviteCode+"\n"+video.getDescription());
               new ShareAction(mcontext).setPlatform(share_media)//传入平台
                       .setCallback(umShareListener)//设置回调监听
                       .withText(shareContent).withMedia((UMWeb) video)
                       .share();
           } else {
               new ShareAction(mcontext).setPlatform(share_media)//传入平台
                       .setCallback(umShareListener)//设置回调监听
                       .withText(shareContent).withMedia((UMWeb) video)
                       .share();
           }
        }


    }


    /**
     * Posts a request whose body is built in getHashMap, parses the reply with Gson into
     * InviteCodeEntity, and shares only when its state equals Constant.REQUEST_SUCCESS. Otherwise
     * the server's message is shown as a toast.
     */
    public void getInviteCode(final SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "http://www.host.example/app/frontend/web/index.php", mcontext, false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                Gson gson = new Gson();
                InviteCodeEntity inviteCodeEntity = gson.fromJson(result, InviteCodeEntity.class);
                if (inviteCodeEntity.getState().equals(Constant.REQUEST_SUCCESS)) {
                    goShare(snsPlatform,share_media,inviteCodeEntity.getData());
                } else {
                    Toast.makeText(mcontext, inviteCodeEntity.getCodemsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExceptionfalse(Exception exception) {
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                // RequestManager passes in the JSON object, and these two keys select the server
                // action that returns the invite code.
                jsonObject.put("class", "Setting");
                jsonObject.put("method", "Invitecode");
                return jsonObject;
            }
        });
    }





}

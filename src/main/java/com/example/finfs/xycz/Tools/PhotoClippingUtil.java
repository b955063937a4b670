/*
 * Takes the cropped avatar bitmap from a crop result's extras, then on a new thread compresses it
 * to JPEG at quality 90, writes it to the cache directory under fileName and POSTs the same bytes
 * through RequestManager. The server's reply, or the exception text on any failure, goes to
 * MyApplication.notifyUploadPic with UPLOADFILE_SUCCESS or UPLOADFILE_FALSE, called from that
 * background thread.
 */
package com.example.finfs.xycz.Tools;

import android.content.Intent;
import android.graphics.Bitmap;

import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;

/**
 * 剪切后的头像：保存并上传到服务器，结果交给UploadPicListener
 */
public class PhotoClippingUtil {
    public static void setImageToView(Intent data, final String fileName) {
        // With no extras photo stays null, so compress throws and the catch reports it as a failed
        // upload.
        final Bitmap photo = data.getExtras() == null ? null : (Bitmap) data.getExtras().getParcelable("data");
        new Thread() {
            @Override
            public void run() {
                try {
                    ByteArrayOutputStream image = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, image);
                    FileOutputStream out = new FileOutputStream(new File(MyApplication.getInstance().getCacheDir(), fileName));
                    out.write(image.toByteArray());
                    out.close();
                    // Goes through openConnection, so it carries the stored session cookie and
                    // follows the xycz.server rewrite like other requests.
                    HttpURLConnection conn = RequestManager.openConnection("http://www.photo-app.example/app/frontend/web/index.php?r=upload/headimg");
                    conn.setRequestProperty("Content-Type", "image/jpeg");
                    String result = RequestManager.send(conn, image.toByteArray());
                    MyApplication.notifyUploadPic(result, Constant.UPLOADFILE_SUCCESS);
                } catch (Exception e) {
                    MyApplication.notifyUploadPic(e.toString(), Constant.UPLOADFILE_FALSE);
                }
            }
        }.start();
    }
}

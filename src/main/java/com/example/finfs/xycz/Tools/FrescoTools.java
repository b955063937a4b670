package com.example.finfs.xycz.Tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.finfs.xycz.Download.library.DownloadManager;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;

public class FrescoTools {
    public static String getCacheSize(Context context){
        String cacheSizeTemp = "";
        long chcheSize= Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().getSizeInBytes()+
                CommonUtil.getPathSpace(UpdateManager.savePath)+
                DownloadManager.get(context).getAllInforSize();
        if (chcheSize <= 0) {
            cacheSizeTemp = "0.00B";
        } else {
            float cacheSizeTemp1 = Math.round(chcheSize / 1024);
            float cacheSizeTemp2 = Math.round(chcheSize / 1024 / 1024);
            if (cacheSizeTemp1 < 1) {
                cacheSizeTemp = chcheSize + "B";
            } else if (cacheSizeTemp1 >= 1 && cacheSizeTemp2 < 1) {
                cacheSizeTemp = cacheSizeTemp1 + "KB";
            } else if (cacheSizeTemp2 >= 1) {
                cacheSizeTemp = cacheSizeTemp2 + "MB";
            }
        }
        return cacheSizeTemp;
    }
    /**
     * 获取本地缓存图片
     */
    public static Bitmap returnBitmap(Uri mUri) {
        FileBinaryResource resource = (FileBinaryResource)Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(mUri.toString()));
        Bitmap bitmap = null;
        if (resource==null){
            return null;
        }
        File file = resource.getFile();
        bitmap = BitmapFactory.decodeFile(file.getPath());
        return bitmap;
    }

}

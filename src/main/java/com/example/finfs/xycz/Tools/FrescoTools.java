/*
 * Reports the app's cache size as readable text and loads a cached image from the Fresco disk
 * cache. The size adds the bitmap memory cache, the update save directory and the download
 * manager's total.
 */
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
            // Both divisions are long integer divisions done before Math.round, so the fraction is
            // already dropped. For example 3,000,000 bytes gives 2929 KB and 2 MB, and the result
            // is "2.0MB" because a float is appended.
            float cacheSizeKb = Math.round(chcheSize / 1024);
            float cacheSizeMb = Math.round(chcheSize / 1024 / 1024);
            if (cacheSizeKb < 1) {
                cacheSizeTemp = chcheSize + "B";
            } else if (cacheSizeKb >= 1 && cacheSizeMb < 1) {
                cacheSizeTemp = cacheSizeKb + "KB";
            } else if (cacheSizeMb >= 1) {
                cacheSizeTemp = cacheSizeMb + "MB";
            }
        }
        return cacheSizeTemp;
    }
    /**
     * 获取本地缓存图片
     */
    public static Bitmap returnBitmap(Uri mUri) {
        // The cache key is the Uri's full string, so it must match the key used when the image was
        // cached. Returns null when nothing is cached under that key.
        FileBinaryResource resource = (FileBinaryResource)Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(mUri.toString()));
        if (resource==null){
            return null;
        }
        File file = resource.getFile();
        return BitmapFactory.decodeFile(file.getPath());
    }

}

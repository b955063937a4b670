/*
 * Stand-in for Umeng share (a sign-in and share service, not served here): a thumbnail, by URL or resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    public UMImage(Context context, String imageUrl) {
        super(imageUrl);
    }

    public UMImage(Context context, int resId) {
        super("res:" + resId);
    }
}

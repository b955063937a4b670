/*
 * Stand-in for Umeng share (a sign-in and share service, not served here): a video link.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        super(url);
    }
}

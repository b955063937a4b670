/*
 * Stand-in for Umeng share (a sign-in and share service, not served here): a web link.
 */
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        super(url);
    }
}

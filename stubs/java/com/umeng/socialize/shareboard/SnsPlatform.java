/*
 * Stand-in for Umeng share (a sign-in and share service, not served here): one entry of the share board.
 */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
}

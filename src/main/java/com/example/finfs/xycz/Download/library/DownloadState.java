/*
 * Integer codes 0 to 5 name the download states; they are plain ints, so nothing checks their
 * range.
 */
package com.example.finfs.xycz.Download.library;

public class DownloadState {
    public static final int STATE_UNKNOWN = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_FINISHED = 2;
    public static final int STATE_FAILED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_WAITING = 5;
}

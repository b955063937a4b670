/*
 * Callbacks that report a download's state code and its byte progress, keyed by download id.
 */
package com.example.finfs.xycz.Download.library;

/**
 * 监听下载状态
 */
public interface DownloadListener {
    void onStateChanged(String downloadId, int state);

    void onProgressChanged(String downloadId, long totalBytes, long downloadedBytes);
}

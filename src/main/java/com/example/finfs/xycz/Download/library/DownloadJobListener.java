/*
 * Callbacks for a download job's creation, its start, and its completion with a boolean flag.
 */
package com.example.finfs.xycz.Download.library;

/**
 * 监听下载任务
 */
public interface DownloadJobListener {
    void onCreated(DownloadInfo downloadInfo);

    void onStarted(DownloadInfo downloadInfo);

    void onCompleted(boolean flag, DownloadInfo downloadInfo);
}

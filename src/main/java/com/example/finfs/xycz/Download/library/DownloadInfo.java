/*
 * One download record, kept in memory by DownloadManager and saved as a JSON object. toJson and
 * fromJson are paired, so a field added to one must also be added to the other.
 */
package com.example.finfs.xycz.Download.library;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条下载记录
 */
public class DownloadInfo {
    public long id;
    public String url;
    public String name;
    public String extras;
    public String path;
    public long totalBytes;
    public long downloadedBytes;
    /**
     * Holds a DownloadState constant.
     */
    public int state;

    JSONObject toJson() throws JSONException {
        // org.json drops a key when its value is null, so a null url, name, extras or path is
        // absent from the saved object.
        return new JSONObject().put("id", id).put("url", url).put("name", name).put("extras", extras).put("path", path)
                .put("totalBytes", totalBytes).put("downloadedBytes", downloadedBytes).put("state", state);
    }

    static DownloadInfo fromJson(JSONObject json) {
        DownloadInfo info = new DownloadInfo();
        info.id = json.optLong("id");
        // optString returns "" for a missing key, so a null string field comes back as "" after a
        // save and reload. A missing number comes back as 0.
        info.url = json.optString("url");
        info.name = json.optString("name");
        info.extras = json.optString("extras");
        info.path = json.optString("path");
        info.totalBytes = json.optLong("totalBytes");
        info.downloadedBytes = json.optLong("downloadedBytes");
        info.state = json.optInt("state");
        return info;
    }
}

/*
 * Version data with plain accessors. version is an int, so it can be compared to the installed
 * version code without parsing.
 */
package com.example.finfs.xycz.Entity;

/**
 * The newest version the server offers.
 */
public class UpdateResult {
    private String name;
    private int version;
    private String msg;
    /**
     * The address the update file is fetched from.
     */
    private String apkurl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getApkurl() {
        return apkurl;
    }

    public void setApkurl(String apkurl) {
        this.apkurl = apkurl;
    }
}

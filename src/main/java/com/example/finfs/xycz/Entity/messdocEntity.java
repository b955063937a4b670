/*
 * Plain holder for one reply with seven string fields, each with a getter and setter that store or
 * return the value as given, so any field stays null until it is set.
 */
package com.example.finfs.xycz.Entity;

/**
 * One reply to a comment.
 */
public class messdocEntity {
    /**
     * Every value is kept as a string, including createtime; nothing in this class parses, trims
     * or checks what it is given.
     */
    private String id;
    private String mid;
    private String uid;
    private String uname;
    private String touname;
    private String context;
    private String createtime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getTouname() {
        return touname;
    }

    public void setTouname(String touname) {
        this.touname = touname;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        // Setters replace the whole value, so setting a field twice keeps only the last value.
        this.createtime = createtime;
    }
}

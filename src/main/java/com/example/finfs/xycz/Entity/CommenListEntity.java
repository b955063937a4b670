/*
 * One comment holding its author's id, nickname, avatar, time and text, plus a list of
 * messdocEntity entries. All values are kept as text.
 */
package com.example.finfs.xycz.Entity;

import java.util.List;

/**
 * One comment with its replies.
 */
public class CommenListEntity {
    private String id;
    private String uid;
    private String nikename;
    private String headimg;
    /**
     * Kept as a String, so any date handling must parse it first.
     */
    private String createtime;
    /**
     * The comment text itself, despite the field name.
     */
    private String context;
    /**
     * Null when the source has no such list, so callers check before looping.
     */
    private List<messdocEntity> messdoc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public List<messdocEntity> getMessdoc() {
        return messdoc;
    }

    public void setMessdoc(List<messdocEntity> messdoc) {
        this.messdoc = messdoc;
    }
}

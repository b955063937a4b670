/*
 * Serializable holder pairing the int notityType with optional commentText, so an instance can be
 * written and read back through Java serialization.
 */
package com.example.finfs.xycz.Entity;

import java.io.Serializable;

public class ActivitySelectFragemntparamrEntity implements Serializable{
    private int notityType;
    private  String commentText;
    public int getNotityType() {
        return notityType;
    }

    public void setNotityType(int notityType) {
        this.notityType = notityType;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    /**
     * Leaves commentText null, and getCommentText returns it unchanged, with no empty-string
     * default.
     */
    public ActivitySelectFragemntparamrEntity(int notityType) {
        this.notityType = notityType;
    }

    public ActivitySelectFragemntparamrEntity(String commentText,int notityType) {
        this.commentText = commentText;
        this.notityType =notityType;

    }

}

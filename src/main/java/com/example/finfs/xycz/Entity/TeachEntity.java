/*
 * Teacher details with plain accessors. It is Serializable, so it can travel inside an intent or
 * bundle.
 */
package com.example.finfs.xycz.Entity;

import java.io.Serializable;

/**
 * The teacher of a course.
 */
public class TeachEntity implements Serializable {
    private String headimg;
    private String nikename;
    private String career;
    /**
     * Longer description text.
     */
    private String body;

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}

package com.example.finfs.xycz.Entity;

import java.io.Serializable;

/**
 * One class hour of a course: its video and whether it is a trial.
 */
public class ClasshourEntity implements Serializable {
    private String id;
    private String video;
    private String istrial;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIstrial() {
        return istrial;
    }

    public void setIstrial(String istrial) {
        this.istrial = istrial;
    }
}

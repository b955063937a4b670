package com.example.finfs.xycz.Entity;

/**
 * The envelope of every answer: state "1" is success, codemsg the message to show.
 */
public class CommonEntity {
    private String state;
    private String codemsg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCodemsg() {
        return codemsg;
    }

    public void setCodemsg(String codemsg) {
        this.codemsg = codemsg;
    }
}

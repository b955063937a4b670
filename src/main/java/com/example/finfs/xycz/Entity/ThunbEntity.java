package com.example.finfs.xycz.Entity;

/**
 * One banner of the home slideshow: its image and where it leads.
 */
public class ThunbEntity {
    private String thumb;
    private String url;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

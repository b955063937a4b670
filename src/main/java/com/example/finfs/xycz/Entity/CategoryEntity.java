/*
 * One category with an id, a text label, two image fields and an attached course. It is
 * Serializable, so every field type must be Serializable too, as HomePageVideoListEntity is.
 */
package com.example.finfs.xycz.Entity;

import java.io.Serializable;

/**
 * One category tile.
 */
public class CategoryEntity implements Serializable {
    private String id;
    private String text;
    private String thumb;
    private String img;
    /**
     * When a CategoryEntity is serialized, this nested course is serialized with it.
     */
    private HomePageVideoListEntity homePageVideoListEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public HomePageVideoListEntity getHomePageVideoListEntity() {
        return homePageVideoListEntity;
    }

    public void setHomePageVideoListEntity(HomePageVideoListEntity homePageVideoListEntity) {
        this.homePageVideoListEntity = homePageVideoListEntity;
    }
}

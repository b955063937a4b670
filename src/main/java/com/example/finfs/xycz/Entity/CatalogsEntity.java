/*
 * Plain data holder whose fields are all Strings except a Boolean selection flag; each accessor
 * passes values through unchanged except getSelect, which replaces null.
 */
package com.example.finfs.xycz.Entity;

public class CatalogsEntity {
    private String video;
    /**
     * Boxed Boolean, so it can stay unset: it is null until setSelect is called, and getSelect
     * hides that from callers.
     */
    private Boolean isSelect;
    private String istrial;
    private String time_long;
    private String id;
    private String name;

    private String original;
    private String vipmoney;
    private String createtime;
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

    public String getTime_long() {
        return time_long;
    }

    public void setTime_long(String time_long) {
        this.time_long = time_long;
    }

    /**
     * Maps a null flag to false, so callers can unbox the result without a NullPointerException;
     * an entity that was never selected reads as unselected.
     */
    public Boolean getSelect() {
        return isSelect==null?false:isSelect;
    }

    /**
     * Passing null here is allowed; getSelect then reads it back as false.
     */
    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getVipmoney() {
        return vipmoney;
    }

    public void setVipmoney(String vipmoney) {
        this.vipmoney = vipmoney;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}

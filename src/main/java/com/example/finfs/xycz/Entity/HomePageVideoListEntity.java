/*
 * Course data with plain accessors and no logic. Every field is a String, so numeric-looking
 * values such as click, praise, messnum, vipmoney and signup must be parsed before arithmetic.
 * Parsing throws NumberFormatException on "" or on text that is not a number.
 */
package com.example.finfs.xycz.Entity;

import java.io.Serializable;

/**
 * One course of a list, Serializable so it can travel between screens.
 */
public class HomePageVideoListEntity implements Serializable {
    private String id;
    private String cid;
    private String name;
    private String thumb;
    private String url;
    /**
     * Held as text. Code that branches on it compares strings, so "1" and "01" are different
     * values.
     */
    private String ischarge;
    private String vip;
    private String original;
    /**
     * Text, so turn it into a number or decimal before doing money arithmetic.
     */
    private String vipmoney;
    private String signup;
    private String click;
    private String praise;
    private String messnum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public String getIscharge() {
        return ischarge;
    }

    public void setIscharge(String ischarge) {
        this.ischarge = ischarge;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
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

    public String getSignup() {
        return signup;
    }

    public void setSignup(String signup) {
        this.signup = signup;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getMessnum() {
        return messnum;
    }

    public void setMessnum(String messnum) {
        this.messnum = messnum;
    }
}

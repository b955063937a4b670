/*
 * Serializable data holder for one course's detail record: String fields plus a nested TeachEntity
 * and ClasshourEntity. Some getters substitute defaults for null so callers can use the values
 * directly: an empty string for body, ischarge, ispraise and iscollect, "0" for signup, and "0.0"
 * for original and vipmoney. The other getters return whatever was stored, null included.
 */
package com.example.finfs.xycz.Entity;

import java.io.Serializable;

/**
 * Because the class implements Serializable, the nested TeachEntity and ClasshourEntity must be
 * serializable too, or writing an instance fails with NotSerializableException.
 */
public class CourseDetailEntity implements Serializable {

    private String id;
    private String cid;
    private String name;
    private String thumb;
    private String body;
    private String click;
    private String praise;
    private String createtime;
    private String messnum;
    private String ispraise;
    private String iscollect;
    private String original;
    private String vipmoney;
    private String signup;
    private String ischarge;
    private String isbuy;
   private String vip;
    private TeachEntity teach;
    private ClasshourEntity hour;

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
    /**
     * An empty string rather than null lets callers call equals on the result without a null
     * check; ispraise, iscollect and body follow the same rule.
     */
    public String getIscharge() {
        return ischarge==null?"":ischarge;
    }

    public void setIscharge(String ischarge) {
        this.ischarge = ischarge;
    }

    public String getSignup() {
        // Defaults to "0", so a missing value still parses as a number:
        // Integer.parseInt(getSignup()) gives 0.
        return signup==null?"0":signup;
    }

    public void setSignup(String signup) {
        this.signup = signup;
    }

    /**
     * Unlike ischarge, ispraise and iscollect, isbuy has no default and may return null.
     */
    public String getIsbuy() {
        return isbuy;
    }

    public void setIsbuy(String isbuy) {
        this.isbuy = isbuy;
    }

    public TeachEntity getTeach() {
        return teach;
    }

    public void setTeach(TeachEntity teach) {
        this.teach = teach;
    }

    public ClasshourEntity getHour() {
        return hour;
    }

    public void setHour(ClasshourEntity hour) {
        this.hour = hour;
    }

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

    public String getBody() {
        return body==null?"":body;
    }

    public void setBody(String body) {
        this.body = body;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getMessnum() {
        return messnum;
    }

    public void setMessnum(String messnum) {
        this.messnum = messnum;
    }

    public String getIspraise() {
        return ispraise==null?"":ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public String getIscollect() {
        return iscollect==null?"":iscollect;
    }

    public void setIscollect(String iscollect) {
        this.iscollect = iscollect;
    }

    public String getOriginal() {
        // Defaults to "0.0", which Double.parseDouble reads as 0.0, so a price missing from the
        // response still parses; getVipmoney uses the same default.
        return original==null?"0.0":original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getVipmoney() {
        return vipmoney==null?"0.0":vipmoney;
    }

    public void setVipmoney(String vipmoney) {
        this.vipmoney = vipmoney;
    }
}

/*
 * The signed-in user's profile with plain accessors, plus a constructor that sets every field. It
 * is Serializable, and every field is a String, so flags, dates and ids arrive as text and must be
 * parsed before arithmetic or date handling.
 */
package com.example.finfs.xycz.Entity;

import java.io.Serializable;

/**
 * The signed-in user; an empty id means nobody is logged in.
 */
public class UserEntity implements Serializable {
    private String id;
    private String sex;
    private String nikename;
    private String headimg;
    private String fullname;
    private String birthday;
    private String phone;
    private String email;
    private String qq;
    private String grade;
    /**
     * BindListActivity reads this field and the two that follow. Null, "" and "0" count as not
     * bound, and anything else counts as bound.
     */
    private String qqbind;
    private String wxbind;
    private String sinabind;
    private String admin;
    private String appphone;
    private String adminheadimg;
    private String adminname;
    private String listen;
    /**
     * Kept in plain text in this object and included whenever the object is serialized.
     */
    private String password;
    private String invitecode;
    private String createtime;

    /**
     * A no-argument constructor, so the object can be created empty and filled through the
     * setters.
     */
    public UserEntity() {
    }

    /**
     * Takes 21 Strings in field order. All parameters share one type, so passing two in the wrong
     * order still compiles and silently fills the wrong fields. Check the order against the
     * declarations above when you add or move a field.
     */
    public UserEntity(String id, String sex, String nikename, String headimg, String fullname, String birthday, String phone, String email, String qq, String grade, String qqbind, String wxbind, String sinabind, String admin, String appphone, String adminheadimg, String adminname, String listen, String password, String invitecode, String createtime) {
        this.id = id;
        this.sex = sex;
        this.nikename = nikename;
        this.headimg = headimg;
        this.fullname = fullname;
        this.birthday = birthday;
        this.phone = phone;
        this.email = email;
        this.qq = qq;
        this.grade = grade;
        this.qqbind = qqbind;
        this.wxbind = wxbind;
        this.sinabind = sinabind;
        this.admin = admin;
        this.appphone = appphone;
        this.adminheadimg = adminheadimg;
        this.adminname = adminname;
        this.listen = listen;
        this.password = password;
        this.invitecode = invitecode;
        this.createtime = createtime;
    }

    public String getId() {
        // Read together with setId to tell whether anyone is signed in.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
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

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getQqbind() {
        // Passed to BindListActivity.showBind for the QQ row.
        return qqbind;
    }

    public void setQqbind(String qqbind) {
        this.qqbind = qqbind;
    }

    public String getWxbind() {
        // Passed to BindListActivity.showBind for the WeChat row.
        return wxbind;
    }

    public void setWxbind(String wxbind) {
        this.wxbind = wxbind;
    }

    public String getSinabind() {
        // Passed to BindListActivity.showBind for the Weibo row.
        return sinabind;
    }

    public void setSinabind(String sinabind) {
        this.sinabind = sinabind;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getAppphone() {
        return appphone;
    }

    public void setAppphone(String appphone) {
        this.appphone = appphone;
    }

    public String getAdminheadimg() {
        return adminheadimg;
    }

    public void setAdminheadimg(String adminheadimg) {
        this.adminheadimg = adminheadimg;
    }

    public String getAdminname() {
        return adminname;
    }

    public void setAdminname(String adminname) {
        this.adminname = adminname;
    }

    public String getListen() {
        // A plain String here, unlike BuyEntity's listen, which is a HomePageVideoListEntity.
        return listen;
    }

    public void setListen(String listen) {
        this.listen = listen;
    }

    public String getPassword() {
        // Returns the stored value as it is, with no transformation.
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}

/*
 * Pairs a bought course with a name and a count string. It holds data with plain accessors and no
 * logic.
 */
package com.example.finfs.xycz.Entity;

/**
 * One bought course.
 */
public class BuyEntity {
    /**
     * The full course object, not just its id.
     */
    private HomePageVideoListEntity listen;
    private String messnum;
    private String name;

    public HomePageVideoListEntity getListen() {
        return listen;
    }

    public void setListen(HomePageVideoListEntity listen) {
        this.listen = listen;
    }

    public String getMessnum() {
        return messnum;
    }

    public void setMessnum(String messnum) {
        this.messnum = messnum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

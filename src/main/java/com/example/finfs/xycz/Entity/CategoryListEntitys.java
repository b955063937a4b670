/*
 * Data holder combining a list of HomePageVideoListEntity courses, a list of CategoryEntity items
 * and coursespages; each getter returns null when its field was never set.
 */
package com.example.finfs.xycz.Entity;

import java.util.List;

public class CategoryListEntitys {
    /**
     * Kept as a String, so any numeric use needs parsing by the caller.
     */
    private String coursespages;
    private List<HomePageVideoListEntity> courses;
    private List<CategoryEntity> catelist;

    public String getCoursespages() {
        return coursespages;
    }

    public void setCoursespages(String coursespages) {
        this.coursespages = coursespages;
    }

    public List<HomePageVideoListEntity> getCourses() {
        return courses;
    }

    public void setCourses(List<HomePageVideoListEntity> courses) {
        this.courses = courses;
    }

    public List<CategoryEntity> getCatelist() {
        return catelist;
    }

    public void setCatelist(List<CategoryEntity> catelist) {
        this.catelist = catelist;
    }
}

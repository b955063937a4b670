/*
 * Holds the count as text and the list of CatalogsEntity items.
 */
package com.example.finfs.xycz.Entity;

import java.util.List;

/**
 * The class hours of a course and their count.
 */
public class DataEntity {
    /**
     * A String, so parse it before doing arithmetic. Integer.parseInt throws on "" or null.
     */
    private String count;
    private List<CatalogsEntity> catalog;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<CatalogsEntity> getCatalog() {
        return catalog;
    }

    public void setCatalog(List<CatalogsEntity> catalog) {
        this.catalog = catalog;
    }
}

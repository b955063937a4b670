/*
 * Wraps a list of CategoryEntity under "data" next to state and codemsg.
 */
package com.example.finfs.xycz.Entity;

import java.util.List;

/**
 * Answer of Index/Category.
 */
public class CategoryEntityWrapper extends CommonEntity {
    private List<CategoryEntity> data;

    public List<CategoryEntity> getData() {
        return data;
    }

    public void setData(List<CategoryEntity> data) {
        this.data = data;
    }
}

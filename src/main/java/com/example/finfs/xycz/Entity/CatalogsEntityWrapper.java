/*
 * Wraps DataEntity under "data" next to the shared state and codemsg.
 */
package com.example.finfs.xycz.Entity;

/**
 * Answer of Courses/Catalog.
 */
public class CatalogsEntityWrapper extends CommonEntity {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }
}

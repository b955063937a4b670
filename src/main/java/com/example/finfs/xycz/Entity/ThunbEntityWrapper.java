/*
 * Response envelope wrapping a list of ThunbEntity as data beside the CommonEntity fields; getData
 * may return null.
 */
package com.example.finfs.xycz.Entity;

import java.util.List;

public class ThunbEntityWrapper extends CommonEntity {
    private List<ThunbEntity> data;

    public List<ThunbEntity> getData() {
        return data;
    }

    public void setData(List<ThunbEntity> data) {
        this.data = data;
    }
}

/*
 * Response envelope wrapping a CommenListsEntity as data beside the inherited CommonEntity fields;
 * no null default is applied.
 */
package com.example.finfs.xycz.Entity;

public class CommenListEntityWrapper extends CommonEntity {
    private CommenListsEntity data;

    public CommenListsEntity getData() {
        return data;
    }

    public void setData(CommenListsEntity data) {
        this.data = data;
    }
}

/*
 * Response envelope adding a ClassHourseDataEntity as data to the CommonEntity fields; getData
 * returns null when data was absent.
 */
package com.example.finfs.xycz.Entity;

public class ClassHourseDataWrapper extends CommonEntity {
    private ClassHourseDataEntity data;

    public ClassHourseDataEntity getData() {
        return data;
    }

    public void setData(ClassHourseDataEntity data) {
        this.data = data;
    }
}

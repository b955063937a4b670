/*
 * Response envelope holding one CourseDetailEntity as data beside the CommonEntity fields; getData
 * returns it unchanged, null included.
 */
package com.example.finfs.xycz.Entity;

public class CourseDetailWraaper extends CommonEntity {
    private CourseDetailEntity data;

    public CourseDetailEntity getData() {
        return data;
    }

    public void setData(CourseDetailEntity data) {
        this.data = data;
    }
}

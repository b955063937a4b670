/*
 * Data holder pairing one TeachEntity with one ClasshourEntity; both start null, and the getters
 * return them as stored, so callers must check for null.
 */
package com.example.finfs.xycz.Entity;

public class ClassHourseDataEntity {
    private TeachEntity teach;
    private ClasshourEntity classhour;

    public TeachEntity getTeach() {
        return teach;
    }

    public void setTeach(TeachEntity teach) {
        this.teach = teach;
    }

    public ClasshourEntity getClasshour() {
        return classhour;
    }

    public void setClasshour(ClasshourEntity classhour) {
        this.classhour = classhour;
    }
}

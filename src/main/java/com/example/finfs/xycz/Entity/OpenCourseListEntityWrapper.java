/*
 * Response envelope with a list of HomePageVideoListEntity as data. A null list is replaced on
 * each getData call by a new empty list that is not stored, so additions to it are lost.
 */
package com.example.finfs.xycz.Entity;

import java.util.ArrayList;
import java.util.List;

public class OpenCourseListEntityWrapper extends CommonEntity {
    private List<HomePageVideoListEntity> data;

    public List<HomePageVideoListEntity> getData() {
        return data==null ? new ArrayList<>():data;
    }

    public void setData(List<HomePageVideoListEntity> data) {
        this.data = data;
    }
}

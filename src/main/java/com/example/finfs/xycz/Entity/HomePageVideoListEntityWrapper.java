/*
 * Response envelope with a list of HomePageVideoListEntity as data. When data is null, getData
 * returns a new empty list that is not stored, so size() and iteration need no null check.
 */
package com.example.finfs.xycz.Entity;

import java.util.ArrayList;
import java.util.List;

public class HomePageVideoListEntityWrapper extends CommonEntity {
    private List<HomePageVideoListEntity> data;

    public List<HomePageVideoListEntity> getData() {
        return data==null?new ArrayList<>():data;
    }

    public void setData(List<HomePageVideoListEntity> data) {
        this.data = data;
    }


}

/*
 * Response envelope whose data holds three lists of HomePageVideoListEntity, read by Gson from the
 * keys j, x and g. Each getter on that path substitutes an empty object for null, so callers can
 * iterate without null checks.
 */
package com.example.finfs.xycz.Entity;

import java.util.ArrayList;
import java.util.List;

public class HomePageVideoEntityWrapper extends CommonEntity {

    private DataBean data;

    public DataBean getData() {
        // The fresh DataBean is not stored, so while data is null each call returns a new empty
        // instance, and changes made to it are lost.
        return data==null?new DataBean():data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<HomePageVideoListEntity> j;
        private List<HomePageVideoListEntity> x;
        private List<HomePageVideoListEntity> g;

        public List<HomePageVideoListEntity> getJ() {
            // The empty list is not kept either: adding to it leaves j null. getX and getG behave
            // the same way.
            return j==null? new ArrayList<>():j;
        }

        public void setJ(List<HomePageVideoListEntity> j) {
            this.j = j;
        }

        public List<HomePageVideoListEntity> getX() {
            return x==null?new ArrayList<>():x;
        }

        public void setX(List<HomePageVideoListEntity> x) {
            this.x = x;
        }

        public List<HomePageVideoListEntity> getG() {
            return g==null ? new ArrayList<>():g;
        }

        public void setG(List<HomePageVideoListEntity> g) {
            this.g = g;
        }

    }


}

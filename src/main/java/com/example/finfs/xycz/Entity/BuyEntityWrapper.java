/*
 * Response envelope that adds a list of BuyEntity items as data to the fields inherited from
 * CommonEntity; getData may return null.
 */
package com.example.finfs.xycz.Entity;

import java.util.List;

public class BuyEntityWrapper extends CommonEntity {
    private List<BuyEntity> data;

    public List<BuyEntity> getData() {
        return data;
    }

    public void setData(List<BuyEntity> data) {
        this.data = data;
    }
}

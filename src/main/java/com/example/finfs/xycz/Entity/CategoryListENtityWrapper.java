/*
 * Response envelope carrying one CategoryListEntitys object as data beside the CommonEntity
 * fields; getData may return null.
 */
package com.example.finfs.xycz.Entity;

public class CategoryListENtityWrapper extends CommonEntity {
    private CategoryListEntitys data;

    public CategoryListEntitys getData() {
        return data;
    }

    public void setData(CategoryListEntitys data) {
        this.data = data;
    }
}

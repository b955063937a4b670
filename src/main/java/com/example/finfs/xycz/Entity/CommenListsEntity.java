package com.example.finfs.xycz.Entity;

import java.util.List;

/**
 * One page of comments and the count of comments and replies.
 */
public class CommenListsEntity {
    private String count;
    private List<CommenListEntity> list;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public List<CommenListEntity> getList() {
        return list;
    }

    public void setList(List<CommenListEntity> list) {
        this.list = list;
    }
}

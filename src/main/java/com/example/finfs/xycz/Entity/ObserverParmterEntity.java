/*
 * Mutable value holder tying a String id to three int counters. The no-argument constructor leaves
 * id null and each counter at 0, while the four-argument constructor sets every field at once.
 */
package com.example.finfs.xycz.Entity;

public class ObserverParmterEntity {
    /**
     * The fields are package-private, so classes in the same package can read and write them
     * without going through the accessors.
     */
    String  id;
    int pageviewSum;
    int commentSum;
    int giveSum;

    public ObserverParmterEntity() {
    }

    public ObserverParmterEntity(String id, int pageviewSum, int commentSum, int giveSum) {
        this.id = id;
        this.pageviewSum = pageviewSum;
        this.commentSum = commentSum;
        this.giveSum = giveSum;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPageviewSum() {
        return pageviewSum;
    }

    public void setPageviewSum(int pageviewSum) {
        this.pageviewSum = pageviewSum;
    }

    public int getCommentSum() {
        return commentSum;
    }

    public void setCommentSum(int commentSum) {
        this.commentSum = commentSum;
    }

    public int getGiveSum() {
        return giveSum;
    }

    public void setGiveSum(int giveSum) {
        this.giveSum = giveSum;
    }
}

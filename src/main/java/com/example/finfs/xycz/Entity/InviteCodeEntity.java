package com.example.finfs.xycz.Entity;

/**
 * Answer of Setting/Invitecode: data is the invite code.
 */
public class InviteCodeEntity extends CommonEntity {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

package com.example.finfs.xycz.Entity;

/**
 * Answer of Login, BindLogin and Register.
 */
public class UserEntityWrapper extends CommonEntity {
    private UserEntity data;

    public UserEntity getData() {
        return data;
    }

    public void setData(UserEntity data) {
        this.data = data;
    }
}

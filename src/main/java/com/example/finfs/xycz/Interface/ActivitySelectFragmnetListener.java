package com.example.finfs.xycz.Interface;

/**
 * An activity hands its fragment what the user chose.
 */
public interface ActivitySelectFragmnetListener<T> {
    void onNotifyData(T param);
}

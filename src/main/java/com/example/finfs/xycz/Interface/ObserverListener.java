package com.example.finfs.xycz.Interface;

import com.example.finfs.xycz.Entity.ObserverParmterEntity;

/**
 * Told by ObserverManager when a course's counts change.
 */
public interface ObserverListener {
    void observerUpData(ObserverParmterEntity entity);
}

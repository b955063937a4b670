package com.example.finfs.xycz.Interface;

import java.util.List;

/**
 * The items checked in a list, and what to do with them.
 */
public interface OnCheckItemListeners<T> {
    void onItemClick(List<T> t, int type);
}

package com.example.finfs.xycz.Interface;

/**
 * Asks for the next page when a list reaches its footer.
 */
public interface LoadMoreDataListener {
    void loadMoreData();
}

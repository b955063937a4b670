/*
 * A page consumes a back action when onBackPressed returns true.
 */
package com.example.finfs.xycz.Download.ui;

public interface BackEventHandler {
    boolean onBackPressed();
}

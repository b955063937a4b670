package com.example.finfs.xycz.numberprogress;

/**
 * <p>A {@link NumberProgressBar} progress listener</p>
 */
public interface OnProgressBarListener {

    /**
     * Developer can do something while progress change.
     * @param current current progress
     * @param max max progress
     */
    void onProgressChange(int current, int max);
}

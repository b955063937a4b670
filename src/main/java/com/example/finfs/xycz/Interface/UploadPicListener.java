package com.example.finfs.xycz.Interface;

/**
 * The server's answer to an avatar upload, with Constant.UPLOADFILE_SUCCESS or UPLOADFILE_FALSE.
 */
public interface UploadPicListener {
    void UploadPicResult(String data, int state);
}

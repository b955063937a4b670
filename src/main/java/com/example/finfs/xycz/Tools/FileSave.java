/*
 * Reads and writes whole UTF-8 text files by name in the app's private files directory;
 * getFileSaveTime gives the last-modified time in milliseconds, 0 when the file is missing.
 */
package com.example.finfs.xycz.Tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 缓存文件：保存、读取和保存时间，没有文件时时间为0
 */
public class FileSave {
    private final Context context;

    public FileSave(Context context) {
        this.context = context;
    }

    public void save(String fileName, String content) throws Exception {
        // MODE_PRIVATE replaces any earlier content of the file.
        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        out.write(content.getBytes("UTF-8"));
        out.close();
    }

    public String read(String fileName) throws Exception {
        FileInputStream in = context.openFileInput(fileName);
        // The buffer is sized from the file's length on disk, and the loop keeps reading until
        // that many bytes have arrived.
        byte[] data = new byte[(int) new File(context.getFilesDir(), fileName).length()];
        int read = 0;
        while (read < data.length) {
            read += in.read(data, read, data.length - read);
        }
        in.close();
        return new String(data, "UTF-8");
    }

    public long getFileSaveTime(String fileName) {
        return new File(context.getFilesDir(), fileName).lastModified();
    }
}

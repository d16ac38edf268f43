/*
 * Reports and clears the contents of the app cache directory by walking it recursively. One eager
 * instance is shared through getInstance, and both operations fetch the directory from
 * BaseApplication on each call.
 */
package com.zalmetec.sunny.util;

import com.zalmetec.sunny.config.BaseApplication;

import java.io.File;
import java.util.Locale;

/**
 * 本地缓存（应用缓存目录）大小与清理
 */
public class LocalFileManager {

    private static LocalFileManager instance = new LocalFileManager();

    public static LocalFileManager getInstance() {
        return instance;
    }

    public String getCacheSize() {
        long size = sizeOf(BaseApplication.getInstance().getCacheDir());
        // Below 1 MiB, whole kilobytes are shown and the remainder is truncated: 1500 bytes gives
        // 1 Kb, while 3145728 bytes gives 3.00 Mb.
        if (size < 1024 * 1024) {
            return size / 1024 + " Kb";
        }
        return String.format(Locale.CHINA, "%.2f Mb", size / 1024f / 1024f);
    }

    public void cleanCache() {
        delete(BaseApplication.getInstance().getCacheDir());
    }

    private long sizeOf(File f) {
        File[] files = f.listFiles();
        // listFiles is null for a plain file, so that file's length is counted; a directory adds
        // up the sizes of its children.
        if (files == null) {
            return f.length();
        }
        long size = 0;
        for (File child : files) {
            size += sizeOf(child);
        }
        return size;
    }

    /** 删除文件，保留目录 */
    private void delete(File f) {
        File[] files = f.listFiles();
        // Only entries without a listing are deleted, so folders such as those made by FileUtil
        // are left in place, empty.
        if (files == null) {
            f.delete();
            return;
        }
        for (File child : files) {
            delete(child);
        }
    }
}

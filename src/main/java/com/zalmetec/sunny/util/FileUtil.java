/*
 * Returns named subfolders of the app cache directory, creating them if absent, and ignores the
 * mkdirs result. Because the folders sit under getCacheDir, LocalFileManager counts them and
 * empties them.
 */
package com.zalmetec.sunny.util;

import com.zalmetec.sunny.config.BaseApplication;

import java.io.File;

public class FileUtil {

    /** 图片缓存目录 */
    public static File getImageCacheFile() {
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "images");
        dir.mkdirs();
        return dir;
    }

    /** 下载目录 */
    public static String getNetroidCachePath() {
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "download");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

/*
 * Shows short toasts on the application context, and formats epoch milliseconds in the default
 * time zone with Locale.CHINA.
 */
package com.zalmetec.sunny.util;

import android.widget.Toast;

import com.zalmetec.sunny.config.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtil {

    public static void toast(String msg) {
        Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 列表中的日期，如 2016-05-20 14:30 */
    public static String formatTime(long time) {
        // A fresh formatter on each call avoids sharing SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** 完整时间，如 2016-05-20 14:30:05 */
    public static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}

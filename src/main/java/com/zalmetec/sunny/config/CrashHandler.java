/*
 * Handles exceptions that no thread caught. init stores the context and remembers the current
 * default handler. uncaughtException writes a log file with the time, thread name and stack trace,
 * then hands the exception to that remembered handler. init does not register this handler itself.
 */
package com.zalmetec.sunny.config;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：写入 files/crash/crash-时间.log，再交给原处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        // 重复初始化时不把自己当作原处理器
        if (h != this) {
            mDefaultHandler = h;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            // The time inside the file is formatted text, while the file name uses epoch
            // milliseconds, which keeps names distinct and free of colons.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            PrintWriter pw = new PrintWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log"), "UTF-8");
            pw.println(time);
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no earlier handler, the exception stops here.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}

/*
 * Static settings shared across the app. UPLOAD is built from SERVER once, at class load, so
 * changing SERVER afterwards leaves UPLOAD as it was.
 */
package com.zalmetec.sunny.config;

/**
 * 全局配置
 */
public class Config {

    /** 服务器地址，可由系统属性 sunny.server 指定 */
    public static String SERVER = System.getProperty("sunny.server", "http://localhost:8765");
    /** 图片、文件地址 */
    public static String UPLOAD = SERVER + "/upload/";

    public static final String WX_APP_ID = "wx0000000000000000";

    private static final int ORG_ID = 1;

    /** 线程池大小，BaseApplication 按核数重设 */
    public static int THREAD_COUNT = 3;

    private static int localVersionCode;
    private static int serverVersionCode;
    private static String localVersionName;

    /**
     * Counts the processors visible to the Java runtime.
     */
    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getOrgId() {
        return ORG_ID;
    }

    public static void setLocalVersionCode(int code) {
        localVersionCode = code;
    }

    public static void setServerVersionCode(int code) {
        serverVersionCode = code;
    }

    public static void setLocalVersionName(String name) {
        localVersionName = name;
    }
}

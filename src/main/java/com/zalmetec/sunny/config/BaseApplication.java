/*
 * Application subclass that sets up process-wide services once, in a fixed order, when the app
 * starts. onCreate stores itself as the static instance, copies the package version into Config,
 * and sizes Config.THREAD_COUNT from the core count. It then starts the Baidu map SDK and push,
 * configures the shared ImageLoader, and installs the crash handler last. The order matters: the
 * image loader's thread pool reads THREAD_COUNT, so that value must be set before initImageLoader
 * runs. onLowMemory empties the image loader's memory cache.
 */
package com.zalmetec.sunny.config;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.zalmetec.sunny.util.FileUtil;
import com.zalmetec.sunny.util.JPushUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @Description: application基类
 */

public class BaseApplication extends Application{
    /**
     * Set at the start of onCreate, so getInstance returns null before the application has been
     * created.
     */
    private static BaseApplication instance;
    /**
     * Public and mutable: any code holding the application can read or replace it. It starts
     * empty.
     */
    public  String currAlias = "";

    @Override
    public void onCreate() {
        super.onCreate();
        //setup context
        instance = this;
        // Runs first so the version values are in Config before any later setup step.
        initApplication();
        // Example: 4 cores gives 8 threads. If the core count is 0, THREAD_COUNT keeps whatever
        // value it already had.
        if (Config.getNumCores() != 0) {
            Config.THREAD_COUNT = Config.getNumCores() * 2;
        }
        initBaiduMap();
        initJpushService(this);
        initImageLoader();
        //异常日志处理
        initCrash();
    }

    private void initBaiduMap() {
        SDKInitializer.initialize(this);
    }
    private void initCrash(){
        CrashHandler.getInstance().init(getApplicationContext());
        //设置当前Uncaught异常处理器为应用的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
    }

    private void initApplication() {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = getPackageManager().getPackageInfo(
                    getPackageName(),
                    0);
            // Uses flag 0, so only basic package details are requested.
            Config.setLocalVersionCode(pkgInfo.versionCode);
            // The server version code starts equal to the installed one, so the two compare equal
            // at startup.
            Config.setServerVersionCode(pkgInfo.versionCode);
            Config.setLocalVersionName(pkgInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the Config version values are left unchanged.
            e.printStackTrace();
        }

    }


    private void initImageLoader() {

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Images load on THREAD_COUNT threads at one priority below normal. In memory, each image
        // is kept at one size only, and at most 2,097,152 bytes are held, dropping the oldest
        // first. The disk cache has no size limit and names its files by MD5.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(Config.THREAD_COUNT)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new FIFOLimitedMemoryCache(2 * 1024 * 1024))//2M
                .discCache(new UnlimitedDiscCache(FileUtil.getImageCacheFile()))
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .build();
        imageLoader.init(config);
    }


    public static BaseApplication getInstance() {
        return instance;
    }


    private void initJpushService(Context context) {

        JPushUtil.initJPush(context);

        // Push debug logging is turned off once the push setup has been called.
        JPushInterface.setDebugMode(false);

    }


    @Override
    public void onLowMemory() {
        //清除图片内存缓存
        ImageLoader.getInstance().clearMemoryCache();
        super.onLowMemory();
    }



}

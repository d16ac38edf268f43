/*
 * Starts the JPush SDK with the given context through one static call.
 */
package com.zalmetec.sunny.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JPushUtil {

    public static void initJPush(Context context) {
        JPushInterface.init(context);
    }
}

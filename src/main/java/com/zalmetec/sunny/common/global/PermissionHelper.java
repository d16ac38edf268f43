/*
 * Gates activity launches on login. When a user is set, the intent is started directly. Otherwise
 * LoginActivity opens with a copy of the intent's extras, the target class name under
 * "orginalAction" and an action type that tells the login screen what to do afterwards.
 */
package com.zalmetec.sunny.common.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalmetec.sunny.module.mine.ui.LoginActivity;

/**
 * 需要登录的页面：已登录直接打开，否则先去登录，登录后由 LoginActivity 接着打开
 */
public class PermissionHelper {

    private static PermissionHelper helper = new PermissionHelper();

    public static PermissionHelper getHelper() {
        return helper;
    }

    public void startActivity(Context context, Intent intent) {
        if (LoginUserHelper.getHelper().isLogined()) {
            context.startActivity(intent);
        } else {
            toLogin(context, intent, 0);
        }
    }

    public void startActivityForResult(Context context, Intent intent, int requestCode) {
        // The context must be an Activity here, since only an Activity can start for a result.
        if (LoginUserHelper.getHelper().isLogined()) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            toLogin(context, intent, 1);
        }
    }

    /**
     * actionType 0: 登录后打开原页面；1: 不打开
     */
    private void toLogin(Context context, Intent intent, int actionType) {
        // The intent must name an explicit component, because the target class name is read from
        // getComponent; setClass changes only the copy.
        Intent login = new Intent(intent);
        login.setClass(context, LoginActivity.class);
        login.putExtra("orginalAction", intent.getComponent().getClassName());
        login.putExtra("actionType", actionType);
        context.startActivity(login);
    }
}

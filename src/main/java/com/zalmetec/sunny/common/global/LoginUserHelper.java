/*
 * Process-wide holder of the logged-in user: being logged in means a user object is set, and
 * logOut clears it. Nothing is persisted, so the state lasts only as long as the process. The gid
 * and order setters return the helper so calls can be chained.
 */
package com.zalmetec.sunny.common.global;

import com.zalmetec.sunny.module.mine.entity.CommonUser;

/**
 * 当前登录用户（内存保存）
 */
public class LoginUserHelper {

    private static LoginUserHelper helper = new LoginUserHelper();

    private CommonUser mUser;
    /** 正在充电的桩和订单 */
    private String currGid;
    private String orderNum;

    private LoginUserHelper() {
    }

    public static LoginUserHelper getHelper() {
        return helper;
    }

    public void setLoginUser(CommonUser user) {
        mUser = user;
    }

    public CommonUser getUserInfo() {
        return mUser;
    }

    public boolean isLogined() {
        return mUser != null;
    }

    public void logOut() {
        mUser = null;
    }

    public LoginUserHelper setCurrGid(String gid) {
        currGid = gid;
        return this;
    }

    public LoginUserHelper setOrderNum(String orderNum) {
        this.orderNum = orderNum;
        return this;
    }
}

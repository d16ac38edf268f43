/*
 * Callback for the result of assigning a push alias: success receives the alias, failure receives
 * nothing.
 */
package com.zalmetec.sunny.common.push;

/**
 * @Description: 处理极光推送分配别名的监听
 */

public interface PushAliasResetListener {
    void onSuccess(String alias);
    void onFail();


}

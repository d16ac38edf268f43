/*
 * Per-request options read by HttpConnection: whether to unwrap the reply, how long to cache a
 * GET, and how many times to retry. Setters return the policy so calls chain. getDefaultPolicy
 * makes a fresh object on each call, so changing one request's policy leaves other requests
 * untouched.
 */
package com.zalmetec.sunny.common.http;

/**
 * 请求策略
 */
public class RequestPolicy {

    /** true: 只回调 data；false: 回调整个应答 */
    boolean dataOnly = true;
    /** GET 应答缓存分钟数，0 不缓存 */
    int expireMinutes = 0;
    /** 网络错误重试次数 */
    int retryTime = 0;

    public static RequestPolicy getDefaultPolicy() {
        return new RequestPolicy();
    }

    public RequestPolicy setDataOnly(boolean dataOnly) {
        this.dataOnly = dataOnly;
        return this;
    }

    public RequestPolicy setExpireMinutes(int expireMinutes) {
        this.expireMinutes = expireMinutes;
        return this;
    }

    public RequestPolicy setRetryTime(int retryTime) {
        this.retryTime = retryTime;
        return this;
    }
}

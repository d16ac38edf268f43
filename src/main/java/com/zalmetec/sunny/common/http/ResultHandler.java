/*
 * Callbacks for HttpConnection, each empty by default; onProcess receives the bytes written so far
 * and the total length, which may be -1.
 */
package com.zalmetec.sunny.common.http;

/**
 * 请求回调，均在主线程执行，按需重写
 */
public abstract class ResultHandler {

    protected void onStart() {
    }

    protected void onSuccess(String response) {
    }

    protected void onFailure(String message) {
    }

    protected void onFinish() {
    }

    /** 下载进度 */
    protected void onProcess(long writeByte, long total) {
    }
}

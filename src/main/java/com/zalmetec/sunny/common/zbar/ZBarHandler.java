/*
 * Checks with the server whether a scanned charging pile can be used, then sends the user on from
 * there. handler builds a ResultHandler whose start and finish hooks show and dismiss a loading
 * dialog, then posts the pile id as JSON to charge/status. onSuccess reads the whole reply itself:
 * the succ flag, then a nested data string holding status and prices. Only status 90 leads to
 * ChargeTypeActivity. Every other outcome shows a Snackbar whose retry action opens the QR scanner
 * again. One shared instance is created lazily under a class-level lock.
 */
package com.zalmetec.sunny.common.zbar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.global.PermissionHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.RequestPolicy;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.ui.ChargeTypeActivity;
import com.zalmetec.sunny.util.UiUtil;
import com.mining.app.zxing.MipcaActivityCapture;

/** 
 * @file ZBarHandler.java
 * @brief  Java 处理扫描桩的工具列
 *  功能: 查看桩状态
 */

public class ZBarHandler {
    /**
     * Created on first call to getInstance and reused for every later call.
     */
    private static ZBarHandler instance;

    private ZBarHandler(){}

    public static ZBarHandler getInstance(){
        // Checking and assigning inside the lock stops two threads from each creating an instance.
        synchronized(ZBarHandler.class){
            if(instance == null)
                instance = new ZBarHandler();
            return instance;
        }
    }
    /**
     * @brief 执行查询电桩状态
     * @param gid 设备编号
     * @param c 当前面实例
     * @param v 当前点击按钮
     */
    public void handler(final String gid,final Context c,final View v){
        ResultHandler mHandler = new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                // Reads the full reply, because succ and data are both taken from this one object.
                JSONObject _json = JSON.parseObject(response);
                if (_json.getBoolean("succ")) {
                    String data = _json.getString("data");
                    if (data != null) {
                        // data comes back as a JSON string and needs a second parse to reach
                        // status and the two prices.
                        JSONObject _data = JSON.parseObject(data);
                        int status = _data.getInteger("status");
                        int hourPrice = _data.getInteger("hourPrice");
                        int degreePrice = _data.getInteger("degreePrice");

                        // Only status 90 opens the charge-type screen; anything else gets the Snackbar.
                        if (status == 90) {
                            Intent intent = new Intent(c,
                                    ChargeTypeActivity.class);
                            // The id goes to the server as a string but to the next screen as a
                            // long, so gid must parse as a decimal number. The keys match the ones
                            // ChargPileAdapter puts in its Bundle.
                            intent.putExtra("gid", Long.parseLong(gid));
                            intent.putExtra("hourPrice", hourPrice);
                            intent.putExtra("degreePrice", degreePrice);
                            PermissionHelper.getHelper().startActivity(c, intent);
                            return;
                        }
                    }
                }
                // Reached when succ is false, when data is null, or when status is anything other
                // than 90.
                Snackbar.make(v, "充电桩不可用或扫描异常", Snackbar.LENGTH_LONG).setAction("重试", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Retry opens the scanner with request code 0. The cast means c must be an
                        // Activity.
                        Intent intent = new Intent(c, MipcaActivityCapture.class);
                        //扫描二维码
                        ((Activity) c).startActivityForResult(intent,
                                0);

                    }
                }).show();
            }

            @Override
            protected void onFailure(String message) {
                // Only network failures end up here. A reply that arrives but refuses the pile
                // takes the Snackbar path above.
                UiUtil.toast(message);
            }

            @Override
            protected void onStart() {
                DialogHelper.showLoadingDialog(c, "查询桩是否可用...");
            }

            @Override
            protected void onFinish() {
                DialogHelper.dismiss();
            }
        };
        JSONObject js = new JSONObject();
        js.put("gid", gid);

        // The response handler is fully built before the request is sent, so onStart can show the
        // dialog as the request begins.
        HttpConnection.getConnection().httpPostViaJson("charge/status", js, mHandler,
                RequestPolicy.getDefaultPolicy().setDataOnly(false));

    }
}

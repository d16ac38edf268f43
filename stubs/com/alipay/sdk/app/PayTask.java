// Stand-in for the Alipay SDK's pay task: billing is not rebuilt, every payment ends cancelled.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    // The account check passes, so the payment is offered and then cancelled.
    public boolean checkAccountIfExist() {
        return true;
    }

    // 6001: the user cancelled.
    public String pay(String payInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}

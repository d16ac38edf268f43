/*
 * Pays through Alipay in two steps. pay posts the user token, price and device type to the server
 * and reads the order token from the body field of the reply. It builds the signed order string
 * with PayUtils from the given title and the content fixed at construction. AliPayTask then hands
 * that string to the Alipay SDK in the background and shows a toast for the outcome.
 */
package com.zalmetec.sunny.module.pay.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.pay.entity.AliPayToken;
import com.zalmetec.sunny.module.pay.entity.PayResult;
import com.zalmetec.sunny.module.pay.entity.PayUtils;

public class ALiPay implements IPayable {
	private String content;
	private Context mContext;

	/**
	 * context must be an Activity, because AliPayTask casts it for PayTask; content becomes the
	 * order body of every payment made by this instance.
	 */
	public ALiPay(Context context, String content) {
		mContext = context;
		this.content = content;
	}

	@Override
	public void pay(final String title, int price) {
		JSONObject params = new JSONObject();
		params.put("userToken",
				LoginUserHelper.getHelper().getUserInfo().token);
		params.put("money", price);
		params.put("deviceType", "2");
		HttpConnection.getConnection().httpPostViaJson("alipay/getParams",
				params, new ResultHandler() {

					@Override
					protected void onSuccess(String response) {
						String bodyJson = JSON.parseObject(response).getString(
								"body");
						AliPayToken token = JSONObject
								.parseObject(bodyJson, AliPayToken.class);
						String payInfo = PayUtils.getPayInfo(title, content,
								token);
						AliPayTask payTask = new AliPayTask();
						payTask.execute(payInfo);
					}

					@Override
					protected void onFailure(String message) {

					}
				});
	}

	class AliPayTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... info) {
			PayTask alipay = new PayTask((Activity) mContext);
			// Returns the SDK's raw result string, which onPostExecute parses back on the UI
			// thread.
			return alipay.pay(info[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			PayResult payResult = new PayResult(result);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// 9000 shows the success toast, 8000 the awaiting-confirmation toast, and any other
			// status, null included, the failure toast.
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
			}
		}

	}

}

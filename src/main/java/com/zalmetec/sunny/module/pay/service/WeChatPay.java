/*
 * Pays through WeChat. pay posts the user token, price and device type to pay/weiXinPay and parses
 * the body field of the reply into a WechatToken. excutePay copies that token into a PayReq and
 * sends it to the WeChat app. The server supplies every request field, sign included, so nothing
 * is signed on the device.
 */
package com.zalmetec.sunny.module.pay.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.BaseApplication;
import com.zalmetec.sunny.module.pay.entity.WechatToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatPay implements IPayable {

	/**
	 * Created without an app id; getAppSign registers the appid from each server token before the
	 * request goes out.
	 */
	final IWXAPI mPayClient;

	public WeChatPay() {
		mPayClient = WXAPIFactory.createWXAPI(BaseApplication.getInstance(),
				null);
	}

	@Override
	public void pay(String title, int price) {
		JSONObject params = new JSONObject();
		params.put("userToken",
				LoginUserHelper.getHelper().getUserInfo().token);
		params.put("money", price);
		params.put("deviceType", "2");
		HttpConnection.getConnection().httpPostViaJson("pay/weiXinPay",
				params, new ResultHandler() {

					@Override
					protected void onSuccess(String response) {
						String bodyJson = JSON.parseObject(response).getString(
								"body");
						WechatToken token = JSONObject
								.parseObject(bodyJson, WechatToken.class);
						excutePay(token);
					}

					@Override
					protected void onFailure(String message) {

					}
				});

	}

	private void excutePay(WechatToken token) {
		PayReq pr = getAppSign(token);
		mPayClient.sendReq(pr);
	}

	/**
	 * registerApp runs here, ahead of sendReq in excutePay, so the client is bound to this token's
	 * appid; the server's packages field maps to packageValue.
	 */
	private PayReq getAppSign(WechatToken token) {
		mPayClient.registerApp(token.appid);
		PayReq request = new PayReq();
		request.appId = token.appid;
		request.partnerId = token.mch_id;
		request.prepayId = token.prepayid;
		request.packageValue = token.packages;
		request.nonceStr = token.nonce_str;
		request.timeStamp = token.timestamp;
		request.sign = token.sign;
		return request;
	}

}

/*
 * Shows the outcome of a WeChat payment and, on success, fetches the order details from the
 * server. onCreate and onNewIntent both hand the incoming intent to the SDK's handleIntent, which
 * reports the payment result through onResp. A zero error code posts a message delayed by five
 * seconds; delayHandler then sends the prepay id and the user token to pay/queryWxOrder. mHandler
 * fills in or hides the two list items, and its onFinish closes the loading dialog opened in
 * onResp.
 */
package com.zalmetec.sunny.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.widget.ClickableListItem;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends ToolBarActivity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;

    private ClickableListItem mCliFlow, mCliCount;
    private TextView tvSuccess;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
    	// The views are looked up before handleIntent runs, because onResp writes to them.
    	api = WXAPIFactory.createWXAPI(this, Config.WX_APP_ID);
    	mCliFlow = (ClickableListItem) findViewById(R.id.cli_flow);
    	mCliCount = (ClickableListItem) findViewById(R.id.cli_count);
    	tvSuccess = (TextView) findViewById(R.id.tv_suc);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replacing the stored intent keeps getIntent in step with the result now being handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5 is the WeChat pay response type
		if (resp.getType() == 5) {
			// On -2 and on any unlisted code, both detail items are hidden, leaving only the
			// status text.
			if(resp.errCode == -2) {
				tvSuccess.setText("用户取消");
				mCliCount.setVisibility(View.GONE);
				mCliFlow.setVisibility(View.GONE);
			} else if(resp.errCode == 0){
				Bundle bundle = new Bundle();
				// toBundle copies the response fields into the bundle, where the prepay id can be
				// read under its SDK key.
				resp.toBundle(bundle);
				String prepayId = bundle.getString("_wxapi_payresp_prepayid");
				// query the order after a delay so the server has the payment result
				Message msg = delayHandler.obtainMessage();
				msg.what = 11;
				msg.obj = prepayId;
				// The loading dialog stays up through the five-second wait and the query, until
				// mHandler's onFinish dismisses it.
				delayHandler.sendMessageDelayed(msg, 5000);
				DialogHelper.showLoadingDialog(this);
			} else {
				tvSuccess.setText("未知错误");
				mCliCount.setVisibility(View.GONE);
				mCliFlow.setVisibility(View.GONE);
			}
			
		}
	}

	/**
	 * Created with no looper argument during construction on the UI thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler delayHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			String prepayId = (String) msg.obj;
			sendRequest(prepayId);
		}
	};
	
	private void sendRequest(String preId){
		JSONObject param = new JSONObject();
		param.put("prepay_id", preId);
		param.put("userToken",	LoginUserHelper.getHelper().getUserInfo().token);
		HttpConnection.getConnection().httpPostViaJson(
				"pay/queryWxOrder", param, mHandler);
	}
	
	
	private ResultHandler mHandler = new ResultHandler()  {
		
		@Override
		protected void onSuccess(String response) {
			try {
				// The body field holds a JSON string, so it is parsed a second time.
				String bodyJson = JSON.parseObject(response).getString("body");
				JSONObject _bodyjson = JSON.parseObject(bodyJson);
				mCliFlow.setSubTitle(_bodyjson.getString("out_trade_no"));
				// The amount is in hundredths; for example, 1250 becomes 12.5f and shows as "12.5
				// 元".
				mCliCount.setSubTitle(String.format("%s 元", _bodyjson.getInteger("money")/100f)
						);
			} catch (Exception e) {
				e.printStackTrace();
				tvSuccess.setText("充值成功");
				mCliCount.setVisibility(View.GONE);
				mCliFlow.setVisibility(View.GONE);
				
			}
		}

		@Override
		protected void onFailure(String message) {
			tvSuccess.setText("未知错误");
			mCliCount.setVisibility(View.GONE);
			mCliFlow.setVisibility(View.GONE);
		}

		@Override
		protected void onFinish() {
			DialogHelper.dismiss();
		}
	};
	
	
	@Override
	protected void initView() {}

	@Override
	protected String getTbTitle() {
		return "支付结果";
	}

}

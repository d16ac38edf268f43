package com.zalmetec.sunny.module.charge.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.service.ChargeStatusService;
import com.zalmetec.sunny.module.push.entity.MessageType;
import com.zalmetec.sunny.module.push.entity.PushMessage;

/**
 * After payment, OK asks the server to start the pile. On success it starts and binds
 * ChargeStatusService, which reports the start result through startSuccessOrFail.
 */
public class PaymentSuccedActivity extends ToolBarActivity  implements View.OnClickListener, ChargeStatusService.OnPileStatusChangedListener{
	
	/**
	 * Empty until the startup response supplies it; this is the value forwarded to the monitor
	 * screen.
	 */
	private String gid = "";
	private String orderNumber;
	
	private ChargeStatusService mBoundService;
	private boolean isBindedService = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_succ);
		// Order number from the "data" extra. It is sent in the startup request and passed on to
		// the service and the monitor screen.
		orderNumber = getIntent().getStringExtra("data");
	}
	
	@Override
	protected void onDestroy() {
		// Left before a start result: the connection is released here.
		if (isBindedService) {
			unbindService(mConnection);
			isBindedService = false;
		}
		super.onDestroy();
	}
	
	// 充电桩启动结果回调
	@Override
	public void startSuccessOrFail(boolean succ, String msg) {
		Log.e("flo", "回调------" + succ);
		if (succ) {
			Intent i = new Intent(this, ChargeMonitorActivity.class);
			i.putExtra("gid", gid);
			i.putExtra("orderNumber",orderNumber);
			// Unbind before leaving so the connection is released. The service was also started
			// with startService, so it keeps running for the monitor screen after the unbind.
			if (isBindedService) {
				unbindService(mConnection);
				isBindedService = false;
			}
			startActivity(i);
			finish();
		}else {
			DialogHelper.dismiss();
			DialogHelper.showDialog(this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 停止充电监听服务
					Intent stopIntent = new Intent(PaymentSuccedActivity.this, ChargeStatusService.class);
					// The service was both bound and started, so unbinding alone would leave it
					// running; stopService is needed as well.
					unbindService(mConnection);
					isBindedService = false;
					stopService(stopIntent);
					DialogHelper.dismiss();
					finish();
				}
			}, null, new String[]{"提示", TextUtils.isEmpty(msg) ? "充电桩启动失败，请重试" : msg});
		}
	}
	
	@Override
	protected void initView() {
		findViewById(R.id.btn_payment_ok).setOnClickListener(this);
	}

	@Override
	protected String getTbTitle() {
		return "支付成功";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_payment_ok:
				JSONObject js = new JSONObject();
				js.put("orderNumber", orderNumber);
				Log.e("flo", orderNumber);
				HttpConnection.getConnection().httpPostViaJson("charge/startup", js, startHandler);
				break;
		
			default:
				break;
		}
	}
	
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.e("flo", "service unbind");
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			// Results can only reach this screen once binding has completed, since the listener is
			// registered here.
			mBoundService = ((ChargeStatusService.ChargeStatusBinder)binder).getService();
			mBoundService.setOnPileStatusChangedListener(PaymentSuccedActivity.this);
			isBindedService = true;
		}
	};

	// 启动充电桩
	private ResultHandler startHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			try {
				// "body" holds a JSON string, so it is parsed a second time to read gid.
				String data = JSON.parseObject(response).getString("body");
				JSONObject _data = JSON.parseObject(data);
				gid = _data.getString("gid"); // 设备编号
				
				// 开始监听服务
				Intent statusService = new Intent(PaymentSuccedActivity.this, ChargeStatusService.class);
				statusService.putExtra("gid", gid);
				statusService.putExtra("orderNumber", orderNumber);
				// Started before binding so the service outlives this activity's binding.
				startService(statusService); // 打开服务
				
				Intent bindIntent = new Intent(PaymentSuccedActivity.this, ChargeStatusService.class);
				// The bindFlag extra is set on the bind intent only, not on the start intent.
				bindIntent.putExtra("bindFlag", ChargeStatusService.PILESTATUSFLAG);
				bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
				
			} catch (Exception e) {
				e.printStackTrace();
				onFailure("数据解析失败");
			}
		}

		@Override
		protected void onFailure(String message) {
			DialogHelper.dismiss();
			DialogHelper.showDialog(PaymentSuccedActivity.this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			}, null, new String[]{String.format("充电桩启动失败,请重试:(%s)", message)});
		}

		@Override
		protected void onStart() {
			// The loading dialog stays up through onFinish. It is only dismissed by a result
			// dialog or by leaving the screen.
			DialogHelper.showLoadingDialog(PaymentSuccedActivity.this);
		}

		@Override
		protected void onFinish() {
			
		}
		
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	// 消息处理
	@Deprecated
	public void handleMessage(MessageType messageType, PushMessage message) {
		switch (messageType) {
		case START_FAIL:
			DialogHelper.dismiss();
			DialogHelper.showDialog(PaymentSuccedActivity.this, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			}, null, new String[]{"充电桩启动失败，请重试。"});
			break;
		default:
			DialogHelper.dismiss();
			Intent i = new Intent(this, ChargeMonitorActivity.class);
			i.putExtra("gid", gid);
			i.putExtra("orderNumber",orderNumber);
			startActivity(i);
			finish();
			break;
		}
	}

}

/*
 * Monitors a running charge session identified by the gid and orderNumber extras. It binds
 * ChargeStatusService and shows time, energy and an estimated price on each status update. The
 * stop button posts a shutdown request. On success it unbinds and stops the service, shows a
 * settling dialog and schedules a forward to the order details after a delay. If a STOP_SUCC push
 * arrives first, the forward is cancelled and the balance screen opens with the figures from the
 * push. Each pause stores gid and orderNumber in the login helper.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.entity.ChargeStatus;
import com.zalmetec.sunny.module.charge.service.ChargeStatusService;
import com.zalmetec.sunny.module.mine.ui.OrderDetailsActivity;
import com.zalmetec.sunny.module.push.entity.ItfMessageSuscriber;
import com.zalmetec.sunny.module.push.entity.MessageType;
import com.zalmetec.sunny.module.push.entity.PushMessage;
import com.zalmetec.sunny.module.push.helper.PushMessagePubliser;
import com.zalmetec.sunny.util.UiUtil;
import com.zalmetec.sunny.widget.MonitorWidget;

import java.text.DecimalFormat;

/**
 * 充电状态界面
 */
public class ChargeMonitorActivity extends ToolBarActivity implements ItfMessageSuscriber, View.OnClickListener, ChargeStatusService.OnStatusChangedListener {
	private TextView mTime, mPower, mPrice;
	private String gid, orderNumber;
	private MonitorWidget mMonitor;
	private ChargeStatusService mBoundService;
	/**
	 * This is set once the service connects and cleared on unbind, so onDestroy unbinds only a
	 * connection still held.
	 */
	private boolean isBindedService = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_monitor);
		Intent gidIntent = getIntent();
		gid = gidIntent.getStringExtra("gid");
		orderNumber = gidIntent.getStringExtra("orderNumber");
		Log.e("flo", "获取orderNumber" + orderNumber);

		Intent bindIntent = new Intent(this, ChargeStatusService.class);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
		// The subscription lasts until onDestroy removes it, so a push can arrive after the stop
		// request.
		PushMessagePubliser.getPublisher().addSubsciber(this, MessageType.STOP_SUCC);
	}

	@Override
	protected void initView() {
		mTime = (TextView) findViewById(R.id.tv_state_time);
		mPower = (TextView) findViewById(R.id.tv_state_power);
		mPrice = (TextView) findViewById(R.id.tv_state_price);

		findViewById(R.id.btn_stop).setOnClickListener(this);
	}

	/**
	 * 绑定Service
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mBoundService = ((ChargeStatusService.ChargeStatusBinder) service).getService();
			// Status updates reach updateStatus only after this connection callback has run.
			mBoundService.setOnStatusChangedListener(ChargeMonitorActivity.this);
			isBindedService = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * 处理消息
	 */
	private Handler forwardHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The order number is passed under the key "orderId". This runs 3000 ms after the stop
			// request succeeds.
			Intent forwardIntent = new Intent(ChargeMonitorActivity.this, OrderDetailsActivity.class);
			forwardIntent.putExtra("orderId", orderNumber);
			finish();
			startActivity(forwardIntent);
			// The loading dialog is dismissed only after the order details screen has been
			// started.
			DialogHelper.dismiss();
		}
	};

	@Override
	public void handleMessage(MessageType messageType, PushMessage message) {

		switch (messageType) {
		case STOP_SUCC:
			DialogHelper.dismiss();
			String extra = message.getExtra();

			// If the extra does not parse to an object, -1 is passed on for power, time and money.
			JSONObject _json = JSONObject.parseObject(extra);

			int power = -1;
			int time = -1;
			int money = -1;

			if (_json != null) {
				// fastjson's getIntValue yields 0 for absent keys, so only a missing object gives
				// -1.
				power = _json.getIntValue("power");
				time = _json.getIntValue("time");
				money = _json.getIntValue("costMoney");
			}
			// The settling screen's pending forward to the order details is dropped.
			forwardHandler.removeMessages(0);

			Intent balaIntent = new Intent(this, ChargeBalanceActivity.class);
			balaIntent.putExtra("power", power);
			balaIntent.putExtra("time", time);
			balaIntent.putExtra("money", money);
			balaIntent.putExtra("orderNumber", orderNumber);
			startActivity(balaIntent);
			finish();

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Done on every pause, so the helper holds the current session whenever this screen leaves
		// the foreground.
		LoginUserHelper.getHelper().setCurrGid(gid).setOrderNum(orderNumber);
	}

	@Override
	protected void onDestroy() {
		PushMessagePubliser.getPublisher().removeSubscriber(this, MessageType.STOP_SUCC);
		if (isBindedService) {
			unbindService(mConnection);
			isBindedService = false;
		}

		super.onDestroy();
	}

	@Override
	public void updateStatus(ChargeStatus status) {

		DecimalFormat df = new DecimalFormat("######0.00");
		mTime.setText(String.format("%s分钟", status.time));
		// etp is in hundredths. For example, 250 shows as "2.50度".
		mPower.setText(String.format("%s度", df.format(status.etp / 100.00)));
		double power = status.etp / 100.00;
		// The price is 1.2 per unit of energy. For example, etp 250 gives 2.50 × 1.2 = "3.00元".
		mPrice.setText(String.format("%s元", df.format(1.2 * power)));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_stop:
			JSONObject js = new JSONObject();
			js.put("orderNumber", orderNumber);
			// Only the order number is sent. The reply is handled by stopHandler.
			HttpConnection.getConnection().httpPostViaJson("charge/shutdown", js, stopHandler);
			break;
		}

	}

	private ResultHandler stopHandler = new ResultHandler() {

		@Override
		protected void onStart() {
			// The loading dialog is shown when the request starts, and the failure path dismisses
			// it again.
			DialogHelper.showLoadingDialog(ChargeMonitorActivity.this);
		}

		@Override
		protected void onFailure(String message) {
			DialogHelper.dismiss();
			UiUtil.toast(message);
		}

		@Override
		protected void onSuccess(String response) {

			// The flag is cleared right after unbinding, so onDestroy does not unbind again.
			unbindService(mConnection);
			isBindedService = false;
			Intent statusService = new Intent(ChargeMonitorActivity.this, ChargeStatusService.class);
			// The service is stopped outright, and the returned flag is only logged.
			boolean flag = stopService(statusService);
			Log.e("flo", "停止service" + flag);
			DialogHelper.dismiss();
			DialogHelper.showLoadingDialog(ChargeMonitorActivity.this, "正在结算金额");
			// What-code 0 is the one that a STOP_SUCC push removes before opening the balance
			// screen.
			forwardHandler.sendEmptyMessageDelayed(0, 3000);
		}
	};

	@Override
	protected String getTbTitle() {
		return "充电状态";
	}
}

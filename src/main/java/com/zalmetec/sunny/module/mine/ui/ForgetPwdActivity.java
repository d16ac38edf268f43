/*
 * Resets a password using the mobile number and an SMS code. Tapping the code label starts a
 * 60-second countdown and posts the mobile number to the sms endpoint. TimeCount then relabels the
 * label each second and keeps it unclickable until the time is up. The toolbar action checks that
 * both password boxes are filled and equal, then posts the mobile number, code and new password
 * with mHandler. mHandler shows a loading dialog for the request and, on success, logs the current
 * user out and closes the screen.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.util.UiUtil;

public class ForgetPwdActivity extends ToolBarActivity {
	EditText et_mob;
	EditText et_new;
	EditText et_code;
	EditText et_checked;
	TextView tv_get;
	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
	}

	@Override
	protected void initView() {
		// initView looks up views by id, so the content view set in onCreate must already be in
		// place.
		et_mob = (EditText) findViewById(R.id.tv_change_mob);
		et_code = (EditText) findViewById(R.id.et_change_code);
		et_new = (EditText) findViewById(R.id.et_change_new);
		et_checked = (EditText) findViewById(R.id.et_change_checked);
		tv_get = (TextView) findViewById(R.id.tv_getcode);
		// 60000 ms in total, with a tick every 1000 ms.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		tv_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				//请求后台获取验证码
				if(!TextUtils.isEmpty(et_mob.getText().toString())){
					// The countdown starts before the request is sent and keeps running whether or
					// not the SMS request succeeds.
					time.start();
					JSONObject js = new JSONObject();
					js.put("mobile", et_mob.getText().toString());
					// The request also carries a fixed flag value of 2.
					js.put("flag","2");
					HttpConnection.getConnection().httpPostViaJson(
							"sms", js, smHandler);
				}else{
					UiUtil.toast("手机号不能为空");
				}
				
			}
		});
	}

	private final int BTN_SAVE = 12;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, BTN_SAVE, 1, "修改")
				.setIcon(
						getResources().getDrawable(
								R.drawable.ic_cab_done_holo_dark))
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case BTN_SAVE:
			// Checks run in order: new password, then confirmation, then equality. The first check
			// that fails focuses its box and nothing is sent.
			if (TextUtils.isEmpty(et_new.getText().toString())) {
				UiUtil.toast("请输入修改密码");
				et_new.requestFocus();
			} else if (TextUtils.isEmpty(et_checked.getText().toString())) {
				UiUtil.toast("请再次输入修改密码");
				et_checked.requestFocus();
			}else if(et_new.getText().toString().equals(et_checked.getText().toString())){
				JSONObject jo = new JSONObject();
				jo.put("mobile", et_mob.getText().toString());
				jo.put("securityCode", et_code.getText().toString());
				// Both boxes hold the same text at this point, so the confirmation value is the
				// new password.
				jo.put("newPwd", et_checked.getText().toString());
				HttpConnection.getConnection().httpPostViaJson(
						"/member/alter", jo, mHandler);
			}else {
				UiUtil.toast("输入不一致，请重新输入！");
				et_checked.requestFocus();
			}
			
			
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String getTbTitle() {
		return "忘记密码";
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that no more ticks write to the label after the screen is
		// destroyed.
		time.cancel();
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get.setText("获取验证码");
			// Once the time is up the label shows its prompt again and can be tapped for a new
			// code.
			tv_get.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get.setClickable(false);
			// Integer division drops the fraction: with 45300 ms left the label shows "45s".
			tv_get.setText(millisUntilFinished / 1000 + "s");
		}
	}

	private String data;

	private ResultHandler smHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			
			UiUtil.toast("发送成功，请耐心等候手机信息");
		}

		@Override
		protected void onFailure(String message) {
			UiUtil.toast("发送失败");
		}
	};
	
	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			UiUtil.toast("操作成功，请登录");
			// Ends the current session so the user has to sign in again with the new password.
			LoginUserHelper.getHelper().logOut();
			finish();
		}

		@Override
		protected void onFailure(String message) {
			UiUtil.toast(message);
		}

		@Override
		protected void onStart() {
			// The dialog shown here is dismissed in onFinish.
			DialogHelper.showLoadingDialog(ForgetPwdActivity.this, "正在修改密码...");
		}

		@Override
		protected void onFinish() {
			DialogHelper.dismiss();
		}
	};

}

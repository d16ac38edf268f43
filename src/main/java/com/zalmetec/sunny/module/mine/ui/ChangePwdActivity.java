/*
 * Resets the password with an SMS code for the mobile number passed in the "data" extra. Tapping
 * the get-code label starts a 60 second lockout and posts the number to "sms" with flag "2". The
 * toolbar save item checks both password fields, then posts mobile, code and new password to
 * "/member/alter". On success the user is logged out and sent to LoginActivity.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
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

public class ChangePwdActivity extends ToolBarActivity {

	EditText et_code, et_new, et_checked;
	TextView tv_get, tv_mob;

	private String data;
	private TimeCount time;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView shows this value in tv_mob and sends it as the mobile number.
		this.data = getIntent().getStringExtra("data");
		setContentView(R.layout.activity_change_pwd);
	}

	@Override
	protected void initView() {
		tv_mob = (TextView) findViewById(R.id.tv_change_mob);
		et_code = (EditText) findViewById(R.id.et_change_code);
		et_new = (EditText) findViewById(R.id.et_change_new);
		et_checked = (EditText) findViewById(R.id.et_change_checked);
		tv_mob.setText(data.toString());
		tv_get = (TextView) findViewById(R.id.tv_getcode);

		// 60000 ms in 1000 ms ticks; e.g. 59500 ms remaining shows "59s".
		time = new TimeCount(60000, 1000);
		tv_get.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The countdown starts before the request, so the label stays locked even when
				// sending fails.
				time.start();
				JSONObject js = new JSONObject();
				js.put("mobile", tv_mob.getText().toString());
				js.put("flag", "2");
				HttpConnection.getConnection().httpPostViaJson(
						"sms", js, smHandler);
			}
		});
	}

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

	/**
	 * Id given to the menu item in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private final int BTN_SAVE = 12;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case BTN_SAVE:
			// Checks run in order: empty new password, empty confirmation, then equality; the code
			// field is not checked here.
			if (TextUtils.isEmpty(et_new.getText().toString())) {
				UiUtil.toast("请输入修改密码");
				et_new.requestFocus();
			} else if (TextUtils.isEmpty(et_checked.getText().toString())) {
				UiUtil.toast("请再次输入修改密码");
				et_checked.requestFocus();
			} else if (et_new.getText().toString()
					.equals(et_checked.getText().toString())) {
				JSONObject jo = new JSONObject();
				jo.put("mobile", data);
				jo.put("securityCode", et_code.getText().toString());
				// Taken from the confirmation field, which equals et_new at this point.
				jo.put("newPwd", et_checked.getText().toString());
				HttpConnection.getConnection().httpPostViaJson(
						"/member/alter", jo, mHandler);
			} else {
				UiUtil.toast("输入不一致，请重新输入！");
				et_checked.requestFocus();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			UiUtil.toast("修改成功，请重新登录");
			// Logging out before opening LoginActivity means the login screen starts without the
			// old session.
			LoginUserHelper.getHelper().logOut();
			Intent i = new Intent(ChangePwdActivity.this, LoginActivity.class);
			startActivity(i);
			finish();
		}

		@Override
		protected void onFailure(String message) {
			UiUtil.toast(message);
		}

		@Override
		protected void onStart() {
			DialogHelper.showLoadingDialog(ChangePwdActivity.this, "正在修改密码...");
		}

		@Override
		protected void onFinish() {
			DialogHelper.dismiss();
		}

	};

	@Override
	protected String getTbTitle() {
		return "修改密码";
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks no longer touch tv_get after the activity is gone.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * onTick disables the label and shows whole seconds left; onFinish restores the prompt text
	 * and clickability.
	 */
	class TimeCount extends CountDownTimer {
		// 参数依次为总时长,和计时的时间间隔
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get.setText("获取验证码");
			tv_get.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get.setClickable(false);
			tv_get.setText(millisUntilFinished / 1000 + "s");
		}
	}

}

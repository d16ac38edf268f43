/*
 * Signs a user in with a mobile number and password, then returns to the screen that asked for the
 * login. The login button checks both fields and posts them. On success, mHandler turns the
 * response's body field into a CommonUser and stores it in LoginUserHelper. It then calls
 * handlerLogin to forward the original intent and records the login in the userInfo preferences.
 * The register and question links open their own screens.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.main.ui.MainActivity;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.util.UiUtil;

public class LoginActivity extends ToolBarActivity implements View.OnClickListener {
	private EditText etMobile;
	private EditText etPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		etMobile = (EditText) findViewById(R.id.et_login_mobile);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_question).setOnClickListener(this);
	}

	/**
	 * Reuses the intent that started this screen: its orginalAction extra names the class to open,
	 * and actionType decides whether to open it. A value of 0, which is also the default when the
	 * extra is absent, means start it.
	 */
	protected void handlerLogin() {
		try {
			Intent i = getIntent();
			Bundle extraBundle = i.getExtras();
			String clazzName = i.getStringExtra("orginalAction");
			int flag = i.getIntExtra("actionType", 0);

			Class actionC = Class.forName(clazzName);
			if (actionC == null) {
				actionC = MainActivity.class;
			}
			i.setClass(LoginActivity.this, actionC);
			// Copies the original extras back onto the intent, so the target screen receives what
			// was first passed in.
			i.putExtras(extraBundle);
			if (flag == 0) {
				startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected String getTbTitle() {
		return "登录";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			if (TextUtils.isEmpty(etMobile.getText().toString())) {
				UiUtil.toast("请输入手机号");
				etMobile.requestFocus();
			} else if (TextUtils.isEmpty(etPwd.getText().toString())) {
				UiUtil.toast("请输入密码");
				etPwd.requestFocus();
			} else {
				JSONObject jo = new JSONObject();
				jo.put("mobile", etMobile.getText().toString());
				jo.put("pwd", etPwd.getText().toString());
				HttpConnection.getConnection().httpPostViaJson(
						"member/login", jo, mHandler);
			}
			break;
		case R.id.tv_register:
			Intent intentRegister;
			intentRegister = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intentRegister);
			break;
		case R.id.tv_question:
			Intent forgetIntent = new Intent(this,ForgetPwdActivity.class);
			startActivity(forgetIntent);
			break;
		default:
			break;
		}
	}

	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			// The user object sits as JSON under the body field of the response.
			String userJson = JSON.parseObject(response).getString("body");
			CommonUser user = JSONObject.parseObject(userJson, CommonUser.class);
			LoginUserHelper.getHelper().setLoginUser(user);
			handlerLogin();
			// Runs after handlerLogin has already called finish(). commit() saves the logged-in
			// flag, the mobile number and the login time synchronously.
			SharedPreferences sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor=sharedPreferences.edit();
			editor.putBoolean("isLogined", true);
			editor.putString("account", user.mobile);
			editor.putLong("time",System.currentTimeMillis());
			editor.commit();
		}

		@Override
		protected void onFailure(String message) {
			UiUtil.toast(message);
		}

		@Override
		protected void onStart() {
			DialogHelper.showLoadingDialog(LoginActivity.this, "正在登录...");
		}

		@Override
		protected void onFinish() {
			DialogHelper.dismiss();
		}
	};
}

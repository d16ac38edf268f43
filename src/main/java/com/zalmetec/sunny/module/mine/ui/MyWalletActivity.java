/*
 * Shows the signed-in user's balance, with links to the account flow and recharge screens.
 * initView first displays the balance from the stored user, then posts the token to member/query.
 * mHandler rewrites the subtitle from the fresh user in the response body; on failure the stored
 * value stays. Both list items open their screens through PermissionHelper.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.global.PermissionHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.widget.ClickableListItem;


public class MyWalletActivity extends ToolBarActivity implements
		View.OnClickListener {
	ClickableListItem wallet_bal;
	ClickableListItem wallet_rec;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
	}

	@Override
	protected void initView() {
		wallet_bal = (ClickableListItem) findViewById(R.id.wallet_balance);
		wallet_rec = (ClickableListItem) findViewById(R.id.wallet_recharge);
		wallet_bal.setOnClickListener(this);
		wallet_rec.setOnClickListener(this);
		// Needs a logged-in user, because both the token and the first balance shown come from it.
		CommonUser user = LoginUserHelper.getHelper().getUserInfo();
		JSONObject jo = new JSONObject();
		jo.put("token", user.token);
		HttpConnection.getConnection().httpPostViaJson("member/query", jo,
				mHandler);
		// Money is held in hundredths, and dividing by 100.00 forces floating-point division. So
		// 1234 shows as 12.34, and 1200 as 12.0, before the unit.
		wallet_bal.setSubTitle(String.format("%s元", user.money/100.00));
	}

	@Override
	protected String getTbTitle() {
		return "我的钱包";
	}

	@Override
	public void onClick(View v) {
		Intent intentAccountFlow, intentRecharge;
		switch (v.getId()) {
		case R.id.wallet_balance:
			intentAccountFlow = new Intent(this, AccountFlowActivity.class);
			PermissionHelper.getHelper().startActivity(this, intentAccountFlow);
			break;
		case R.id.wallet_recharge:
			intentRecharge = new Intent(this, RechargeActivity.class);
			PermissionHelper.getHelper().startActivity(this, intentRecharge);
			break;
		}
	}

	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			String userJson = JSON.parseObject(response).getString("body");
			CommonUser user = JSONObject.parseObject(userJson, CommonUser.class);
			// Same formatting as in initView, applied to the refreshed value.
			wallet_bal.setSubTitle(String.format("%s元", user.money/100.00));
		}

		@Override
		protected void onFailure(String message) {
		}

	};
}

/*
 * Shows a charge settlement summary built from intent extras: energy, duration, cost, order number
 * and the logged-in user's mobile number. The single button closes the screen.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.widget.ClickableListItem;

import java.text.DecimalFormat;

/**
 * 结算界面
 */
public class ChargeBalanceActivity extends ToolBarActivity {
	ClickableListItem mUser, mOrder, mPower, mTime, mMoney;
	/**
	 * power and money arrive in hundredths. time is shown as it arrives, in minutes.
	 */
	int power, time, money;
	String orderNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
	}

	@Override
	protected void initView() {
		Intent i = getIntent();

		// Missing extras default to -1, which displays as "-0.01度", "-1分钟" and "-0.01元".
		power = i.getIntExtra("power", -1);
		time = i.getIntExtra("time", -1);
		money = i.getIntExtra("money", -1);
		orderNumber = i.getStringExtra("orderNumber");

		mUser = (ClickableListItem) findViewById(R.id.balance_user);
		mOrder = (ClickableListItem) findViewById(R.id.balance_order);
		mPower = (ClickableListItem) findViewById(R.id.balance_power);
		mTime = (ClickableListItem) findViewById(R.id.balance_time);
		mMoney = (ClickableListItem) findViewById(R.id.balance_money);

		DecimalFormat df = new DecimalFormat("0.00");
		// Energy is shown with two decimals. For example, 250 becomes "2.50度".
		mPower.setSubTitle(String.format("%s度", df.format(power / 100.0)));
		mTime.setSubTitle(String.format("%s分钟", time));
		mOrder.setSubTitle(orderNumber);
		// Money is in fen. For example, 1481 shows as "14.81元".
		mMoney.setSubTitle(String.format("%s元", df.format(money / 100.0)));

		// The user is dereferenced directly, so this screen expects a logged-in user with stored
		// info.
		CommonUser user = LoginUserHelper.getHelper().getUserInfo();
		mUser.setSubTitle(user.mobile);

		findViewById(R.id.btn_balance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing is the only action, and no result is returned to the caller.
				finish();
			}
		});
	}

	@Override
	protected String getTbTitle() {
		return "充电结算";
	}
}

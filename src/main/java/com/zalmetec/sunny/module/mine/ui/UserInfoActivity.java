/*
 * Fills three ClickableListItem rows and a round head image from the CommonUser held by
 * LoginUserHelper, and routes taps to edit screens. Nickname and sex taps go through modify, which
 * opens the editor for a result; onActivityResult then copies the returned text into both the
 * shared user and the matching row. The password row opens ChangePwdActivity. The mobile row gets
 * no click listener, so it is display only.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.widget.CircleImageView;
import com.zalmetec.sunny.widget.ClickableListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人信息：昵称和性别由ProfileModifyActivity修改，结果写回LoginUserHelper中的用户
 */
public class UserInfoActivity extends ToolBarActivity implements
		View.OnClickListener {

	private ClickableListItem cliNick, cliMobile, cliSex;

	/**
	 * The default head is shown while the image loads and when the URL is empty; loaded images are
	 * cached on disc.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.default_head)
			.showStubImage(R.drawable.default_head).cacheOnDisc().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
	}

	@Override
	protected void initView() {
		// getUserInfo is dereferenced with no null check, so a user must be stored before this
		// runs.
		CommonUser user = LoginUserHelper.getHelper().getUserInfo();
		CircleImageView imgHead = (CircleImageView) findViewById(R.id.img_user_head);
		cliNick = (ClickableListItem) findViewById(R.id.cli_user_nick);
		cliMobile = (ClickableListItem) findViewById(R.id.cli_user_mobile);
		cliSex = (ClickableListItem) findViewById(R.id.cli_user_sex);
		cliNick.setOnClickListener(this);
		cliSex.setOnClickListener(this);
		findViewById(R.id.cli_user_pwd).setOnClickListener(this);
		// headImage is appended to Config.UPLOAD to form the image URL.
		ImageLoader.getInstance().displayImage(Config.UPLOAD + user.headImage,
				imgHead, mOptions);
		cliNick.setSubTitle(user.nickName);
		cliMobile.setSubTitle(user.mobile);
		cliSex.setSubTitle(user.sex);
	}

	@Override
	protected String getTbTitle() {
		return "个人信息";
	}

	@Override
	public void onClick(View v) {
		// The user is read on each tap rather than cached, so edits already written back by
		// onActivityResult are passed on.
		CommonUser user = LoginUserHelper.getHelper().getUserInfo();
		switch (v.getId()) {
		case R.id.cli_user_nick:
			modify(ProfileModifyActivity.NICK_NAME, user.nickName);
			break;
		case R.id.cli_user_sex:
			modify(ProfileModifyActivity.SEX, user.sex);
			break;
		case R.id.cli_user_pwd:
			Intent pwdIntent = new Intent(this, ChangePwdActivity.class);
			pwdIntent.putExtra("data", user.mobile);
			startActivity(pwdIntent);
			break;
		}
	}

	/**
	 * type serves as both the extra and the request code.
	 */
	private void modify(int type, String data) {
		Intent intent = new Intent(this, ProfileModifyActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("data", data);
		startActivityForResult(intent, type);
	}

	/**
	 * ProfileModifyActivity returns its type as the result code and the new value as "result".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CommonUser user = LoginUserHelper.getHelper().getUserInfo();
		// Branches on resultCode, not requestCode; a code that matches neither constant leaves the
		// user and the rows unchanged.
		switch (resultCode) {
		case ProfileModifyActivity.NICK_NAME:
			// Writes into the shared user object in place, so later reads through LoginUserHelper
			// see the new nickname.
			user.nickName = data.getStringExtra("result");
			cliNick.setSubTitle(user.nickName);
			break;
		case ProfileModifyActivity.SEX:
			user.sex = data.getStringExtra("result");
			cliSex.setSubTitle(user.sex);
			break;
		}
	}
}

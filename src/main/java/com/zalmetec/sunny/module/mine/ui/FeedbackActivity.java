/*
 * Sends the text typed into the feedback box to the server as the signed-in user. The toolbar gets
 * one action item whose id is BTN_SAVE. Selecting it checks the box, builds a JSON body from the
 * stored user's token and the message, and posts it with mHandler as the callback. On success the
 * screen closes; on failure a toast is shown and the screen stays open with its text still in the
 * box.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.util.UiUtil;

public class FeedbackActivity extends ToolBarActivity {
	EditText et_msg;
	Button btn_config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
	}

	/**
	 * Menu item id used both by onCreateOptionsMenu and by the case in onOptionsItemSelected, so
	 * the two must keep the same value.
	 */
	private final int BTN_SAVE = 11;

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
			// An empty box shows a toast and sends nothing.
			if (TextUtils.isEmpty(et_msg.getText())) {
				UiUtil.toast("请填写反馈内容");
			} else {
				// Needs a logged-in user in LoginUserHelper, because the token read here
				// identifies who sent the feedback.
				CommonUser user = LoginUserHelper.getHelper().getUserInfo();
				JSONObject js = new JSONObject();
				js.put("token", user.token); 
				js.put("msg", et_msg.getText().toString());
				HttpConnection.getConnection().httpPostViaJson(
						"/member/feedBack", js, mHandler);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initView() {
		et_msg = (EditText) findViewById(R.id.fb_msg);
	}

	@Override
	protected String getTbTitle() {
		return "意见反馈";
	}

	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			UiUtil.toast("反馈信息成功");
			finish();
		}

		@Override
		protected void onFailure(String message) {
			UiUtil.toast("反馈信息失败了");
		}
	};

}

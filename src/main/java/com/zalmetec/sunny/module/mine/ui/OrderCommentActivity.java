/*
 * Lets the user rate an order and comment on it. onCreate reads the order number and station id
 * from the starting intent. initView wires the rating bar so its value, doubled, appears as a
 * score. The toolbar action requires non-empty text, then posts the token, station, doubled
 * rating, text, order number and local IP address to comment/save with mHandler. mHandler closes
 * the screen on success and shows a toast on failure.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.RequestPolicy;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.util.NetUtil;
import com.zalmetec.sunny.util.UiUtil;

public class OrderCommentActivity extends ToolBarActivity {

	EditText et_com;
	TextView tv_score;
	RatingBar rb_comment;
	TextView comment_flag;
	String orderNumber;
	String stationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_order_comment);
		Intent in = getIntent();
		orderNumber = in.getStringExtra("orderNumber");
		// The intent extra key is stationID, while the JSON field sent later is stationId.
		stationId = in.getStringExtra("stationID");
	}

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
			if (TextUtils.isEmpty(et_com.getText())) {
				UiUtil.toast("评论内容不能为空");
			} else {
				CommonUser user = LoginUserHelper.getHelper().getUserInfo();
				JSONObject js = new JSONObject();
				js.put("token", user.token);
				js.put("stationId", stationId);
				// The stars are doubled before sending: a rating of 3.5 sends 7.0.
				js.put("starCount", rb_comment.getRating() * 2);
				js.put("msg", et_com.getText().toString());
				js.put("orderNumber", orderNumber);
				js.put("ipAddr",
						NetUtil.getLocalIpAddress(getApplicationContext()));
				// Unlike the other posts, this one passes the default RequestPolicy with
				// setDataOnly(false).
				HttpConnection
						.getConnection()
						.httpPostViaJson(
								"/comment/save",
								js,
								mHandler,
								RequestPolicy.getDefaultPolicy().setDataOnly(
										false));
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void initView() {
		et_com = (EditText) findViewById(R.id.dt_comment);
		rb_comment = (RatingBar) findViewById(R.id.rb_star);
		tv_score = (TextView) findViewById(R.id.tv_score);
		rb_comment.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Uses the same doubling as the request, cut to an int: 3.5 stars shows 7,
				// followed by the score unit.
				tv_score.setText(new StringBuilder(String
						.valueOf((int) (rb_comment.getRating() * 2))).append(
						"分").toString());
			}
		});
	}

	@Override
	protected String getTbTitle() {
		return "评论";
	}

	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			JSON.parseObject(response);
			UiUtil.toast("评论成功！");
			finish();
		}

		@Override
		protected void onFailure(String message) {
			UiUtil.toast("评论失败");
		}
	};

}

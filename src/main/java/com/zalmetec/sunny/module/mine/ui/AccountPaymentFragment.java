/*
 * Pages the logged-in user's consumption records. sendRequest issues a GET to member/detail with
 * record type "2", and mHandler turns the reply into a list plus the head's total, handing both
 * back through pushMessage.
 */
package com.zalmetec.sunny.module.mine.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.base.BaseRecyclerFragment;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.mine.adapter.AccountPaymentAdapter;
import com.zalmetec.sunny.module.mine.entity.AccountFlow;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 */
public class AccountPaymentFragment extends BaseRecyclerFragment<AccountFlow, AccountPaymentAdapter> {

	@Override
	protected void sendRequest(int startIndex) {
		CommonUser user = LoginUserHelper.getHelper().getUserInfo();
		// Path arguments in order: token, record type, page size, start index.
		HttpConnection.getConnection().httpGet("member/detail",
				mHandler,String.valueOf(user.token),"2",String.valueOf(pageSize),String.valueOf(startIndex));
	}
	
	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			try {
				JSONObject _json = JSON.parseObject(response);
				String flowJson = _json.getString("body");
				String head = _json.getString("head");
				int total = JSON.parseObject(head).getInteger("total");
				List<AccountFlow> data = JSONObject.parseArray(flowJson, AccountFlow.class);
				pushMessage(MSG_SUCC,total,data);
			} catch (Exception e) {
				// A malformed reply is still reported as success with total 0 and an empty list,
				// so the screen shows no records rather than an error.
				pushMessage(MSG_SUCC,0,new ArrayList<AccountFlow>());
				e.printStackTrace();
			}
			
		}

		@Override
		protected void onFailure(String message) {
			// A network failure posts MSG_FAIL with no data and toasts a generic message.
			pushMessage(MSG_FAIL, 0);
			UiUtil.toast("获取信息失败");
		}
	};

	@Override
	protected AccountPaymentAdapter getAdapter() {
		return new AccountPaymentAdapter(getActivity());
	}

}

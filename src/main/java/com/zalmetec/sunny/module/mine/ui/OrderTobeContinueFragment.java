/*
 * Lists the user's orders that are awaiting renewal, fetched page by page from findOrderList with
 * status code "1". The base fragment supplies pageSize, and the start index arrives in
 * sendRequest. The handler answers with MSG_SUCC carrying the total and the page's list, or with
 * MSG_FAIL plus a toast when the request fails.
 */
package com.zalmetec.sunny.module.mine.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.base.BaseRecyclerFragment;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.mine.adapter.OrderAdapter;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.module.mine.entity.OrderInfo;
import com.zalmetec.sunny.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待续订订单
 */
public class OrderTobeContinueFragment extends BaseRecyclerFragment<OrderInfo,OrderAdapter> {
    private ResultHandler mHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            try {
                // Both "head" and "body" must be present. Any exception here, including null total
                // unboxing, falls back to a success with total 0 and an empty list.
                JSONObject _json = JSON.parseObject(response);
                String orderjson = _json.getString("body");
                String head = _json.getString("head");
                int total =  JSON.parseObject(head).getInteger("total");
                List<OrderInfo> data = JSONObject.parseArray(orderjson, OrderInfo.class);
                pushMessage(MSG_SUCC,total,data);
            } catch (Exception e) {
                pushMessage(MSG_SUCC,0,new ArrayList<OrderInfo>());
                e.printStackTrace();
            }
        }

        @Override
        protected void onFailure(String message) {
            pushMessage(MSG_FAIL,0);
            // Unlike the sibling order lists, a failed request also tells the user with a toast.
            UiUtil.toast("获取信息失败");
        }
    };

    @Override
    protected OrderAdapter getAdapter() {
        return new OrderAdapter(getActivity());
    }

    @Override
    protected void sendRequest(int startIndex) {
        // Token comes from the logged-in user and must not be missing. The trailing arguments are
        // page size and the start index given by the base class.
        CommonUser user = LoginUserHelper.getHelper().getUserInfo();
        HttpConnection.getConnection().httpGet("findOrderList",
                mHandler,String.valueOf(user.token), "1", String.valueOf(pageSize), String.valueOf(startIndex));
    }
}

/*
 * Shows the full order list, requested from findOrderList with status code "3". The base fragment
 * drives paging through sendRequest(startIndex). The handler parses "head.total" and the "body"
 * array and posts them with MSG_SUCC, or posts MSG_FAIL when the request fails.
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

import java.util.ArrayList;
import java.util.List;

public class OrderTotalFragment extends BaseRecyclerFragment<OrderInfo,OrderAdapter> {
    private ResultHandler mHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            try {
                // A malformed reply does not surface as an error: the catch posts MSG_SUCC with
                // total 0 and an empty list. For example, a missing "total" makes int unboxing
                // throw.
                JSONObject _json = JSON.parseObject(response);
                String orderjson = _json.getString("body");
                List<OrderInfo> data = JSONObject.parseArray(orderjson, OrderInfo.class);
                String head = _json.getString("head");
                int total =  JSON.parseObject(head).getInteger("total");
                pushMessage(MSG_SUCC,total,data);
            } catch (Exception e) {
                pushMessage(MSG_SUCC,0,new ArrayList<OrderInfo>());
                e.printStackTrace();
            }
        }

        @Override
        protected void onFailure(String message) {
            pushMessage(MSG_FAIL,0);
        }
    };

    @Override
    protected OrderAdapter getAdapter() {
        return new OrderAdapter(getActivity());
    }

    @Override
    protected void sendRequest(int startIndex) {
        // Parameters are token, status "3", page size and start index, in that order, and user
        // must be non-null.
        CommonUser user = LoginUserHelper.getHelper().getUserInfo();
        HttpConnection.getConnection().httpGet("findOrderList",
                mHandler,String.valueOf(user.token), "3", String.valueOf(pageSize), String.valueOf(startIndex));
    }
}

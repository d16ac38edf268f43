/*
 * Pages through the comments of one station in a list. The base class calls sendRequest with a
 * start index, and sendRequest requests comment/list for the station id in the hosting activity's
 * Intent. mHandler parses the total from head.total and the comments from body, then posts them
 * with pushMessage.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.base.BaseRecyclerFragment;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.adapter.CommentAdapter;
import com.zalmetec.sunny.module.charge.entity.CommentList;
import com.zalmetec.sunny.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseRecyclerFragment<CommentList, CommentAdapter> {

    long stationId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected CommentAdapter getAdapter() {
        return new CommentAdapter(getActivity());
    }

    private ResultHandler mHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            try {
                JSONObject json = JSON.parseObject(response);
                String clJson = json.getString("body");
                String head = json.getString("head");
                // The total comes from head.total. A missing head or total throws here and goes to
                // the catch.
                int total = JSON.parseObject(head).getInteger("total");
                List<CommentList> data = JSONObject.parseArray(clJson, CommentList.class);
                pushMessage(MSG_SUCC, total, data);
            } catch (Exception e) {
                // Parse errors post an empty successful page, while network failures post MSG_FAIL
                // and show a toast.
                pushMessage(MSG_SUCC, 0, new ArrayList<CommentList>());
                e.printStackTrace();
            }
        }

        @Override
        protected void onFailure(String message) {
            pushMessage(MSG_FAIL, 0);
            UiUtil.toast("获取评论列表失败！");
        }
    };

    @Override
    protected void sendRequest(int startIndex) {
        // Read again on every page request. It is -1 when the Intent has no stationId, and -1 is
        // then sent as the id.
        stationId = getActivity().getIntent().getLongExtra("stationId", -1);
        HttpConnection.getConnection().httpGet("comment/list", mHandler, String.valueOf(stationId),
                String.valueOf(pageSize), String.valueOf(startIndex));
    }

}

package com.zalmetec.sunny.module.charge.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.base.BaseRecyclerFragment;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.main.adapter.PileInfoAdapter;
import com.zalmetec.sunny.module.mine.entity.CommonUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人收藏
 */
public class PileStationFragment extends BaseRecyclerFragment<PileStation, PileInfoAdapter>{
	// 用户信息
	private CommonUser user;
	
	private int mPageSize = 30;
	private int mPageIndex = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// onMove returns false, so rows cannot be reordered by dragging.
		new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(layout, layout){

			@Override
			public void onSwiped(RecyclerView.ViewHolder vh, int arg1) {
				vh.getAdapterPosition();
			}

			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder arg1,
					RecyclerView.ViewHolder arg2) {
				return false;
			}
			
		});
		return v;
	}
	
	@Override
	protected PileInfoAdapter getAdapter() {
		return new PileInfoAdapter(getActivity());
	}

	@Override
	protected void sendRequest(int startIndex) {
		user = LoginUserHelper.getHelper().getUserInfo();
		
		// Query arguments go in the order page size, page index, user token.
		HttpConnection.getConnection().httpGet("pileStation/collectList", mHandler, String.valueOf(mPageSize), String.valueOf(startIndex), String.valueOf(user.token));
		
	}
	
	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			try {
				JSONObject _json = JSON.parseObject(response);
				String stationJson = _json.getString("body");
				String head = _json.getString("head");
				// totalPage is read from "head" and posted with the list under MSG_SUCC.
				int total = JSON.parseObject(head).getInteger("totalPage");
				List<PileStation> data = JSONObject.parseArray(stationJson, PileStation.class);
				pushMessage(MSG_SUCC, total, data);
			} catch (Exception e) {
				// On a parse error, an empty list is posted under the same code with total 0, so
				// the list still finishes loading.
				pushMessage(MSG_SUCC,0,new ArrayList<PileStation>());
				e.printStackTrace();
			}
			
		}

		@Override
		protected void onFailure(String message) {
			// A request failure posts MSG_FAIL with no data.
			pushMessage(MSG_FAIL, 0);
		}
		
	};

}

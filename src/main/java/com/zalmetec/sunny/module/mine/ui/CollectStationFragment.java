/*
 * Lists the user's saved stations 30 per page and deletes one when its row is swiped left or
 * right. sendRequest asks pileStation/collectList for a page, and mHandler parses the body into
 * PileStation items and reads "totalPage" from the head. The swipe callback posts the station id
 * and token to pileStation/delete. Success removes the row; failure rebinds it so it slides back.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.base.BaseRecyclerFragment;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.mine.adapter.CollectAdapter;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的站点列表
 */
public class CollectStationFragment extends BaseRecyclerFragment<PileStation, CollectAdapter> {

	/**
	 * Page size sent with this fragment's request instead of the base class value.
	 */
	private int mPageSize = 30;
	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			try {
				JSONObject _json = JSON.parseObject(response);
				String stationJson = _json.getString("body");
				String head = _json.getString("head");
				// Reads the page count rather than a record total, yet passes it in the same
				// pushMessage slot.
				int total = JSON.parseObject(head).getInteger("totalPage");
				List<PileStation> data = JSONObject.parseArray(stationJson, PileStation.class);
				pushMessage(MSG_SUCC,total,data);
			} catch (Exception e) {
				// Unlike the account fragments, a parse failure is reported as MSG_FAIL.
				pushMessage(MSG_FAIL,0,new ArrayList<PileStation>());
			}
			
		}

		@Override
		protected void onFailure(String message) {
			pushMessage(MSG_FAIL, 0);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// Drag flags 0 disable reordering; only horizontal swipes are handled.
		ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
			
			@Override
			public boolean onMove(RecyclerView recyclerView,
					RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				return false;
			}
			
			@Override
			public void onSwiped(RecyclerView.ViewHolder vh, int direction) {
				CommonUser user = LoginUserHelper.getHelper().getUserInfo();
				// Captured once so both reply callbacks act on the row that was swiped.
				final int position = vh.getAdapterPosition();
				JSONObject js = new JSONObject();
				js.put("stationId", mAdapter.getItem(position).getId());
				js.put("token", user.token);
				HttpConnection.getConnection().httpPostViaJson("pileStation/delete", js, new ResultHandler() {
					
					@Override
					protected void onSuccess(String response) {
						UiUtil.toast("删除成功");
						DialogHelper.dismiss();
						// The data removal must come before notifyItemRemoved so the adapter count
						// matches the animation.
						mAdapter.removeAtIndex(position);
						mAdapter.notifyItemRemoved(position);
					}
					
					@Override
					protected void onFailure(String message) {
						UiUtil.toast("删除失败");
						// Rebinding the swiped row makes it reappear in place.
						mAdapter.notifyItemChanged(position);
					}
				});
			}
		});
		helper.attachToRecyclerView(mSwiperefreshRecyclerView.getRecyclerView());
		return v;
	}

	@Override
	protected CollectAdapter getAdapter() {
		return new CollectAdapter(getActivity());
	}


	@Override
	protected void sendRequest(int startIndex) {
		CommonUser user = LoginUserHelper.getHelper().getUserInfo();
		// Arguments here are page size, base-class pageIndex and token; startIndex is not sent.
		HttpConnection.getConnection().httpGet("pileStation/collectList",
				mHandler,String.valueOf(mPageSize),String.valueOf(pageIndex),String.valueOf(user.token));
	}
}

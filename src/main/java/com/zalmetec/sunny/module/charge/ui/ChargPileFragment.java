/*
 * Lists the charge piles of one station, taken from the "station" extra of the host activity's
 * intent. Pages are fetched through the base list fragment, and each parsed response is handed
 * back with pushMessage. The last parsed list is kept in data. sortDes and sortAs reorder it in
 * place by type, fliter shows only piles whose status is 90, and unfliter shows the full list
 * again. All four do nothing until a response has been parsed.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.base.BaseListFragment;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.charge.adapter.ChargPileAdapter;
import com.zalmetec.sunny.module.charge.entity.ChargPile;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.util.UiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChargPileFragment extends BaseListFragment<ChargPile, ChargPileAdapter> {
	private PileStation ps;
	List<ChargPile> data, BufferList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		// ps is read before the base view is built. sendRequest dereferences it for the station
		// id, so it must be set before any request is sent.
		ps = (PileStation) getActivity().getIntent().getSerializableExtra("station");
		return super.onCreateView(inflater, viewGroup, bundle);
	}

	@Override
	protected ChargPileAdapter getAdapter() {
		return new ChargPileAdapter(getActivity());
	}

	@Override
	protected void sendRequest(int startIndex) {
		// The station id, "100" and the start index are passed to httpGet as strings, in that
		// order.
		HttpConnection.getConnection().httpGet("pile/listPile", mHandler, String.valueOf(ps.getId()), "100", String.valueOf(startIndex));

	}

	private ResultHandler mHandler = new ResultHandler() {
		@Override
		protected void onSuccess(String response) {
			try {
				JSONObject _json = JSON.parseObject(response);
				String cpJson = _json.getString("body");
				String head = _json.getString("head");
				// head is itself a JSON string, so it is parsed a second time. For example,
				// {"head":{"totalPage":3},"body":[...]} gives total 3.
				int total = JSON.parseObject(head).getInteger("totalPage");
				// data is replaced on every response, so sorting and filtering act only on the
				// most recently received list.
				data = JSONObject.parseArray(cpJson, ChargPile.class);
				pushMessage(MSG_SUCC, total, data);
			} catch (Exception e) {
				// A parse failure still pushes MSG_SUCC, with total 0 and an empty list, not
				// MSG_FAIL.
				pushMessage(MSG_SUCC, 0, new ArrayList<ChargPile>());
				e.printStackTrace();
			}
		}

		@Override
		protected void onFailure(String message) {
			pushMessage(MSG_FAIL, 0);
			UiUtil.toast("获取失败");
		}
	};
	
	public void sortDes(){
		if (data != null) {
			// Sorting changes the order of data itself, so a later unfliter shows the sorted
			// order.
			Collections.sort(data, new Comparator<ChargPile>() {
				public int compare(ChargPile cp1, ChargPile cp2) {
					// Lower type comes first. For example, types 2, 1, 3 become 1, 2, 3. Types are
					// compared by int subtraction.
					return cp1.type - cp2.type;
				}
			});
			mAdapter.setList(data);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void sortAs(){
		if (data != null) {
			Collections.sort(data, new Comparator<ChargPile>() {
				public int compare(ChargPile cp1, ChargPile cp2) {
					// The operands are reversed, so higher type comes first. For example, types 2,
					// 1, 3 become 3, 2, 1.
					return cp2.type - cp1.type;
				}
			});
			mAdapter.setList(data);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void fliter(){
		if (data != null) {
			// A new list is built on every call and data is left whole, which is what lets
			// unfliter restore every pile.
			BufferList = new ArrayList<>();
			for (ChargPile chargPile : data) {
				if (chargPile.status == 90) {
					BufferList.add(chargPile);
				}
			}
			mAdapter.setList(BufferList);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void unfliter(){
		if (data != null) {
			// This shows the unfiltered list again, in whatever order the last sort left it.
			mAdapter.setList(data);
			mAdapter.notifyDataSetChanged();
		}
	}

}

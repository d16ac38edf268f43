/*
 * Hosts a map and a list of charge stations as child fragments and shows one at a time. On view
 * creation it subscribes to location updates and triggers a fix. A fix, or a location timeout,
 * sends a request for stations near the last known coordinates. Each parsed result, or failure,
 * goes to both children through onSuccess and onFail. update lets other code push a station list
 * to both children the same way. The location subscription is removed in onDestroyView.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.DefaultFragment;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.common.global.LocationPublisher;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.entity.PileStation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Container， 用来容纳Map和List，用来与活动中的其他组件进行交流
 */
public class ChargeContainerFragment extends DefaultFragment implements LocationHelper.LocationReceiver {
	/**
	 * update refills this list in place, while a network response replaces it with a newly parsed
	 * list.
	 */
	private List<PileStation> mData = new ArrayList<>();
	/**
	 * No code here changes these, so every request asks for page 1 with size 10.
	 */
	private int mPageSize = 10, mPageIndex = 1;
	private FragmentTransaction mFT;
	private ChargeStationListFragment csl;
	private ChargeStationMapFragment csm;

	public ChargeContainerFragment() {
		super();
	}

	public ChargeContainerFragment(String title, int type) {
		super(title, type);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Both children receive the same mData instance along with the page total.
	 */
	public void update(List<PileStation> list, int total) {
		mData.clear();
		mData.addAll(list);
		csm.onSuccess(mData, total);
		csl.onSuccess(mData, total);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_container, null);
		// The children belong to this fragment, so a new view or a restored fragment gets back the
		// ones already added, and they are added only once.
		csm = (ChargeStationMapFragment) getChildFragmentManager().findFragmentByTag("map");
		csl = (ChargeStationListFragment) getChildFragmentManager().findFragmentByTag("list");
		if (csm == null) {
			csm = new ChargeStationMapFragment();
			csl = new ChargeStationListFragment(this);
			mFT = getChildFragmentManager().beginTransaction();
			// Both children share one container. The map starts visible and the list hidden.
			mFT.add(R.id.empty_container, csm, "map").add(R.id.empty_container, csl, "list").show(csm).hide(csl).commit();
		}
		// This runs on every view creation, matching the unsubscribe in onDestroyView.
		initLocation();
		return v;
	}

	private void initLocation() {
		// 订阅位置变化
		LocationPublisher.getInstance().addSubscibe(this);
		// 触发位置事件
		LocationHelper.getInstance(getActivity()).trigger();
	}

	/**
	 * Flag 0 shows the map, and any other value shows the list. The children must already exist,
	 * so this only works after onCreateView.
	 */
	public void toggle(int flag) {
		mFT = getChildFragmentManager().beginTransaction();
		if (flag == 0)
			mFT.show(csm).hide(csl).commit();
		else
			mFT.show(csl).hide(csm).commit();
	}

	public void sendRequest() {
		// Without a fix, the coordinates are still 0. For example, a timeout before any fix sends
		// "0.0" and "0.0".
		HttpConnection.getConnection().httpGet("pileStation/list", psHandler, String.valueOf(longitude), String.valueOf(latitude), String.valueOf(Config.getOrgId()),
				String.valueOf(mPageSize), String.valueOf(mPageIndex));
	}

	private ResultHandler psHandler = new ResultHandler() {
		@Override
		protected void onSuccess(String response) {
			try {
				JSONObject _json = JSON.parseObject(response);
				String stationJson = _json.getString("body");
				mData = JSONObject.parseArray(stationJson, PileStation.class);

				String headJson = _json.getString("head");
				// If totalPage is absent, unboxing the null throws. The catch then reports failure
				// to both children.
				int total = (Integer) JSONObject.parseObject(headJson, HashMap.class).get("totalPage");
				csm.onSuccess(mData, total);
				csl.onSuccess(mData, total);
			} catch (Exception e) {
				csm.onFail();
				csl.onFail();
				e.printStackTrace();
			}
		}

		@Override
		protected void onFailure(String message) {
			csm.onFail();
			csl.onFail();
		}
	};

	/**
	 * These are overwritten on each successful fix and read by every request.
	 */
	public double longitude = 0, latitude = 0;

	@Override
	public void onLcStart() {
	}

	@Override
	public void onLcTimeOut() {
		sendRequest();
	}

	@Override
	public void onLcSuccess(BDLocation location) {
		// The map gets the location first, then the coordinates are stored before the request uses
		// them.
		csm.onLcSuccess(location);
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		sendRequest();
	}

	// 数据提取
	public interface FetchListListener {
		/**
		 * Callback shape that the container calls on both children with parsed stations and the
		 * page total.
		 */
		void onSuccess(List<PileStation> list, int totalPages);

		void onFail();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		LocationPublisher.getInstance().removeSubscribe(this);
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

}

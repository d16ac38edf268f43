/*
 * Home tab that puts the banner and the nearby-station list into one MainFragmentAdapter-backed
 * RecyclerView under a swipe-to-refresh layout. The banner is requested when the view is set up
 * and on each pull. Station data is requested only from the location callbacks, which store
 * coordinates on success and fall back to the stored ones on timeout. Both response handlers set
 * the shared spinner on start and clear it on finish, so it stops as soon as either request
 * finishes. The location subscription lasts from onCreateView to onDestroyView.
 */
package com.zalmetec.sunny.module.main.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.DefaultFragment;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.common.global.LocationPublisher;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.RequestPolicy;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.main.adapter.MainFragmentAdapter;
import com.zalmetec.sunny.module.main.entity.BannerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainFragmentRefactor extends DefaultFragment implements
		LocationHelper.LocationReceiver {
	
	/**
	 * 数据源变量
	 */
	private MainFragmentAdapter mAdapter;
	/**
	 * Last parsed station list, replaced on every successful station response.
	 */
	private List<PileStation> data;

	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView mRecyclerView;

	public MainFragmentRefactor() {
		super();
	}

	public MainFragmentRefactor(String title, int id) {
		super(title, id);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.fragment_main__,
				container, false);

		mSwipeLayout = (SwipeRefreshLayout) fragment.findViewById(R.id.swiperefreshlayout);
		mRecyclerView = (RecyclerView) fragment.findViewById(R.id.recycleview);
		
		// setUpView must run after both views are found, since it configures them and fires the
		// first banner request.
		setUpView();
		
		LocationPublisher.getInstance().addSubscibe(this);
		
		return fragment;
	}
	
	private void setUpView() {
		mAdapter = new MainFragmentAdapter(getActivity());
		mRecyclerView.setAdapter(mAdapter);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		mSwipeLayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						24, getResources().getDisplayMetrics()));
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull re-requests the banner and calls trigger on LocationHelper; stations are
				// re-requested only when a location callback arrives.
				requestBanner();
				LocationHelper.getInstance(getActivity()).trigger();
			}
		});
		
		requestBanner();

	}


	private void requestBanner() {
		final String action = "news/appNewsList";
		HttpConnection
				.getConnection()
				.httpGet(action, bannerHandler,
						RequestPolicy.getDefaultPolicy().setExpireMinutes(10),
						"5", "1", "1");
	}
	
	private double longitude = 0;
	private double latitude = 0;
	/**
	 * Used as query args: page index 1 and size 10, never changed here.
	 */
	private int mPageIndex = 1;
	private int mPageSize = 10;

	// 充电站基本信息设置监听
	private ResultHandler psHandler = new ResultHandler() {
		@Override
		protected void onStart() {
			mSwipeLayout.setRefreshing(true);
		}
		@Override
		protected void onSuccess(String response) {
			try {
				String stationJson = JSON.parseObject(response).getString("body");
				data = JSONObject.parseArray(stationJson, PileStation.class);
				// Sorting reads LocationHelper's current location, not the stored longitude and
				// latitude, and truncates each distance difference to int, so stations less than
				// one unit apart compare equal.
				Collections.sort(data, 
						new Comparator<PileStation>() {
							public int compare(PileStation ps1, PileStation ps2) {
								return (int) (DistanceUtil
										.getDistance(
												LocationHelper
														.getInstance(
																getActivity())
														.getCurrentLocation(),
												new LatLng(ps1.getLat(), ps1
														.getLon()))
										- DistanceUtil
												.getDistance(
														LocationHelper
																.getInstance(
																		getActivity())
																.getCurrentLocation(),
														new LatLng(ps2
																.getLat(), ps2
																.getLon())));
							}
						});
				mAdapter.setList(data);
			} catch (Exception e) {
				// Any parse or sort failure empties the list instead of leaving stale stations.
				e.printStackTrace();
				mAdapter.setList(new ArrayList<PileStation>());
			}
		}

		@Override
		protected void onFailure(String message) {
			mAdapter.setList(new ArrayList<PileStation>());
		}

		@Override
		protected void onFinish() {
			mSwipeLayout.setRefreshing(false);
		}

	};
	
	

	/**
	 * 更新banner信息解析
	 */
	private ResultHandler bannerHandler = new ResultHandler() {
		@Override
		protected void onStart() {
			mSwipeLayout.setRefreshing(true);
		}
		
		@Override
		protected void onSuccess(String response) {
			String newsjson = JSON.parseObject(response).getString("body");
			List<BannerItem> bannerList = JSONObject.parseArray(newsjson,
					BannerItem.class);
			mAdapter.setBanner(bannerList);
		}
		
		@Override
		protected void onFailure(String message) {
			// On failure the adapter still gets one blank banner item with an empty indexImage.
			mAdapter.setBanner(new ArrayList<BannerItem>() {
				private static final long serialVersionUID = 1L;
				{
					add(new BannerItem());
				}
			});
		}

		@Override
		protected void onFinish() {
			mSwipeLayout.setRefreshing(false);
		}
	};

	/**
	 * Query args are longitude, latitude, org id, page size and page index; the coordinates are 0
	 * until the first successful fix.
	 */
	private void sendRequest() {
		final String psQuery = "pileStation/list";
		HttpConnection
				.getConnection()
				.httpGet(psQuery,
						psHandler,
						RequestPolicy.getDefaultPolicy().setExpireMinutes(1)
								.setRetryTime(2), 
								String.valueOf(longitude),
								String.valueOf(latitude),
								String.valueOf(Config.getOrgId()),
								String.valueOf(mPageSize),
								String.valueOf(mPageIndex));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the subscription begun in onCreateView so callbacks stop touching destroyed views.
		LocationPublisher.getInstance().removeSubscribe(this);
	}
	
	@Override
	public void onLcSuccess(BDLocation location) {
		// 定位成功，去请求数据
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		sendRequest();
	}

	@Override
	public void onLcStart() {
		// Shows the spinner while locating.
		mSwipeLayout.setRefreshing(true);
	}
	
	/**
	 * A timeout still requests stations, using the last stored coordinates or 0,0.
	 */
	@Override
	public void onLcTimeOut() {
		// 定位失败，仍去请求数据
		sendRequest();
	}
	
}

/*
 * Deprecated home tab that shows a banner, an icon menu and a list of nearby charging stations.
 * onCreateView wires the views, requests the banner and subscribes to location; each location
 * callback then drives the station request. On success the coordinates are stored first, and on
 * timeout whatever coordinates are stored are reused. Two ResultHandler fields parse the
 * responses: the banner one fills the banner view, and the station one sorts stations by distance
 * from LocationHelper's current location before filling the adapter. The swipe layout acts as a
 * loading indicator and is disabled after the first station request finishes.
 */
package com.zalmetec.sunny.module.main.ui;

import android.content.Intent;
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
import com.zalmetec.sunny.base.DividerItemDecoration;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.common.global.LocationPublisher;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.global.PermissionHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.RequestPolicy;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.charge.ui.ChargeMonitorActivity;
import com.zalmetec.sunny.module.main.adapter.PileInfoAdapter;
import com.zalmetec.sunny.module.main.entity.BannerItem;
import com.zalmetec.sunny.module.mine.ui.CollectActivity;
import com.zalmetec.sunny.module.mine.ui.MyWalletActivity;
import com.zalmetec.sunny.widget.IconMenuItem;
import com.zalmetec.sunny.widget.SwitchBannerView;
import com.mining.app.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 首页Fragment
 */

@Deprecated
public class MainFragment extends DefaultFragment implements View.OnClickListener,
		LocationHelper.LocationReceiver {

	/**
	 * 数据源变量
	 */
	private PileInfoAdapter pileAdapter;
	/**
	 * Last parsed station list; it is replaced, not appended to, on every successful station
	 * response.
	 */
	private List<PileStation> data;

	public MainFragment() {
		super();
	}

	public MainFragment(String title, int id) {
		super(title, id);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragment = inflater.inflate(R.layout.fragment_main, container,
				false);

		initView(fragment);

		// The banner request runs independently of location, so the banner can load before any
		// station data.
		requestBanner();
		initLocation();

		return fragment;
	}

	private SwipeRefreshLayout mSwipeLayout;
	private RecyclerView mRecycler;
	private SwitchBannerView<BannerItem> banner;
	private IconMenuItem menuAccount;
	private IconMenuItem menuMap;

	/**
	 * Every icon tap routes through onClick, which branches on the view id.
	 */
	private void initView(View fragment) {
		// 幻灯片
		banner = (SwitchBannerView<BannerItem>) fragment
				.findViewById(R.id.banner);
		// 下拉刷新组建
		mSwipeLayout = (SwipeRefreshLayout) fragment
				.findViewById(R.id.swipe_fresh_main);
		// 刷新列表
		mRecycler = (RecyclerView) fragment.findViewById(R.id.recycle_nearby);
		// 扫码
		fragment.findViewById(R.id.icon_sm).setOnClickListener(this);
		// 收藏夹
		fragment.findViewById(R.id.icon_collect).setOnClickListener(this);
		menuAccount = (IconMenuItem) fragment.findViewById(R.id.icon_account);
		menuMap = (IconMenuItem) fragment.findViewById(R.id.icon_map);
		menuMap.setOnClickListener(this);
		menuAccount.setOnClickListener(this);

		setRecyclerView(fragment);
		setUpSwipeLayout();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断提示信息
		if (LoginUserHelper.getHelper().isLogined()) {
			// Money is divided by 100.0 before formatting, so a balance of 1234 shows as 12.34元
			// and 500 as 5.0元; the subtitle is refreshed on every resume to follow login state.
			menuAccount.setSubTitle(String.format("%s元",
					LoginUserHelper.getHelper().getUserInfo().money / 100.0));
		} else {
			menuAccount.setSubTitle("登录后显示");
		}
	}

	private void setRecyclerView(View fragment) {
		LinearLayoutManager manager = new LinearLayoutManager(getActivity());
		// 分隔线
		mRecycler.addItemDecoration(new DividerItemDecoration(
				getActivity(), LinearLayoutManager.VERTICAL));
		mRecycler.setLayoutManager(manager);
		pileAdapter = new PileInfoAdapter(getActivity());
		mRecycler.setAdapter(pileAdapter);
	}

	private void setUpSwipeLayout() {

		mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		// The spinner's end offset is 24 dp converted to pixels, e.g. 72 px at a density of 3.0.
		mSwipeLayout.setProgressViewOffset(false, 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						24, getResources().getDisplayMetrics()));
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				
			}
		});
	}

	private void initLocation() {
		LocationPublisher.getInstance().addSubscibe(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with initLocation so a destroyed view stops receiving location callbacks that
		// touch its widgets.
		LocationPublisher.getInstance().removeSubscribe(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_sm:
			Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
			PermissionHelper.getHelper().startActivityForResult(getActivity(), intent, 0);		
			break;
		case R.id.icon_collect:
			// 去收藏夹
			Intent cIntent = new Intent(getActivity(), CollectActivity.class);
			PermissionHelper.getHelper().startActivity(getActivity(), cIntent);	
			break;
		case R.id.icon_map:
			// 去充电地图
			((MainActivity) getActivity()).getPager().setCurrentItem(1, true);
			break;
		case R.id.icon_account:
			// 去我的钱包
			Intent aIntent = new Intent(getActivity(), MyWalletActivity.class);
			PermissionHelper.getHelper().startActivity(getActivity(), aIntent);	
			break;
		case R.id.btn_charge_state:
			Intent i = new Intent(getActivity(), ChargeMonitorActivity.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * Both stay 0 until a location succeeds, so a timeout before that sends 0,0 coordinates.
	 */
	private double longitude = 0;
	private double latitude = 0;

	@Override
	public void onLcSuccess(BDLocation location) {
		// 显示提示信息
		menuMap.setSubTitle(location.getAddrStr());
		// 设置经纬度，去请求数据
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		// sendRequest reads the fields just set, so they must be assigned first.
		sendRequest();

	}

	@Override
	public void onLcStart() {
		// Shows the spinner while locating; psHandler.onFinish hides it.
		mSwipeLayout.setRefreshing(true);
	}

	@Override
	public void onLcTimeOut() {
		// 去请求数据
		sendRequest();
	}

	/**
	 * 广告信息解析
	 */
	private ResultHandler mHandler = new ResultHandler() {

		@Override
		protected void onSuccess(String response) {
			// The payload sits under the response's body field.
			String newsjson = JSON.parseObject(response).getString("body");
			List<BannerItem> bannerList = JSONObject.parseArray(newsjson,
					BannerItem.class);
			banner.setData(bannerList);
		}

		@Override
		protected void onFailure(String message) {
			// Failure still gives the banner one blank item, whose indexImage is the empty string
			// rather than null.
			banner.setData(new ArrayList<BannerItem>() {
				private static final long serialVersionUID = 1L;
				{
					add(new BannerItem());
				}
			});
		}

	};

	private void requestBanner() {
		final String action = "news/appNewsList";
		// Sends the query args 5, 1, 1, with the default policy's expiry set to 10 minutes.
		HttpConnection
				.getConnection()
				.httpGet(action, mHandler,
						RequestPolicy.getDefaultPolicy().setExpireMinutes(10),
						"5", "1", "1");
	}
	private int mPageIndex = 1;
	private int mPageSize = 10;

	// 充电站基本信息设置监听
	private ResultHandler psHandler = new ResultHandler() {
		@Override
		protected void onSuccess(String response) {
			try {
				String stationJson = JSON.parseObject(response).getString("body");
				data = JSONObject.parseArray(stationJson, PileStation.class);
				// The comparator subtracts the two distances and truncates to int: 120.7 and 80.2
				// give 40, putting the second station first, while 10.3 and 10.9 give 0 and count
				// as equal.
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
				pileAdapter.setList(data);
			} catch (Exception e) {
				e.printStackTrace();
				pileAdapter.setList(new ArrayList<PileStation>());
			}
		}

		@Override
		protected void onFailure(String message) {
			pileAdapter.setList(new ArrayList<PileStation>());
		}

		@Override
		protected void onFinish() {
			mSwipeLayout.setRefreshing(false);
			// After the first station response, success or failure, pull-to-refresh is disabled.
			mSwipeLayout.setEnabled(false);
		}

	};

	private void sendRequest() {
		// Query args are longitude, latitude, org id, page size 10 and page index 1, in that
		// order; the policy expires after 1 minute and retries 2 times.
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
	
}

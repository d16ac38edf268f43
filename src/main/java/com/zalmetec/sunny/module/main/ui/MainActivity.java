/*
 * Hosts the three-tab home screen: a ViewPager of home, charge and user-center fragments tied to
 * an icon tab indicator, plus a toolbar that shows the located city. Toolbar menu visibility is
 * driven from two places that share the menu and status fields. Page changes show scan on tabs 0
 * and 2 and the list or map toggle on tab 1, while pressing list or map flips the charge fragment
 * and swaps the two items. Scan results come back through onActivityResult and go to ZBarHandler
 * with the pager. Location updates are subscribed in onResume and unsubscribed in onStop, and
 * write the city name into the toolbar.
 */
package com.zalmetec.sunny.module.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.baidu.location.BDLocation;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.DefaultFragment;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.common.global.LocationPublisher;
import com.zalmetec.sunny.common.global.PermissionHelper;
import com.zalmetec.sunny.common.zbar.ZBarHandler;
import com.zalmetec.sunny.module.charge.ui.ChargeContainerFragment;
import com.zalmetec.sunny.module.main.adapter.MenuAdapter;
import com.zalmetec.sunny.module.mine.ui.UserCenterFragment;
import com.zalmetec.sunny.util.UiUtil;
import com.zalmetec.sunny.widget.IconTabPageIndicator;
import com.mining.app.zxing.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MainActivity
 * @Description: 应用主界面Activity
 */

public class MainActivity extends ToolBarActivity implements
		LocationHelper.LocationReceiver {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainn);

	}

	@Override
	protected String getTbTitle() {
		return getString(R.string.app_name);
	}



	@Override
	protected void setupToolbar() {
		toolbar.setNavigationIcon(R.drawable.transparent);
		
	}

	private List<DefaultFragment> fragments;
	private MenuAdapter<DefaultFragment> mAdapter;
	/**
	 * Held from onCreateOptionsMenu so the menu handlers and the page listener can toggle items;
	 * it stays null until the options menu is created.
	 */
	private Menu menu;
	/**
	 * 0 means the charge tab is in its toggle(0) view and offers the list item; 1 means toggle(1)
	 * with the map item offered.
	 */
	private int status = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Both toggle items start hidden; they only appear once the pager selects tab 1.
		menu.findItem(R.id.action_list).setVisible(false);
		menu.findItem(R.id.action_map).setVisible(false);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case R.id.action_scan:
			Intent intent = new Intent(this, MipcaActivityCapture.class);
			PermissionHelper.getHelper().startActivityForResult(this, intent, 0);
			break;
		// Index 1 of fragments is the ChargeContainerFragment added in initView, so reordering
		// that list breaks these casts.
		case R.id.action_list:
			((ChargeContainerFragment) fragments.get(1)).toggle(1);
			// 交换menu
			menu.findItem(R.id.action_list).setVisible(false);
			menu.findItem(R.id.action_map).setVisible(true);
			status = 1;
			break;
		case R.id.action_map:
			((ChargeContainerFragment) fragments.get(1)).toggle(0);
			// 交换menu
			menu.findItem(R.id.action_list).setVisible(true);
			menu.findItem(R.id.action_map).setVisible(false);
			status = 0;
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		 return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_main);
		// With three pages, a limit of 2 keeps every fragment alive when moving between the outer
		// tabs.
		mViewPager.setOffscreenPageLimit(2);

		mIndicator = (IconTabPageIndicator) findViewById(R.id.icon_indicator);

		fragments = new ArrayList<DefaultFragment>();

		fragments.add(new MainFragmentRefactor("首页", R.drawable.tab_btn_zc));
		fragments.add(new ChargeContainerFragment("充电", R.drawable.tab_btn_cd));
		fragments.add(new UserCenterFragment("我的", R.drawable.tab_btn_grzx));

		mAdapter = new MenuAdapter<DefaultFragment>(getSupportFragmentManager());
		mAdapter.setList(fragments);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager);


		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 1:
					menu.findItem(R.id.action_scan).setVisible(false);
					if (status == 0) {
						menu.findItem(R.id.action_list).setVisible(true);
				} else {
						menu.findItem(R.id.action_map).setVisible(true);
					}
					break;
				default:
					menu.findItem(R.id.action_list).setVisible(false);
					menu.findItem(R.id.action_map).setVisible(false);
					menu.findItem(R.id.action_scan).setVisible(true);
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; only RESULT_OK is handled, and the scan text is read from
		// the result extra.
		if (resultCode == Activity.RESULT_OK) {
			String result = data.getExtras().getString("result");
			ZBarHandler.getInstance().handler(result, this, mViewPager);
		}
	}

	private long pressTime;

	@Override
	public void onBackPressed() {
		long currentTimeMillis = System.currentTimeMillis();
		// Two presses within 2000 ms exit: a press at 10000 toasts and stores 10000, and one at
		// 11500 sees 1500 and calls System.exit; pressTime starts at 0, so the first press always
		// toasts.
		if (currentTimeMillis - pressTime > 2000) {
			UiUtil.toast("再按一次退出应用");
			pressTime = currentTimeMillis;
		} else {
			System.exit(0);
		}
	}

	private ViewPager mViewPager;
	private IconTabPageIndicator mIndicator;

	public ViewPager getPager() {
		return mViewPager;
	}

	@Override
	protected void onResume() {
		super.onResume();
		getTbHelper().showCity();
		// Subscribed on each resume, since onStop removes the subscription.
		LocationPublisher.getInstance().addSubscibe(this);
	}

	//　取消定位监听
	@Override
	protected void onStop() {
		super.onStop();
		getTbHelper().hideCity();
		LocationPublisher.getInstance().removeSubscribe(this);

	}

	@Override
	public void onLcSuccess(BDLocation location) {
		// The location callbacks only write the city text view on the toolbar helper.
		getTbHelper().getCityTv().setText(
				location.getCity());

	}

	@Override
	public void onLcStart() {
		getTbHelper().getCityTv().setText("定位中");

	}

	@Override
	public void onLcTimeOut() {
		getTbHelper().getCityTv().setText("定位失败");
	}

}

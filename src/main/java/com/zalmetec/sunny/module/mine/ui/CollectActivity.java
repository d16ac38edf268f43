/*
 * Hosts a CollectStationFragment in the replace_lay container of the shared fragment_default
 * layout and sets the toolbar title; it has no views of its own to bind.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.os.Bundle;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;

public class CollectActivity extends ToolBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_default);
		getSupportFragmentManager().beginTransaction().replace(R.id.replace_lay, new CollectStationFragment()).commit();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected String getTbTitle() {
		return "我的收藏";
	}

}

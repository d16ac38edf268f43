/*
 * Inflates activity_protocol and supplies the toolbar title; there are no views to bind, so
 * initView stays empty.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.os.Bundle;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;

/**
 * 用户协议，正文在布局中（@string/protocol）
 */
public class ProtocolActivity extends ToolBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected String getTbTitle() {
		return "用户协议";
	}

}

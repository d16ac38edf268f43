package com.zalmetec.sunny.module.charge.ui;

import android.os.Bundle;
import android.view.View;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;

/**
 * Help screen whose only action is a confirm button that closes it.
 */
public class HowToGetActivity extends ToolBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_howtoget);
	}
	@Override
	protected void initView() {
		// Confirm just finishes this screen and returns no result to the caller.
		findViewById(R.id.btn_howtoget_config).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected String getTbTitle() {
		return "如何获取";
	}

}

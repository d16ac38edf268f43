/*
 * Hosts a CommentListFragment in the replace_lay container under a toolbar title, and the fragment
 * reads stationId from this activity's Intent.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.os.Bundle;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;

public class CommentListActivity extends ToolBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_default);
		getSupportFragmentManager().beginTransaction().replace(R.id.replace_lay, new CommentListFragment()).commit();
	}

	@Override
	protected void initView() {

	}

	@Override
	protected String getTbTitle() {
		return "评论列表";
	}

}

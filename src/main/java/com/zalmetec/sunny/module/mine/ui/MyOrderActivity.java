/*
 * Shows the user's orders in three tabs: unfinished, finished and all orders.
 */
package com.zalmetec.sunny.module.mine.ui;

import com.zalmetec.sunny.base.BaseFragment;
import com.zalmetec.sunny.base.BaseTabSwitchActiviy;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseTabSwitchActiviy {

	@Override
	public String getTbTitle() {

		return "我的订单";
	}

	@Override
	protected String[] getTitles() {
		// Titles pair with getFragments by position, so both lists must keep the same order and
		// length.
		return new String[] { "未完成" ,"已完成","全部订单" };
	}

	@Override
	protected List<BaseFragment> getFragments() {
		return new ArrayList<BaseFragment>() {
			// The double-brace list is an anonymous subclass of the Serializable ArrayList, hence
			// the id.
			private static final long serialVersionUID = 1L;
			{
				add(new OrderTobeContinueFragment());
				add(new OrderFinishedFragment());
				add(new OrderTotalFragment());
			}
		};
	}

}

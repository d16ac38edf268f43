/*
 * Transaction detail screen whose parallel lists map the first tab title to
 * AccountRechargeFragment and the second to AccountPaymentFragment, so both lists must keep the
 * same order.
 */
package com.zalmetec.sunny.module.mine.ui;

import com.zalmetec.sunny.base.BaseFragment;
import com.zalmetec.sunny.base.BaseTabSwitchActiviy;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户流水
 */
public class AccountFlowActivity extends BaseTabSwitchActiviy {

	@Override
	public String getTbTitle() {
		return "交易明细";
	}

	@Override
	protected String[] getTitles() {
		return new String[]{"充值记录","消费记录"};
	}

	@Override
	protected List<BaseFragment> getFragments() {
		return new ArrayList<BaseFragment>(){
			private static final long serialVersionUID = 1L;
			{
				add(new AccountRechargeFragment());
				add(new AccountPaymentFragment());
			}
		};
	}

}

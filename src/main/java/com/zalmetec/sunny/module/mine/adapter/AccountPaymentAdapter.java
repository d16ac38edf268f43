/*
 * Shows spending records as RecyclerView rows, with a footer row at the end that the base adapter
 * handles. onCreateViewHolder picks the row layout from the view type. onBindViewHolder then fills
 * a data row from mList at the same position, or passes the footer to initFootView.
 */
package com.zalmetec.sunny.module.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseRecyclerViewAdapter;
import com.zalmetec.sunny.base.BaseViewHolder;
import com.zalmetec.sunny.module.mine.entity.AccountFlow;
import com.zalmetec.sunny.util.UiUtil;

public class AccountPaymentAdapter extends BaseRecyclerViewAdapter<AccountFlow> {

	public AccountPaymentAdapter(Context c) {
		super(c);
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		if (holder instanceof AccountViewHolder) {
			// Position indexes mList directly, so only data rows may reach this branch; the
			// instanceof check keeps the footer row out.
			AccountFlow flow = mList.get(position);
			AccountViewHolder vh = (AccountViewHolder) holder;
			vh.tv_title.setText(flow.name);
			vh.tv_data.setText(UiUtil.formatTime(flow.createDate));
			// The price line shows beforMoney, not the cost of this entry.
			vh.tv_price.setText(String.format("金额总金额:%s", flow.beforMoney));
			// The cost gets a leading minus sign, so costMoney 30 shows as "- 30".
			vh.tv_budget.setText(String.format("- %s", flow.costMoney));
		} else if (holder instanceof BaseRecyclerViewAdapter.FooterViewHolder) {
			initFootView((FooterViewHolder) holder);
		}
	}

	@Override
	public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// view type 2 is a regular item, anything else is the footer
		if (viewType == TYPE_ITEM) {
			return new AccountViewHolder(mInflater.inflate(R.layout.item_account_flow,
					parent, false));
		} else {
			return new FooterViewHolder(mInflater.inflate(R.layout.listview_footer_container, parent,
					false));
		}
	}

	/**
	 * Looks up the four text views once per inflated row, so rebinding a recycled row needs no
	 * further lookups.
	 */
	class AccountViewHolder extends BaseViewHolder {
		public TextView tv_title, tv_data, tv_price, tv_budget;

		public AccountViewHolder(View itemView) {
			super(itemView);
			tv_title = (TextView) itemView.findViewById(R.id.tv_pay_title);
			tv_data = (TextView) itemView.findViewById(R.id.tv_pay_data);
			tv_price = (TextView) itemView.findViewById(R.id.tv_pay_price);
			tv_budget = (TextView) itemView.findViewById(R.id.tv_pay_budget);
		}
	}
}

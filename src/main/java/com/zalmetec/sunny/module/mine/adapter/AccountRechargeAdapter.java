/*
 * Shows recharge records as RecyclerView rows, with a trailing footer row, in the same shape as
 * the payment adapter. It reuses the item_account_flow layout and its view ids, and differs only
 * in the labels and which amount it shows. onCreateViewHolder chooses the layout by view type, and
 * onBindViewHolder fills data rows from mList or hands the footer to initFootView.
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

public class AccountRechargeAdapter extends BaseRecyclerViewAdapter<AccountFlow> {

    public AccountRechargeAdapter(Context c) {
        super(c);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof AccountViewHolder) {
            // The row position maps one to one onto mList, which the instanceof check limits to
            // data rows.
            AccountFlow accountFlow = mList.get(position);
            AccountViewHolder vh = (AccountViewHolder) holder;
            vh.tv_title.setText(accountFlow.name);
            vh.tv_data.setText(UiUtil.formatTime(accountFlow.createDate));
            // The total line shows beforMoney under a label that differs from the payment
            // screen's.
            vh.tv_price.setText(String.format("当前总金额:%s", accountFlow.beforMoney));
            // Shows the recharged money, not costMoney, with a plus sign, so money 50 shows as "+
            // 50".
            vh.tv_budget.setText(String.format("+ %s", accountFlow.money));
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
     * Holds the same four text views as the payment rows, because both adapters inflate the same
     * layout.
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

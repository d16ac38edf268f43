/*
 * RecyclerView adapter for a list of charging piles, plus a footer row. onCreateViewHolder picks
 * the pile layout or the footer layout by view type. onBindViewHolder fills a pile row with its
 * name, price per kWh, DC or AC label and icon, and status text and icon. Status 0 means offline,
 * 90 means free, and any other value means busy. Tapping a row opens ChargeTypeActivity with the
 * pile's gid and prices, but only when status is 90. Otherwise it shows a Snackbar in the host
 * activity. Footer rows are handed to initFootView from the base class.
 */
package com.zalmetec.sunny.module.charge.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseRecyclerViewAdapter;
import com.zalmetec.sunny.base.BaseViewHolder;
import com.zalmetec.sunny.common.global.PermissionHelper;
import com.zalmetec.sunny.module.charge.entity.ChargPile;
import com.zalmetec.sunny.module.charge.ui.ChargeTypeActivity;

import java.text.DecimalFormat;

/** 
 * @file ChargPileAdapter.java
 * @brief Java 充电桩的adapter
 */

public class ChargPileAdapter extends
        BaseRecyclerViewAdapter<ChargPile> {
    /**
     * The base adapter provides mInflater, mList and mContext, which the other methods here use.
     */
    public ChargPileAdapter(Context c) {
        super(c);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // TYPE_ITEM gets a pile row; every other view type gets the footer container.
        if (viewType == TYPE_ITEM) {
            View v1 = mInflater.inflate(
                    R.layout.item_fragment_pile,
                    parent,
                    false);
            holder = new ChargePileViewHolder(v1);
        } else {
            View view = mInflater.inflate(
                    R.layout.listview_footer_container,
                    parent,
                    false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    /**
     * 控件赋值  赋予内容
     */
    @Override
    public void onBindViewHolder(BaseViewHolder v, int index) {
        // Each branch checks the holder's class, so a row of one kind is never bound as the other.
        if (v instanceof ChargePileViewHolder) {
            final ChargPile cp = mList.get(index);
            ChargePileViewHolder dv = (ChargePileViewHolder) v;
            // One decimal place. Example: degreePrice 150 is divided by 100 to give 1.5, shown as
            // " 1.5 元/度". The value is cast to double first so the fraction is not lost.
            DecimalFormat df = new DecimalFormat("0.0");

            dv.tv_name.setText(cp.name);
            dv.tv_price.setText(String.format(
                    " %s 元/度", df.format((double)cp.degreePrice/100)));
            //直流与交流的的图标显示
            dv.tv_type.setText(cp.type == 1 ? " 直流桩\t" : " 交流桩");
            // type 1 is DC; every other value is shown as AC.
            dv.iv_type
                    .setImageResource(cp.type == 1 ? R.drawable.icon_dc
                            : R.drawable.icon_ac);

            //桩状态图标显示
            if (cp.status == 0) {
                dv.tv_status.setText(" 掉线");
            } else {
                // Status 0 was handled just above; here 90 shows as free and everything else as
                // busy.
                dv.tv_status.setText(cp.status == 90 ? " 空闲"
                        : " 忙碌");
            }

            // The icon follows the same three-way split as the text above, so the two always
            // agree.
            if (cp.status == 0) {
                dv.iv_status.setImageResource(R.drawable.state_leave);
            } else {
                dv.iv_status
                        .setImageResource(cp.status == 90 ? R.drawable.state_free
                                : R.drawable.state_busy);
            }
            //桩列表的点击事件
            dv.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The same check as at bind time runs again inside the listener, against the
                    // cp captured for this row.
                    if (!(cp.status == 90)) {
                        // The anchor view is looked up in the host activity by id, so mContext
                        // must be an Activity whose layout contains replace_base_refresh.
                        Snackbar.make(((Activity) mContext).findViewById(R.id.replace_base_refresh), "充电桩已被使用或故障", Snackbar.LENGTH_LONG).setAction("重试", null).show();
                        return;
                    }

                    // gid is stored as a long and the prices as ints under the same keys
                    // ZBarHandler uses, so ChargeTypeActivity gets the same extras from either
                    // path.
                    Intent i = new Intent(mContext, ChargeTypeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("gid", cp.gid);
                    bundle.putInt("hourPrice", cp.hourPrice);
                    bundle.putInt("degreePrice", cp.degreePrice);
                    i.putExtras(bundle);
                    PermissionHelper.getHelper().startActivity(mContext, i);
                }
            });
        } else if (v instanceof FooterViewHolder) {
            // The footer's content comes from the base adapter's initFootView.
            initFootView((FooterViewHolder)v);
        }
    }

    /**
     * @desciption 列表中内容的对应
     */
    class ChargePileViewHolder extends BaseViewHolder {
        public TextView tv_name;

        public TextView tv_add;

        public TextView tv_price;

        public TextView tv_type;

        public TextView tv_status;

        public ImageView iv_type;

        public ImageView iv_status;

        /**
         * Looks up each view once, so binding can reuse the fields. tv_add is not assigned here.
         */
        public ChargePileViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView
                    .findViewById(R.id.tv_pile_name);
            tv_price = (TextView) itemView
                    .findViewById(R.id.tv_pile_price);
            tv_type = (TextView) itemView
                    .findViewById(R.id.tv_pile_type);
            tv_status = (TextView) itemView
                    .findViewById(R.id.tv_pile_status);
            iv_type = (ImageView) itemView
                    .findViewById(R.id.iv_pile_type);
            iv_status = (ImageView) itemView
                    .findViewById(R.id.iv_pile_status);
        }
    }

}

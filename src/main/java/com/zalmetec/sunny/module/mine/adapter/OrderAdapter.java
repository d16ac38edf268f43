/*
 * Lists charging orders as RecyclerView rows with a trailing footer. A data row shows the order
 * id, amount, creation date and an image, and a tap opens OrderDetailsActivity for that order.
 * onCreateViewHolder chooses the layout by view type, and onBindViewHolder fills rows from mList
 * or hands the footer to initFootView.
 */
package com.zalmetec.sunny.module.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseRecyclerViewAdapter;
import com.zalmetec.sunny.base.BaseViewHolder;
import com.zalmetec.sunny.module.mine.entity.OrderInfo;
import com.zalmetec.sunny.module.mine.ui.OrderDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的订单middle  charge订单
 */
public class OrderAdapter extends BaseRecyclerViewAdapter<OrderInfo> {

    public OrderAdapter(Context c) {
        super(c);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            final OrderInfo orderInfo = mList.get(position);
            OrderViewHolder vh = (OrderViewHolder) holder;
            vh.tv_name.setText("充电订单" + orderInfo.orderId);
            // orderMoney is an int, so it is joined as a whole number, for example "金额:120".
            vh.tv_price.setText("金额:" + orderInfo.orderMoney);
            // createDate is shown as the raw string it arrived as, with no formatting.
            vh.tv_data.setText(orderInfo.createDate);
            // Loads orderInfo.image, which falls back to the default address set in OrderInfo when
            // no value replaces it.
            ImageLoader.getInstance().displayImage(orderInfo.image, vh.iv_order, mOptions);
            // Only the item_order view reacts to taps, not the whole row.
            vh.item_order.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intentOrderDetail = new Intent(v.getContext(), OrderDetailsActivity.class);
                    // The extra is keyed "orderId" but carries orderNumber, so the detail screen
                    // gets the order number.
                    intentOrderDetail.putExtra("orderId", orderInfo.orderNumber);
                    mContext.startActivity(intentOrderDetail);
                }
            });
        } else if (holder instanceof BaseRecyclerViewAdapter.FooterViewHolder) {
            initFootView((FooterViewHolder) holder);
        }
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view type 2 is a regular item, anything else is the footer
        if (viewType == TYPE_ITEM) {
            // Data rows use the fragment_order_main layout.
            return new OrderViewHolder(mInflater.inflate(R.layout.fragment_order_main, parent, false));
        }
        // Every view type other than TYPE_ITEM falls through to the footer row.
        return new FooterViewHolder(mInflater.inflate(R.layout.listview_footer_container, parent, false));

    }

    class OrderViewHolder extends BaseViewHolder {
        public TextView tv_name, tv_data, tv_price;
        public ImageView iv_order;
        public View item_order;

        public OrderViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.order_name);
            tv_price = (TextView) itemView.findViewById(R.id.tv_order_price);
            tv_data = (TextView) itemView.findViewById(R.id.order_data);
            iv_order = (ImageView) itemView.findViewById(R.id.order_pic);
            item_order = itemView.findViewById(R.id.item_order);
        }
    }

}

/*
 * RecyclerView adapter for a comment list, plus a footer row. A comment row shows the nickname,
 * the formatted update time, the message, and a star rating made from starCount halved. The avatar
 * is loaded by ImageLoader from Config.UPLOAD joined with the comment's headImage path, using the
 * base adapter's mOptions. View types are split as in the pile adapter: TYPE_ITEM inflates the
 * comment layout, and any other type inflates the footer container handled by initFootView.
 */
package com.zalmetec.sunny.module.charge.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseRecyclerViewAdapter;
import com.zalmetec.sunny.base.BaseViewHolder;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.entity.CommentList;
import com.zalmetec.sunny.util.UiUtil;
import com.zalmetec.sunny.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @file CommentAdapter.java
 * @brief Java 设备详情列表 适配器
 */

public class CommentAdapter extends BaseRecyclerViewAdapter<CommentList> {


    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Any value other than TYPE_ITEM gets a footer.
        if (viewType == TYPE_ITEM) {
            View v1 = mInflater.inflate(
                    R.layout.fragment_comment_list,
                    parent,
                    false);
            holder = new CommentViewHolder(v1);
        } else {
            View view = mInflater.inflate(
                    R.layout.listview_footer_container,
                    parent,
                    false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder v, int index) {

        if (v instanceof CommentViewHolder) {
            CommentList cm = mList.get(index);
            CommentViewHolder cv = (CommentViewHolder) v;

            cv.tv_nick.setText(cm.nickName);
            // The raw updateDate is passed to UiUtil.formatTime for display.
            cv.tv_data.setText(UiUtil.formatTime(cm.updateDate));
            cv.tv_msg.setText(cm.msg);
            // Dividing as a float keeps half stars. Example: starCount 7 gives 3.5 on the rating
            // bar.
            cv.rb_comment.setRating((float) cm.starCount / 2);
            //imgHead icon
            ImageLoader.getInstance().displayImage(
                    Config.UPLOAD.concat(cm.headImage),
                    cv.imgHead,
                    mOptions);

        } else if (v instanceof FooterViewHolder) {
            // The footer is filled by the base adapter, just as in ChargPileAdapter.
            initFootView((FooterViewHolder)v);
        }
    }

    /**
     * @description 列表中内容的对应
     */
    class CommentViewHolder extends BaseViewHolder {

        public TextView tv_nick;
        public TextView tv_data;
        public TextView tv_msg;
        public CircleImageView imgHead;
        public RatingBar rb_comment;

        /**
         * Looks up the five views once so each bind can reuse them.
         */
        public CommentViewHolder(View itemView) {
            super(itemView);
            tv_nick = (TextView) itemView.findViewById(R.id.list_co_nick);
            tv_data = (TextView) itemView.findViewById(R.id.list_co_data);
            tv_msg = (TextView) itemView.findViewById(R.id.list_co_msg);
            imgHead = (CircleImageView) itemView.findViewById(R.id.list_co_head);
            rb_comment = (RatingBar) itemView.findViewById(R.id.rb_starC);

        }
    }
}

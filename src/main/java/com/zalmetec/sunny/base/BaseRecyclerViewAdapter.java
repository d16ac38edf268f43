/*
 * Base adapter that shows the rows of mList, followed by one footer row when hasFootView is set.
 * Positions below the list size are data rows and the position equal to the size is the footer,
 * which is why getItemCount adds one. setCurrentDataState redraws only that footer position.
 * initFootView, called by subclasses when binding a footer holder, turns the state into a spinner
 * with loading text, an all-loaded text, or a hidden row. The shared image options give list
 * images the same placeholder for an empty URI, while loading and on failure, and keep them in the
 * disc cache.
 */
package com.zalmetec.sunny.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.widget.SwipeRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据行 viewType 为 2，末尾一行为加载状态 footer
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public static final int TYPE_ITEM = 2;
    public static final int TYPE_FOOTER = 3;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mList = new ArrayList<T>();
    protected boolean hasFootView = true;
    protected OnItemClickListener mOnItemClickListener;
    /** SwipeRefreshRecyclerView.STATE_* */
    protected int mDataState = SwipeRefreshRecyclerView.STATE_IDLE;

    protected DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.list_img_default)
            .showStubImage(R.drawable.list_img_default)
            .showImageOnFail(R.drawable.list_img_default)
            .cacheOnDisc()
            .build();

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The given list becomes the backing list as is, so later changes the caller makes to it show
     * up here at the next notify.
     */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Only the data changes here; the view learns of it at the caller's next notify call.
     */
    public void removeAtIndex(int position) {
        mList.remove(position);
    }

    /**
     * Skips the redraw when the state is unchanged; the footer sits at position mList.size(), e.g.
     * index 10 with ten rows.
     */
    public void setCurrentDataState(int state) {
        if (mDataState != state) {
            mDataState = state;
            if (hasFootView) {
                notifyItemChanged(mList.size());
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size() + (hasFootView ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 rows, positions 0 to 9 are TYPE_ITEM and position 10 is TYPE_FOOTER.
        return position < mList.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    /**
     * footer 按数据状态显示：加载中 / 已全部加载 / 隐藏
     */
    protected void initFootView(FooterViewHolder holder) {
        // Both loading states look the same; any other state, idle included, hides the footer row.
        switch (mDataState) {
            case SwipeRefreshRecyclerView.STATE_LOADING:
            case SwipeRefreshRecyclerView.STATE_LOADMORE:
                holder.itemView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.tvFooter.setText(R.string.footer_loading);
                break;
            case SwipeRefreshRecyclerView.STATE_LOADCOMPLETE:
                holder.itemView.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.tvFooter.setText(R.string.footer_all_loaded);
                break;
            default:
                holder.itemView.setVisibility(View.GONE);
                break;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class FooterViewHolder extends BaseViewHolder {
        public ProgressBar progressBar;
        public TextView tvFooter;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.footer_progress);
            tvFooter = (TextView) itemView.findViewById(R.id.footer_text);
        }
    }
}

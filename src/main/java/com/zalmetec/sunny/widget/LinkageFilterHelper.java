/*
 * Shows a drop-down popup with up to three linked lists; picking a row with children fills the
 * next column, and picking a leaf reports the chosen path to a callback. Helpers are kept in a
 * static map by id, and getInstance dismisses every other helper's popup so that only one filter
 * is open at a time. Callers chain setColumn, setData and setCallBack, then call toggle with an
 * anchor view to open or close the popup. The three LinkageAdapter instances share the outer
 * mSelected list, and each column's click handler trims it to its own depth before appending the
 * clicked entity.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseRecyclerViewAdapter;
import com.zalmetec.sunny.base.BaseViewHolder;
import com.zalmetec.sunny.module.charge.entity.FilterEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 筛选框
 */
public class LinkageFilterHelper {
    
    /**
     * Registry of helpers per filter id. An entry, with the Context it was built with, stays until
     * destory clears or removes it, and later getInstance calls for that id reuse it even when
     * given another Context.
     */
    private static Map<String, LinkageFilterHelper> instances = new HashMap<String, LinkageFilterHelper>();
    private View                                    mPopView;
    private PopupWindow                             mPopwindow;
    private Context                                 mContext;
    private RecyclerView                            mRecyclerLeft, mRecyclerMiddle, mRecyclerRight;
    private LinkageAdapter                          mAdapterLeft, mAdapterMiddle, mAdapterRight;
    private OnLinkageSelected mCallback;
    /**
     * Chosen path from left to right: index 0 is the left row, 1 the middle row and 2 the right
     * row, so its size is the depth reached so far.
     */
    private List<FilterEntity> mSelected = new ArrayList<>();

    private LinkageFilterHelper(Context context) {
        this.mContext = context;
        init();
    }
    
    private void init() {
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.item_filter,
                                                         null);
        mRecyclerLeft = (RecyclerView) mPopView.findViewById(R.id.recycleView_filter_left);
        mRecyclerMiddle = (RecyclerView) mPopView.findViewById(R.id.recycleView_filter_center);
        mRecyclerRight = (RecyclerView) mPopView.findViewById(R.id.recycleView_filter_right);
        
        mRecyclerLeft.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerMiddle.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerRight.setLayoutManager(new LinearLayoutManager(mContext));

        mAdapterLeft = new LinkageAdapter(mContext, LinkageAdapter.INDEX_LEFT);
        mAdapterMiddle = new LinkageAdapter(mContext, LinkageAdapter.INDEX_MIDDLE);
        mAdapterRight = new LinkageAdapter(mContext, LinkageAdapter.INDEX_RIGHT);

        mRecyclerLeft.setAdapter(mAdapterLeft);
        mRecyclerMiddle.setAdapter(mAdapterMiddle);
        mRecyclerRight.setAdapter(mAdapterRight);
        mPopwindow = new PopupWindow(mPopView,
                                     LinearLayout.LayoutParams.MATCH_PARENT, 750);
        mPopwindow.setAnimationStyle(R.style.PopupAnimation);
    }
    
    public static LinkageFilterHelper getInstance(Context context, String id) {
        synchronized (LinkageFilterHelper.class) {
            if (instances.get(id) == null) {
                instances.put(id, new LinkageFilterHelper(context));
            }
            // only the requested filter may stay open
            Iterator<Map.Entry<String, LinkageFilterHelper>> iterator = instances.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, LinkageFilterHelper> item = iterator.next();
                if (!item.getKey().equals(id)) {
                    item.getValue().dismiss();
                }
            }
            return instances.get(id);
        }
    }
    
    public void dismiss() {
        mPopwindow.dismiss();
    }
    
    /**
     * 设置筛选框类型
     * 
     * @param fc
     * @return
     */
    public LinkageFilterHelper setColumn(FilterColumn fc) {
        // Only visibility changes. With ONE, a left row that has children still fills the hidden
        // middle column and fires no callback, so the data's depth should not exceed the chosen
        // column count.
        switch (fc) {
            case ONE:
                mRecyclerLeft.setVisibility(View.VISIBLE);
                mRecyclerMiddle.setVisibility(View.GONE);
                mRecyclerRight.setVisibility(View.GONE);
                break;
            case TWO:
                mRecyclerLeft.setVisibility(View.VISIBLE);
                mRecyclerMiddle.setVisibility(View.VISIBLE);
                mRecyclerRight.setVisibility(View.GONE);
                break;
            case THREE:
                mRecyclerLeft.setVisibility(View.VISIBLE);
                mRecyclerMiddle.setVisibility(View.VISIBLE);
                mRecyclerRight.setVisibility(View.VISIBLE);
                break;
            default:
                
                break;
        }
        return this;
    }
    
    public LinkageFilterHelper setCallBack(OnLinkageSelected callback) {
        mCallback = callback;
        return this;
    }
    
    /**
     * Only the left column takes data directly; the middle and right columns are filled from the
     * children of the clicked row.
     */
    public LinkageFilterHelper setData(List<FilterEntity> data) {
        mAdapterLeft.setList(data);
        return this;
    }
    
    public void toggle(View anchor) {
        // Clearing on both open and close makes each opening start a fresh selection path, with no
        // row highlighted and the deeper columns empty.
        mSelected.clear();
        mAdapterLeft.setSelectItem(-1);
        // deleteAll does not notify the adapter, so the setSelectItem(-1) after each call is what
        // refreshes the emptied middle and right columns.
        mAdapterMiddle.deleteAll();
        mAdapterMiddle.setSelectItem(-1);
        mAdapterRight.deleteAll();
        mAdapterRight.setSelectItem(-1);
        if (mPopwindow.isShowing()) {
            mPopwindow.dismiss();
        } else {
            mPopwindow.showAsDropDown(anchor);
        }
    }
    
    public void destory() {
        // Clears the shared registry for every id, not just this helper's; getInstance then builds
        // new helpers.
        instances.clear();
    }
    
    public void destory(String id) {
        // A null or empty id clears every entry, like destory().
        if (TextUtils.isEmpty(id)) {
            instances.clear();
        } else {
            instances.remove(id);
        }
    }
    
    /**
     * 筛选框样式
     * 
     */
    public enum FilterColumn {
        ONE(1), TWO(2), THREE(3);
        
        private int count = 1;
        
        private FilterColumn(int count) {
            this.count = count;
        }
        
        /**
         * Returns this constant's own count; the argument is not read.
         */
        public int getCount(FilterColumn c) {
            return count;
        }
        
    }
    
    /**
     * 筛选选中回调
     * 
     */
    public interface OnLinkageSelected {

        /**
         * 选中某一项
         *
         * @param selected
         */
        void onSelect(List<FilterEntity> selected);
    }
    
    /**
     * Adapter for one column. mIndex decides which click handler its rows get, and selected is the
     * highlighted row position, -1 for none.
     */
    class LinkageAdapter extends BaseRecyclerViewAdapter<FilterEntity> {

        public static final String INDEX_LEFT = "left";
        public static final String INDEX_MIDDLE = "middle";
        public static final String INDEX_RIGHT = "right";

        private String  mIndex = INDEX_LEFT;
        private int item_bg = R.drawable.linkage_item_bg_odd;
        private int selected = -1;
        
        public LinkageAdapter(Context context, String index) {
            super(context);
            hasFootView = false;
            this.mIndex = index;
            // The middle column uses the even background and the other two use the odd one, giving
            // alternating shades across the columns.
            if (index == INDEX_MIDDLE) {
                item_bg = R.drawable.linkage_item_bg_even;
            } else {
                item_bg = R.drawable.linkage_item_bg_odd;
            }
        }
        
        /**
         * Also calls notifyDataSetChanged, so every visible row is rebound and its highlight,
         * colour and click handler are refreshed.
         */
        private void setSelectItem(int index) {
            selected = index;
            notifyDataSetChanged();
        }
        
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            if (holder instanceof LinkageViewHolder) {
                final int index = position;
                final FilterEntity fe = mList.get(index);
                LinkageViewHolder vh = (LinkageViewHolder) holder;
                vh.tvTitle.setText(fe.getName());
                vh.itemView.setBackgroundResource(item_bg);
                // The selected row gets the orange text and the selected state; because
                // setSelectItem rebinds every row, at most one row per column is highlighted.
                if (index == selected) {
                    vh.itemView.setSelected(true);
                    vh.tvTitle.setTextColor(mContext.getResources().getColor(R.color.btn_orange));
                } else {
                    vh.itemView.setSelected(false);
                    vh.tvTitle.setTextColor(mContext.getResources().getColor(R.color.title_text_gray));
                }
                // The arrow marks rows whose click opens a further column instead of reporting a
                // leaf.
                if (fe.isHasChild()) {
                    vh.ivArrow.setVisibility(View.VISIBLE);
                } else {
                    vh.ivArrow.setVisibility(View.GONE);
                }

                switch (mIndex) {
                    case INDEX_LEFT:
                        vh.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicking the row that is already selected does nothing, so the
                                // path and the deeper columns are not reset again.
                                if (selected != index) {
                                    // A left click starts a new path, so the list is cleared
                                    // rather than trimmed.
                                    mSelected.clear();
                                    mSelected.add(fe);
                                    setSelectItem(index);
                                    mAdapterMiddle.deleteAll();
                                    mAdapterMiddle.setSelectItem(-1);
                                    mAdapterRight.deleteAll();
                                    mAdapterRight.setSelectItem(-1);
                                    if(fe.isHasChild())
                                    {
                                        // The children are copied, so a later deleteAll on the
                                        // middle column empties the copy and not fe's own child
                                        // list.
                                        mAdapterMiddle.setList(new ArrayList<FilterEntity>(fe.getList()));
                                        mAdapterMiddle.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        // The callback receives the helper's own mSelected list,
                                        // which later clicks and toggle change in place; here the
                                        // path has one element. setCallBack must be called first,
                                        // because the handlers call mCallback without a null
                                        // check.
                                        mCallback.onSelect(mSelected);
                                    }
                                }
                            }
                        });
                        break;
                    case INDEX_MIDDLE:
                        vh.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (selected != index) {
                                    // Keeps only the left entry, which is present because the
                                    // middle column is filled only after a left click. Example:
                                    // path [A, B] and a click on middle row C clears subList(1, 2)
                                    // to give [A], then [A, C].
                                    mSelected.subList(1, mSelected.size()).clear();
                                    mSelected.add(fe);
                                    setSelectItem(index);
                                    mAdapterRight.deleteAll();
                                    mAdapterRight.setSelectItem(-1);
                                    if(fe.isHasChild())
                                    {
                                        List<FilterEntity> l = new ArrayList<FilterEntity>();
                                        // Copied for the same reason as the middle column's list.
                                        l.addAll(fe.getList());
                                        mAdapterRight.setList(l);
                                        mAdapterRight.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        mCallback.onSelect(mSelected);
                                    }
                                }
                            }
                        });
                        break;
                    case INDEX_RIGHT:
                        vh.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Trims to the left and middle entries before appending, so
                                // repeated right clicks swap the last element: [A, B, C] and then
                                // a click on D gives [A, B, D]. This handler has no selected check
                                // and never calls setSelectItem, so every click, even on the same
                                // row, fires the callback and no right row is highlighted.
                                mSelected.subList(2, mSelected.size()).clear();
                                mSelected.add(fe);
                                mCallback.onSelect(mSelected);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            
        }
        
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // All three columns share one row layout; only the background and the click handler
            // differ.
            return new LinkageViewHolder(mInflater.inflate(R.layout.item_filter_left,
                                                           parent, false));
        }
        
        /**
         * Empties the list in place without notifying the adapter; callers follow it with
         * setSelectItem(-1) or notifyDataSetChanged to refresh the view.
         */
        public void deleteAll() {
            if (this.mList != null) {
                this.mList.clear();
            }
        }
        
        class LinkageViewHolder extends BaseViewHolder {

            TextView  tvTitle;
            ImageView ivArrow;
            
            public LinkageViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.tv_filter_item);
                ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow_haschild);
            }
        }
    }
}

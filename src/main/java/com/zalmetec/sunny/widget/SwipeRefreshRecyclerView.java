/*
 * Wraps a RecyclerView in pull-to-refresh, with a second pull-to-refresh panel that holds either
 * an empty view or a reload view. A small state machine (currentState) decides how each result
 * passed to onDataChanged is merged into the list shared with the adapter: it either replaces the
 * rows or appends to them. The expected order is: construct (which builds the views), call init
 * with the adapter and list (which enters the refreshing state), then report each response through
 * onDataChanged. Call loadingMore before fetching a further page, because only that state appends.
 * Scrolling to the last item triggers LastItemVisibleListener, and pulling either panel goes
 * through onRefresh to the outside refresh listener.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseRecyclerViewAdapter;
import com.zalmetec.sunny.base.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SwipeRefreshRecyclerView<T> extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener{

    private LayoutInflater mInflater = null;
    private BaseRecyclerViewAdapter<T> mAdapter;
    private List<T> mList = new ArrayList<>();
    /**
     * The view's own load state. It chooses the merge rule in onDataChanged, and once it is
     * STATE_LOADCOMPLETE it stops the last-item callback.
     */
    private int currentState = STATE_IDLE;
    
    public static final int STATE_EMPTY = 0;
    public static final int STATE_IDLE = -1;
    public static final int STATE_LOADING = -2;
    public static final int STATE_REFRESHING = -3;
    public static final int STATE_LOADMORE = -4;
    public static final int STATE_LOADCOMPLETE = -5;

    public static final int STATE_ALLLOADVIEW = 0x03;
    public static final int STATE_RELOAD = 0x04;
    private LinearLayout.LayoutParams LAYOUT_PARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    private View rootView;
    private Context mContext = null;

    SwipeRefreshLayout swiperefreshlayout;
    SwipeRefreshLayout emptySwipeRefreshlayout;
    RecyclerView recycleview;
    LinearLayout emptyContainerLayout;
    private EmptyView emptyView = null;
    private ReloadView reloadView = null;

    private BaseRecyclerViewAdapter.OnItemClickListener mOnItemClickListener = null;
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = null;
    
    private LastItemVisibleListener mLastItemVisibleListener = null;

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    /**
     * Every constructor calls initUI, which builds the child views that init and the show methods
     * rely on.
     */
    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI();
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initUI();
    }

    /**
     * The layout is inflated without a parent and then added with MATCH_PARENT params. The empty
     * and reload views share one container, and showEmpty and reload switch which of them is
     * visible.
     */
    private void initUI(){
        setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(mContext);
        rootView = mInflater.inflate(R.layout.swiperefreshgridview_layout, null);

        recycleview = (RecyclerView) rootView.findViewById(R.id.recycleview);
        recycleview.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));

        swiperefreshlayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
        emptySwipeRefreshlayout = (SwipeRefreshLayout) rootView.findViewById(R.id.emptySwipeRefreshlayout);
        emptyContainerLayout = (LinearLayout) rootView.findViewById(R.id.emptyContainerLayout);

        emptyView = new EmptyView(mContext);
        emptyContainerLayout.addView(emptyView, LAYOUT_PARAMS);

        reloadView = new ReloadView(mContext);
        emptyContainerLayout.addView(reloadView, LAYOUT_PARAMS);
        
        addView(rootView, LAYOUT_PARAMS);
    }

    public void init(BaseRecyclerViewAdapter<T> adapter, List<T> list){

        mAdapter = adapter;
        // The adapter keeps this same list, so the clear and addAll calls in onDataChanged become
        // visible after notifyDataSetChanged.
        mList = list;
        mAdapter.setList(mList);
        if (mOnItemClickListener != null) mAdapter.setOnItemClickListener(mOnItemClickListener);

        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swiperefreshlayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Both refresh panels report to this view's onRefresh, which marks the state as refreshing
        // before forwarding the event.
        swiperefreshlayout.setOnRefreshListener(this);

        emptySwipeRefreshlayout.setColorSchemeResources(android.R.color.holo_red_dark, android.R.color.holo_green_dark, android.R.color.holo_blue_light, android.R.color.holo_orange_dark);
        emptySwipeRefreshlayout.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(TypedValue
                .COMPLEX_UNIT_DIP,24,getResources().getDisplayMetrics()));
        emptySwipeRefreshlayout.setOnRefreshListener(this);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleview.setLayoutManager(linearLayoutManager);
        recycleview.setAdapter(mAdapter);
        recycleview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private int lastVisibleItem = -1;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On each scroll-state change the adapter is moved to its load-more state, unless
                // all data is already loaded.
                lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                if(mAdapter != null )//没有更多数据了，锁定加载文字
                    if(currentState != STATE_LOADCOMPLETE)mAdapter.setCurrentDataState(STATE_LOADMORE);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires only when scrolling stops with the final position fully visible; for
                    // example, with 10 items, a last visible index of 9 gives 9 + 1 == 10.
                    if (lastVisibleItem + 1 == mAdapter.getItemCount()) {
                        if(currentState != STATE_LOADCOMPLETE && mLastItemVisibleListener != null) {
                            mLastItemVisibleListener.lastItemVisible();
                        }
                    }
                }
            }
        });
        
        // Entering the refreshing state means the first successful onDataChanged replaces the list
        // instead of appending to it.
        showRefreshing();
    }
    
    public void showRefreshing() {
        this.currentState = STATE_REFRESHING;
        if(mAdapter!=null)
            mAdapter.setCurrentDataState(STATE_IDLE);
        swiperefreshlayout.setRefreshing(true);
    }
    
    /**
     * onDataChanged never stops the spinners, so callers use this once a response arrives.
     */
    public void hideRefreshing() {
        swiperefreshlayout.setRefreshing(false);
        emptySwipeRefreshlayout.setRefreshing(false);
    }
    
    public void loadComplete() {
        this.currentState = STATE_LOADCOMPLETE;
        if (this.mAdapter != null) {
            this.mAdapter.setCurrentDataState(STATE_LOADCOMPLETE);
        }
        this.emptySwipeRefreshlayout.setVisibility(View.GONE);
        this.swiperefreshlayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only this state makes the next successful onDataChanged append. After a refresh the state
     * stays refreshing, so a further page would otherwise replace the rows.
     */
    public void loadingMore() {
        this.currentState = STATE_LOADMORE;
        emptySwipeRefreshlayout.setVisibility(View.GONE);
        swiperefreshlayout.setVisibility(View.VISIBLE);
    }
    
    private void reload() {
        this.currentState = STATE_RELOAD;
        if(mAdapter!=null)
            mAdapter.setCurrentDataState(STATE_RELOAD);
        emptySwipeRefreshlayout.setVisibility(View.VISIBLE);
        swiperefreshlayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        reloadView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        this.currentState = STATE_EMPTY;
        if(mAdapter!=null)
            mAdapter.setCurrentDataState(STATE_EMPTY);
        emptySwipeRefreshlayout.setVisibility(View.VISIBLE);
        swiperefreshlayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
    }

    public void onDataChanged(List<T> list, int totalcount, boolean request_succ){
        // A failure shows the reload view when nothing is listed, and otherwise keeps the rows
        // shown. Only a success is merged below.
        if(!request_succ && mList.size() == 0) { //加载失败
            reload();
        } else if (request_succ) {
            // STATE_EMPTY and STATE_LOADCOMPLETE fall to default, so the list is left unchanged.
            switch (currentState) {
                case STATE_REFRESHING:
                    // 清理掉之前的所有数据
                    mList.clear();
                    mList.addAll(list);
                    break;
                case STATE_IDLE: // 首次加载
                case STATE_LOADING: // 首次加载
                    // 清理掉之前的所有数据
                    mList.clear();
                    mList.addAll(list);
                    break;
                case STATE_LOADMORE:
                    // 加载更多的数据
                    mList.addAll(list);
                    break;
                case STATE_RELOAD:
                    // 重新加载
                    mList.clear();
                    mList.addAll(list);
                    break;
                default:
                    break;
            }
            // A total above the listed count means more pages remain. For example, 20 listed rows
            // plus a page of 10 against a total of 45 gives 30 < 45, so the list stays shown. The
            // same page against a total of 30 calls loadComplete instead.
            if(totalcount > mList.size()) {
                if(mList.size() == 0) {
                    // 数据为空
                    showEmpty();
                } else {
                    emptySwipeRefreshlayout.setVisibility(View.GONE);
                    swiperefreshlayout.setVisibility(View.VISIBLE);
                }
            } else {
                if(mList.size() == 0){
                    // 数据为空
                    showEmpty();
                }else {
                    loadComplete();
                }
            }
            if(mAdapter != null) {
                // The adapter ends in STATE_IDLE here unless loadComplete gave it the
                // no-more-data state. currentState keeps the view's own state.
                if (currentState != STATE_LOADCOMPLETE) mAdapter.setCurrentDataState(STATE_IDLE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    public void setOnLastItemVisibleListener(LastItemVisibleListener listener) {
    	mLastItemVisibleListener = listener;
    }
    
    public interface LastItemVisibleListener{
    	public void lastItemVisible();
    }
    
    public void setOnItemClickListener(BaseRecyclerViewAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Before init, the listener is kept and init hands it to the adapter.
        if(mAdapter != null) {
            mAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    public RecyclerView getRecyclerView() {
        return this.recycleview;
    }
    
    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener){
        this.mOnRefreshListener = listener;
    }

    /**
     * The reload view is created in initUI, so this works before init as well.
     */
    public void  setOnReloadClickListener(OnClickListener l) { //监听设置重新加载数据监听
        if(reloadView != null) {
            reloadView.setOnClickListener(l);
        }
    }

    @Override
    public void onRefresh() {
        // Setting refreshing here makes the next successful result replace the list.
        this.currentState = STATE_REFRESHING;
        if(mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    public void setRefreshable(boolean flag) { //设置是否需要刷新功能
        // Only the list's panel is switched; the empty or reload panel can still be pulled.
        swiperefreshlayout.setEnabled(flag);
    }
}

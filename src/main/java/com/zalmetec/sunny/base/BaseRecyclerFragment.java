/*
 * Drives a paged list. Every load goes through request, which sets loading, records the page and
 * calls the subclass's sendRequest. A load can come from view creation, pull-to-refresh, a reload
 * click or scrolling to the last item. The subclass reports back through pushMessage from any
 * thread. The main-looper handler then clears loading, hides the refresh spinner and passes the
 * rows, the total and the success flag to the list view. While a request is pending, the loading
 * flag stops the last-item callback from asking for another page. pageIndex always holds the page
 * most recently requested, not the last one received.
 */
package com.zalmetec.sunny.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.widget.SwipeRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表 Fragment：下拉刷新取第 1 页，滑到底取下一页，失败后点击重新加载
 */
public abstract class BaseRecyclerFragment<T, A extends BaseRecyclerViewAdapter<T>> extends BaseFragment {

    /**
     * Codes carried in msg.what; the handler only tests for MSG_SUCC, so any other code reaches
     * the list as a failure.
     */
    public static final int MSG_SUCC = 10001;
    public static final int MSG_FAIL = 10000;

    /** 布局中须含 id 为 swipe_refresh_recycler 的 SwipeRefreshRecyclerView */
    protected int layout = R.layout.fragment_recycler;
    /**
     * These flags are read in onCreateView, so they must be set before it runs. With
     * requestOnStart false, nothing loads until a refresh or a reload click.
     */
    protected boolean requestOnStart = true;
    protected boolean freshEnable = true;
    protected int pageSize = 10;
    protected int pageIndex = 1;
    protected A mAdapter;
    protected SwipeRefreshRecyclerView<T> mSwiperefreshRecyclerView;
    private boolean loading = false;

    /**
     * Bound to the main looper, so list updates run on the UI thread whatever thread called
     * pushMessage; arg1 carries the total count.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            loading = false;
            mSwiperefreshRecyclerView.hideRefreshing();
            mSwiperefreshRecyclerView.onDataChanged((List<T>) msg.obj, msg.arg1, msg.what == MSG_SUCC);
        }
    };

    protected abstract A getAdapter();

    /** 请求第 startIndex 页（从 1 开始） */
    protected abstract void sendRequest(int startIndex);

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(layout, container, false);
        mSwiperefreshRecyclerView = (SwipeRefreshRecyclerView<T>) v.findViewById(R.id.swipe_refresh_recycler);
        mAdapter = getAdapter();
        // The list starts empty; rows appear only once a response is pushed.
        mSwiperefreshRecyclerView.init(mAdapter, new ArrayList<T>());
        mSwiperefreshRecyclerView.setRefreshable(freshEnable);
        mSwiperefreshRecyclerView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request(1);
            }
        });
        mSwiperefreshRecyclerView.setOnLastItemVisibleListener(new SwipeRefreshRecyclerView.LastItemVisibleListener() {
            @Override
            public void lastItemVisible() {
                if (!loading) {
                    mSwiperefreshRecyclerView.loadingMore();
                    // Asks for the page after the last one requested; e.g. after page 2 was
                    // requested, this requests page 3.
                    request(pageIndex + 1);
                }
            }
        });
        mSwiperefreshRecyclerView.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request(1);
            }
        });
        if (requestOnStart) {
            request(1);
        }
        return v;
    }

    private void request(int page) {
        loading = true;
        pageIndex = page;
        sendRequest(page);
    }

    /**
     * For results without rows, such as failures; an empty list is passed instead of null.
     */
    protected void pushMessage(int what, int total) {
        pushMessage(what, total, new ArrayList<T>());
    }

    /** what: MSG_SUCC 成功，MSG_FAIL 失败；在主线程交给列表 */
    protected void pushMessage(int what, int total, List<T> list) {
        mHandler.obtainMessage(what, total, 0, list).sendToTarget();
    }
}

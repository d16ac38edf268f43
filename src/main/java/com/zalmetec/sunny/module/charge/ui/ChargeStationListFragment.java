/*
 * Shows charging stations as a paged list and lets the user pick a district or a sort order from
 * drop-down filters shown under an anchor view. The base class calls sendRequest with a start
 * index, and the request sends the parent container's longitude and latitude. resultHandler reads
 * the page count from head.totalPage and the stations from body, queues them into the list with
 * pushMessage, and then hands them to the parent through update. The parent can also push results
 * in through the FetchListListener methods onSuccess and onFail. mParentFragment must be set
 * before the first request, either by the constructor or in onCreateView.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseRecyclerFragment;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.RequestPolicy;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.entity.FilterEntity;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.main.adapter.PileInfoAdapter;
import com.zalmetec.sunny.widget.LinkageFilterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeStationListFragment extends BaseRecyclerFragment<PileStation, PileInfoAdapter> implements View.OnClickListener,
        ChargeContainerFragment.FetchListListener {

    /**
     * Supplies the coordinates for sendRequest and receives each parsed page through update. It is
     * null until the constructor or onCreateView sets it.
     */
    private ChargeContainerFragment mParentFragment;
    /**
     * Sort options built once in initView, one FilterEntity per sort_items name, and reused each
     * time the sort popup opens.
     */
    private List<FilterEntity> sort;

    private View vAnchor;
    private TextView tvDistrict, tvSort, tvFilter;
    /**
     * The popup opened last by onClick, kept so onHiddenChanged can dismiss it. It stays null
     * until a filter button is tapped.
     */
    private LinkageFilterHelper current;


    /**
     * sendRequest and resultHandler both read mParentFragment. A fragment the system re-creates
     * with the no-argument constructor takes its parent in onCreateView.
     */
    public ChargeStationListFragment(ChargeContainerFragment parent) {
        this();
        this.mParentFragment = parent;
    }

    public ChargeStationListFragment() {
        layout = R.layout.fragment_charge_list;
        // Both constructors pass through here, so both construction paths set the layout and clear
        // requestOnStart.
        requestOnStart = false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Covers the re-created case, where no parent was passed in. The cast assumes the hosting
        // parent fragment is a ChargeContainerFragment.
        if (mParentFragment == null) mParentFragment = (ChargeContainerFragment) getParentFragment();
        initView(v);
        return v;
    }

    @Override
    protected PileInfoAdapter getAdapter() {
        return new PileInfoAdapter(getActivity());
    }

    private void initView(View v) {
        vAnchor = v.findViewById(R.id.anchor);
        tvDistrict = (TextView) v.findViewById(R.id.btn_district);
        tvSort = (TextView) v.findViewById(R.id.btn_sort);
        tvFilter = (TextView) v.findViewById(R.id.btn_filter);
        tvDistrict.setOnClickListener(this);
        tvSort.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        sort = new ArrayList<FilterEntity>();
        for (String name : getResources().getStringArray(R.array.sort_items)) {
            FilterEntity item = new FilterEntity();
            item.setName(name);
            sort.add(item);
        }
    }


    /**
     * Expects a response with a head object and a body array of stations.
     */
    private ResultHandler resultHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            try {
                JSONObject json = JSON.parseObject(response);
                String stationJson = json.getString("body");

                String headJson = json.getString("head");
                Map<String, Integer> headMap = JSONObject.parseObject(headJson, HashMap.class);
                List<PileStation> list = JSONObject.parseArray(stationJson, PileStation.class);
                // Unboxing throws if head has no totalPage. That exception, like any parse error
                // above, goes to the catch.
                int total = headMap.get("totalPage");
                pushMessage(MSG_SUCC, total, list);
                // The parent receives the same list right after this fragment queues it.
                mParentFragment.update(list, total);
            } catch (Exception e) {
                // A parse error is posted as MSG_SUCC with total 0 and an empty list, not as
                // MSG_FAIL.
                pushMessage(MSG_SUCC, 0, new ArrayList<PileStation>());
                e.printStackTrace();
            }

        }

        @Override
        protected void onFailure(String message) {
            // A network failure posts MSG_FAIL with no list argument, while onFail below passes an
            // empty list.
            pushMessage(MSG_FAIL, 0);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_district:
                // The region tree is fetched from findPCA with a 60-minute expiry on the policy,
                // and the popup is only built once the response arrives.
                HttpConnection.getConnection().httpGet("findPCA", new ResultHandler() {

                    @Override
                    protected void onSuccess(String response) {
                        super.onSuccess(response);
                        JSONObject json = JSON.parseObject(response);
                        String body = json.getString("body");
                        List<FilterEntity> regions = JSONObject.parseArray(body, FilterEntity.class);

                        // getInstance is keyed, so "district" and "sort" each keep their own
                        // popup. The button shows the name of the last entry in the selection, so
                        // picking three levels shows the third one.
                        LinkageFilterHelper.getInstance(getActivity(), "district").setColumn(LinkageFilterHelper.FilterColumn.THREE)
                                .setData(regions).setCallBack(new LinkageFilterHelper.OnLinkageSelected() {
                            @Override
                            public void onSelect(List<FilterEntity> r) {
                                ((TextView) v).setText(r.get(r.size() - 1).getName());
                                LinkageFilterHelper.getInstance(getActivity(), "district").dismiss();
                            }
                        }).toggle(vAnchor);

                        // Recorded after toggle so that onHiddenChanged closes this popup.
                        current = LinkageFilterHelper.getInstance(getActivity(), "district");
                    }
                }, RequestPolicy.getDefaultPolicy().setExpireMinutes(60));
                break;
            case R.id.btn_sort:
                // Uses the one-column local sort list, so no request is needed before showing it.
                LinkageFilterHelper.getInstance(getActivity(), "sort").setColumn(LinkageFilterHelper.FilterColumn.ONE)
                        .setData(sort).setCallBack(new LinkageFilterHelper.OnLinkageSelected() {
                    @Override
                    public void onSelect(List<FilterEntity> r) {
                        ((TextView) v).setText(r.get(r.size() - 1).getName());
                        LinkageFilterHelper.getInstance(getActivity(), "sort").dismiss();
                    }
                }).toggle(vAnchor);

                current = LinkageFilterHelper.getInstance(getActivity(), "sort");
                break;
            case R.id.btn_filter:
                break;
        }
    }

    @Override
    protected void sendRequest(int startIndex) {
        // Arguments are positional: longitude, latitude, org id, page size, then start index. The
        // policy sets a 1-minute expiry and 2 retries.
        HttpConnection.getConnection().httpGet("pileStation/list", resultHandler, RequestPolicy.getDefaultPolicy().
                setExpireMinutes(1).setRetryTime(2), String.valueOf(mParentFragment.longitude), String.valueOf(mParentFragment.latitude),
                String.valueOf(Config.getOrgId()), String.valueOf(pageSize), String.valueOf(startIndex));
    }

    /**
     * Data pushed by the parent uses the same MSG_SUCC message as this fragment's own request.
     */
    @Override
    public void onSuccess(List<PileStation> data, int total) {
        pushMessage(MSG_SUCC, total, data);
    }

    @Override
    public void onFail() {
        // Unlike resultHandler's onFailure, this passes an empty list along with MSG_FAIL.
        pushMessage(MSG_FAIL, 0, new ArrayList<PileStation>());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Any change of visibility closes the last opened popup before the base class handles the
        // change.
        if (current != null) {
            this.current.dismiss();
        }
        super.onHiddenChanged(hidden);
    }
}

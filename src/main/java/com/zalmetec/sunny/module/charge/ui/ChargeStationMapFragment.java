/*
 * Displays charging stations as markers on a map, together with the user's own location and zoom
 * buttons. Each page of stations arrives through onSuccess, which stores the list and rebuilds
 * every marker in initLayout. Each marker carries its list index, so a tap can find its station
 * and open an info window filled by RemarkCardAdapter. Location fixes arrive through onLcSuccess,
 * which updates the location dot on every fix but centres the map only on the first one. initView
 * sets mBaiduMap, which both callbacks use.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.BaseFragment;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.module.charge.adapter.RemarkCardAdapter;
import com.zalmetec.sunny.module.charge.entity.PileStation;

import java.util.List;

/**
 * 充电站地图界面
 */
public class ChargeStationMapFragment extends BaseFragment implements View.OnClickListener, LocationHelper.LocationReceiver, ChargeContainerFragment.FetchListListener {

    private MapView mMapView;

    private BaiduMap mBaiduMap;

    /**
     * Last fix received in onLcSuccess; 0.0 until a location arrives.
     */
    private double longitude = 0.0d;
    private double latitude = 0.0d;

    /**
     * A single icon shared by all markers. It is recycled and recreated on each rebuild and
     * recycled again in onDestroy.
     */
    private BitmapDescriptor bd;

    private InfoWindow mInfoWindow;

    private RemarkCardAdapter mRemarkAdapter = new RemarkCardAdapter();

    /**
     * The stations currently drawn. Marker extras hold indexes into this list, so it is replaced
     * together with a redraw.
     */
    private List<PileStation> mData;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge_map, container, false);
        initView(view);
        return view;
    }

    private void initLayout() {
        // Removes the previous page's markers so that the indexes stored in the new markers match
        // the new mData.
        mBaiduMap.clear();

        if (bd != null)
            bd.recycle();
        bd = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        int index = 0;

        for (PileStation item : mData) {
            Bundle bundle = new Bundle();
            // The position in mData is the only link from a marker back to its station; for
            // example, the third station gets index 2.
            bundle.putInt("index", index);

            // LatLng takes latitude first, then longitude.
            LatLng ll = new LatLng(item.getLat(), item.getLon());

            MarkerOptions option = new MarkerOptions()
                    .position(ll)
                    .icon(bd)
                    .zIndex(9).draggable(true)
                    .extraInfo(bundle);

            mBaiduMap.addOverlay(option);
            index++;
        }


        // Set again on every rebuild. It reads mData at tap time, so it always resolves against
        // the current list.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker m) {
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(m.getPosition());
                mBaiduMap.animateMapStatus(msu);
                Bundle bundle = m.getExtraInfo();

                PileStation cp = mData.get(bundle.getInt("index"));

                View vv = LayoutInflater.from(getActivity()).inflate(R.layout.view_mapwindow, null);
                vv.setBackgroundResource(R.drawable.bg_info);

                mRemarkAdapter.updateView(vv, cp, getActivity());

                mInfoWindow = new InfoWindow(vv, m.getPosition(), -47);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true reports the tap as handled.
                return true;
            }
        });
    }

    private void initView(View view) {
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 隐藏缩放按钮
        mMapView.showZoomControls(false);

        // Starts at zoom level 17 before any location fix arrives.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(new MapStatus.Builder().zoom(17).build());

        mBaiduMap.setMapStatus(mapStatusUpdate);

        mBaiduMap.setMyLocationEnabled(true);

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // A tap on empty map closes an open info window. POI taps return false and are
                // left to the map.
                mBaiduMap.hideInfoWindow();
            }
        });

        view.findViewById(R.id.img_enlarge).setOnClickListener(this);
        view.findViewById(R.id.img_narrow).setOnClickListener(this);

    }


    /**
     * Releases the map view, its location layer and the marker bitmap created in initLayout.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        if (bd != null)
            bd.recycle();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_narrow:
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            case R.id.img_enlarge:
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
        }
    }

    /**
     * Cleared after the first fix, so later fixes move only the location dot and not the camera.
     */
    boolean isFirstLoc = true;

    @Override
    public void onLcSuccess(BDLocation location) {
        // Ignores null fixes and fixes that arrive before initView has created the map view.
        if (location == null || mMapView == null) {
            return;
        }

        //定位成功
        longitude = location.getLongitude();
        latitude = location.getLatitude();

        // The heading is fixed at 100 instead of being taken from the fix.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(100)
                .latitude(latitude)
                .longitude(longitude).build();
        mBaiduMap.setMyLocationData(locData);

        if (isFirstLoc) {
            isFirstLoc = false;
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    public void onLcStart() {

    }

    @Override
    public void onLcTimeOut() {

    }

    @Override
    public void onSuccess(List<PileStation> data, int total) {
        // Each delivered page replaces the markers of the previous one.
        mData = data;
        initLayout();
    }

    @Override
    public void onFail() {

    }
}

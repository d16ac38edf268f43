/*
 * Fills the info bubble for a pile station shown on the map and wires up its two buttons.
 * updateView makes the bubble visible if it was gone, then writes the station name, the free and
 * total counts for DC and AC, the address, and the distance from the current location. The detail
 * button opens PileStationDetailActivity with the station as an extra. The navigation button
 * starts Baidu Map navigation from the current location to the station. Both listeners are set
 * again on each call, so a tap always acts on the latest station passed in.
 */
package com.zalmetec.sunny.module.charge.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.charge.ui.PileStationDetailActivity;

/**
 * @file RemarkCardAdapter.java
 * @brief Java    充电桩标记气泡的 adapter
 */

public class RemarkCardAdapter  {

    /**
     * The same parent view is reused for each station; every field and listener is overwritten
     * here.
     */
    public void updateView(View parent, final PileStation cp, final Context c) {
        //取消gone  显示气泡
        if (parent.getVisibility() == View.GONE) {
            // Only a GONE bubble is made visible; an INVISIBLE one stays as it is.
            parent.setVisibility(View.VISIBLE);
        }
        getTextView(R.id.tv_pile_title, parent).setText(cp.getName());
        // Free over total, e.g. "(2/5)".
        getTextView(R.id.tv_dc_count, parent).setText(
                String.format("(%s/%s)",
                        cp.getDcNouseSum(), cp.getDcSum()));
        // AC counts use the same free/total format as DC.
        getTextView(R.id.tv_ac_count, parent).setText(
                String.format("(%s/%s)",
                        cp.getAcNouseSum(), cp.getAcSum()));
        getTextView(R.id.tv_pile_address, parent).setText(
                String.format("地址:%s", cp.getAddress()));
        // LocationHelper builds the distance text from the station's latitude and longitude.
        getTextView(R.id.tv_pile_distance, parent).setText(LocationHelper.getInstance(c)
                .getDistance(new LatLng(cp.getLat(), cp.getLon())));
        //气泡点击事件
        parent.findViewById(R.id.tv_pile_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(c, PileStationDetailActivity.class);
                // Putting the station into the Intent requires PileStation to be Parcelable or
                // Serializable.
                intent.putExtra("station", cp);
                c.startActivity(intent);
            }
        });

        parent.findViewById(R.id.tv_charge_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LatLng llDes = new LatLng(cp.getLat(), cp.getLon());
                // The start point is whatever LocationHelper holds as the current location when
                // the button is tapped.
                NaviParaOption para = new NaviParaOption()
                        .startPoint(LocationHelper.getInstance(c).getCurrentLocation())
                        .endPoint(llDes).startName("当前位置").endName(cp.getAddress());
                try {
                    // If the Baidu Map app does not support navigation, the exception is only
                    // printed and the user sees nothing.
                    BaiduMapNavigation.openBaiduMapNavi(para, c);
                } catch (BaiduMapAppNotSupportNaviException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Casts whatever view has the given id under v to a TextView.
     */
    private static TextView getTextView(int id, View v) {
        return (TextView)v.findViewById(id);
    }
}

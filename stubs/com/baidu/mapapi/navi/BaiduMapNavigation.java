// Stand-in for the Baidu map SDK's navigation launcher: hands both points to a map app by intent.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        Uri uri = Uri.parse("baidumap://map/direction?origin=" + point(para.startName, para.startPoint)
                + "&destination=" + point(para.endName, para.endPoint) + "&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("no map app for " + uri);
        }
    }

    private static String point(String name, LatLng p) {
        return Uri.encode("name:" + name + "|latlng:" + p.latitude + "," + p.longitude);
    }
}

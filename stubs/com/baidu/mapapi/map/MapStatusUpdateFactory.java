// Stand-in for the Baidu map SDK's camera change factory.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * zoomIn and zoomOut step the zoom by one level; newLatLng leaves zoom at NaN and zoomBy at zero.
 */
public class MapStatusUpdateFactory {

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = latLng;
        return u;
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        MapStatusUpdate u = new MapStatusUpdate();
        u.target = status.target;
        u.zoom = status.zoom;
        return u;
    }

    public static MapStatusUpdate zoomIn() {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoomBy = 1;
        return u;
    }

    public static MapStatusUpdate zoomOut() {
        MapStatusUpdate u = new MapStatusUpdate();
        u.zoomBy = -1;
        return u;
    }
}

// Stand-in for the Baidu map SDK's camera change: a new centre, a new zoom or a zoom step.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    LatLng target;
    float zoom = Float.NaN;
    float zoomBy;

    MapStatusUpdate() {
    }
}

// Stand-in for the Baidu map SDK's map controller: places markers, info window and location dot
// on the MapView by Web Mercator projection around the current centre and zoom.
package com.baidu.mapapi.map;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the Baidu SDK, no map tiles are drawn and the view takes no drag or pinch gestures:
 * markers, the info window and the location dot are laid over a blank frame, and the centre and
 * zoom change only through setMapStatus.
 */
public class BaiduMap {
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng center = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private InfoWindow infoWindow;
    private boolean myLocationEnabled;
    private MyLocationData myLocation;
    private View myLocationView;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addOverlay(MarkerOptions options) {
        final Marker marker = new Marker(options.position, options.extraInfo);
        ImageView iv = new ImageView(mapView.getContext());
        iv.setImageBitmap(options.icon.getBitmap(mapView.getContext()));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        marker.view = iv;
        markers.add(marker);
        addChild(iv);
        place(iv, marker.position, 0);
        return marker;
    }

    public void clear() {
        for (Marker m : markers) {
            mapView.removeView(m.view);
        }
        markers.clear();
        hideInfoWindow();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom + update.zoomBy));
        relayout();
    }

    // The stand-in moves without animation.
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        // The window takes its own taps, so they do not reach the map.
        window.view.setClickable(true);
        addChild(window.view);
        place(window.view, window.position, window.yOffset);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (myLocationView != null) {
            myLocationView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        if (myLocationView == null) {
            int size = (int) (14 * density());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(0xFF2F7CF6);
            dot.setStroke(size / 5, 0xFFFFFFFF);
            myLocationView = new View(mapView.getContext());
            myLocationView.setBackground(dot);
            mapView.addView(myLocationView, new FrameLayout.LayoutParams(size, size));
        }
        myLocationView.setVisibility(myLocationEnabled ? View.VISIBLE : View.GONE);
        relayout();
    }

    void relayout() {
        for (Marker m : markers) {
            place(m.view, m.position, 0);
        }
        if (infoWindow != null) {
            place(infoWindow.view, infoWindow.position, infoWindow.yOffset);
        }
        if (myLocationView != null) {
            LatLng p = new LatLng(myLocation.latitude, myLocation.longitude);
            place(myLocationView, p, myLocationView.getLayoutParams().height / 2);
        }
    }

    void onTap(float x, float y) {
        if (mapClickListener == null) {
            return;
        }
        double size = worldSize();
        double[] c = world(center);
        double wx = c[0] + x - mapView.getWidth() / 2.0;
        double wy = c[1] + y - mapView.getHeight() / 2.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        mapClickListener.onMapClick(new LatLng(lat, wx / size * 360 - 180));
    }

    private void addChild(View v) {
        mapView.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // Puts the view's bottom centre on the point, moved down by yOffset pixels.
    private void place(View v, LatLng p, int yOffset) {
        double[] w = world(p);
        double[] c = world(center);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int vw = lp.width > 0 ? lp.width : v.getMeasuredWidth();
        int vh = lp.height > 0 ? lp.height : v.getMeasuredHeight();
        v.setTranslationX((float) (w[0] - c[0] + mapView.getWidth() / 2.0 - vw / 2.0));
        v.setTranslationY((float) (w[1] - c[1] + mapView.getHeight() / 2.0 - vh + yOffset));
    }

    private float density() {
        return mapView.getResources().getDisplayMetrics().density;
    }

    private double worldSize() {
        return 256 * density() * Math.pow(2, zoom);
    }

    private double[] world(LatLng p) {
        double size = worldSize();
        double sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }
}

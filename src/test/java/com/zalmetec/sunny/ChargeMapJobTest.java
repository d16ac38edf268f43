/*
 * Drives the main screen's second tab, which holds a Baidu MapView with five seeded stations, and
 * checks the markers, the station bubble, its two buttons and the zoom buttons. Markers are found
 * as the ImageView children of the map. Bubble fields are read by id from inside the map view.
 * Zoom is measured as the screen distance between the first and last marker. The bubble is read
 * only after a marker click, since each click fills the same bubble views with that marker's
 * station.
 */
package com.zalmetec.sunny;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.charge.ui.PileStationDetailActivity;
import com.zalmetec.sunny.module.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The charging tab's map - markers, the station bubble and its buttons, zoom. */
public class ChargeMapJobTest extends Harness {

    @Test
    public void markersBubbleAndZoom() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = c.get();
        ((ViewGroup) activity.findViewById(R.id.icon_indicator)).getChildAt(1).performClick();
        final MapView map = (MapView) activity.findViewById(R.id.bmapView);
        waitFor("one marker per station", () -> markers(map).size() == 5);

        // each marker's bubble names its own station
        List<ImageView> markers = markers(map);
        Set<String> names = new HashSet<>();
        // Stays null if no bubble shows the 前门 title, but the set check below fails first in that
        // case, since 前门 is among the expected names.
        ImageView qianmen = null;
        for (ImageView m : markers) {
            m.performClick();
            String name = text(map, R.id.tv_pile_title);
            names.add(name);
            if (name.equals("前门充电站")) {
                qianmen = m;
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("王府井充电站", "东单充电站", "前门充电站", "西单充电站",
                "建国门充电站")), names);

        // 前门: DC 2 free of 2, AC 0 free of 1, about 1.4 km from the device
        qianmen.performClick();
        assertEquals("(2/2)", text(map, R.id.tv_dc_count));
        assertEquals("(0/1)", text(map, R.id.tv_ac_count));
        assertEquals("地址:北京市东城区前门大街18号", text(map, R.id.tv_pile_address));
        assertEquals("1.42km", text(map, R.id.tv_pile_distance));

        map.findViewById(R.id.tv_pile_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PileStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the whole station as the Serializable extra "station"; 前门's
        // seeded id is 3.
        assertEquals(3, ((PileStation) detail.getSerializableExtra("station")).getId());

        map.findViewById(R.id.tv_charge_navi).performClick();
        Intent navi = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navi.getAction());
        // The navigation intent is a VIEW intent whose destination query parameter joins the
        // address and the station's latitude,longitude with a pipe.
        assertEquals("name:北京市东城区前门大街18号|latlng:39.8985,116.3978",
                navi.getData().getQueryParameter("destination"));

        // zoom in doubles the distance between markers on screen, zoom out halves it again
        float span = span(markers);
        activity.findViewById(R.id.img_enlarge).performClick();
        // The delta of 1 allows for rounding in float translations: a span of 300 must come out
        // between 599 and 601 after zooming in.
        assertEquals(2 * span, span(markers), 1);
        activity.findViewById(R.id.img_narrow).performClick();
        assertEquals(span, span(markers), 1);

        c.pause().stop().destroy();
        assertEquals(0, map.getChildCount()); // the map is released with its screen
    }

    /**
     * Keeps only direct ImageView children of the map, in child order, so other child views never
     * count as markers.
     */
    private static List<ImageView> markers(MapView map) {
        List<ImageView> list = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            if (v instanceof ImageView) {
                list.add((ImageView) v);
            }
        }
        return list;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Euclidean distance between the first and last marker's translations, for example offsets
     * (0,0) and (300,400) give 500; it needs at least one marker and gives 0 for exactly one.
     */
    private static float span(List<ImageView> markers) {
        View a = markers.get(0), b = markers.get(markers.size() - 1);
        return (float) Math.hypot(a.getTranslationX() - b.getTranslationX(), a.getTranslationY() - b.getTranslationY());
    }
}

/*
 * Drives MainActivity under Robolectric against a StubServer to check the charging station list.
 * The checks cover map/list switching, row order, the linked province/city/district popup and the
 * one-column sort popup. They also cover how the list reacts to a failed load, a failed refresh
 * and an answer without head or body. Rows and popup items appear asynchronously, so the helpers
 * wait until the RecyclerViews hold the wanted children before reading or tapping them.
 */
package com.zalmetec.sunny;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.entity.FilterEntity;
import com.zalmetec.sunny.module.main.ui.MainActivity;
import com.zalmetec.sunny.widget.EmptyView;
import com.zalmetec.sunny.widget.LinkageFilterHelper;
import com.zalmetec.sunny.widget.ReloadView;
import com.zalmetec.sunny.widget.SwipeRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The charging tab's station list - map/list toggle, rows, district and sort choices. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1280dp")
public class ChargeListJobTest extends Harness {
    /**
     * Set by openList, which each test calls first.
     */
    private MainActivity activity;
    /**
     * The list panel, taken as the grandparent of the district button; rows and filter buttons are
     * looked up beneath it.
     */
    private View list;

    private void openList() {
        // Opens the second child of icon_indicator, idles so the tab settles, then picks the list
        // menu item.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.icon_indicator)).getChildAt(1).performClick();
        idle(200);
        shadowOf(activity).clickMenuItem(R.id.action_list);
        list = (View) activity.findViewById(R.id.btn_district).getParent().getParent();
    }

    @Test
    public void toggleRowsDistrictAndSort() {
        openList();
        // Rows arrive asynchronously, so the test waits instead of asserting at once.
        waitFor("rows", () -> rows().getChildCount() >= 5);
        assertTrue(list.isShown());
        // List mode hides the map and offers the map item for switching back.
        assertFalse(activity.findViewById(R.id.bmapView).isShown());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.action_map).isVisible());
        assertEquals("王府井充电站", rowName(0));
        assertEquals("东单充电站", rowName(1));
        assertEquals("前门充电站", rowName(2));

        // district: province -> city -> district; changing the province first must not lose its cities
        TextView district = (TextView) list.findViewById(R.id.btn_district);
        district.performClick();
        waitFor("district popup", () -> popup() != null && popup().isShowing());
        View pop = popup().getContentView();
        tap(pop, R.id.recycleView_filter_left, 0); // 北京市
        tap(pop, R.id.recycleView_filter_left, 1); // 河北省
        assertEquals("石家庄市", name(pop, R.id.recycleView_filter_center, 0));
        tap(pop, R.id.recycleView_filter_left, 0); // 北京市 again
        tap(pop, R.id.recycleView_filter_center, 0); // 北京市
        // The second district of the chosen city becomes the button text, and the popup closes on
        // this last column.
        tap(pop, R.id.recycleView_filter_right, 1);
        assertEquals("西城区", district.getText().toString());
        assertFalse(popup().isShowing());

        // opened again, nothing is chosen yet; the path holds one choice a column
        district.performClick();
        waitFor("district popup again", () -> popup().isShowing());
        final List<String> path = new ArrayList<>();
        LinkageFilterHelper.getInstance(activity, "district").setCallBack(r -> {
            // Cleared on each call, so path holds only the latest result.
            path.clear();
            for (FilterEntity e : r) path.add(e.getName());
        });
        // Taps still go to pop from the first opening, so this relies on the same content view
        // being shown again.
        tap(pop, R.id.recycleView_filter_left, 0); // 北京市, chosen last time
        tap(pop, R.id.recycleView_filter_center, 0);
        tap(pop, R.id.recycleView_filter_right, 0);
        assertEquals("[北京市, 北京市, 东城区]", path.toString());
        tap(pop, R.id.recycleView_filter_left, 1); // 河北省
        tap(pop, R.id.recycleView_filter_center, 0); // 石家庄市
        // A second tap in the centre column replaces the first, so path ends with 保定市, not 石家庄市.
        tap(pop, R.id.recycleView_filter_center, 1); // 保定市
        tap(pop, R.id.recycleView_filter_right, 0);
        assertEquals("[河北省, 保定市, 竞秀区]", path.toString());

        // sort: one column
        TextView sort = (TextView) list.findViewById(R.id.btn_sort);
        sort.performClick();
        // Fetched again, since the sort popup is now the latest window.
        pop = popup().getContentView();
        // The sort popup hides the centre column, and one tap on the left list sets the button
        // text.
        assertEquals(View.GONE, pop.findViewById(R.id.recycleView_filter_center).getVisibility());
        tap(pop, R.id.recycleView_filter_left, 1);
        assertEquals("评分最高", sort.getText().toString());

        // Switching back shows the map and hides the list again.
        shadowOf(activity).clickMenuItem(R.id.action_map);
        idle(100);
        assertFalse(list.isShown());
        assertTrue(activity.findViewById(R.id.bmapView).isShown());
    }

    /** A failed first load shows the reload view; reloading fetches the rows; a bad answer empties the list. */
    @Test
    public void reloadAfterFailureAndBadAnswer() {
        // The port is kept so the restarted server answers at the same address; stopping the
        // server makes the first load fail.
        int port = server.getPort();
        server.stop();
        openList();
        final ReloadView reload = find(list, ReloadView.class);
        waitFor("reload view", () -> reload.isShown());

        server = StubServer.start(port);
        reload.performClick();
        waitFor("rows after reload", () -> rows().getChildCount() >= 5);
        assertFalse(reload.isShown());
        ViewGroup map = (ViewGroup) activity.findViewById(R.id.bmapView);
        // The reloaded stations also appear on the map, as five ImageView children.
        assertEquals(5, markerCount(map));

        // a failed refresh keeps the rows shown
        String real = Config.SERVER;
        // Config.SERVER is a mutable static, so changing it redirects later requests from the
        // whole app.
        Config.SERVER = "http://localhost:1";
        final SwipeRefreshRecyclerView<?> srr = (SwipeRefreshRecyclerView<?>) list.findViewById(R.id.swipe_refresh_recycler);
        srr.onRefresh();
        idle(1000);
        assertTrue(rows().isShown() && rows().getChildCount() >= 5);

        // an answer without head/body is taken as an empty page; the map keeps its markers
        Config.SERVER = real + "/findPCA";
        srr.onRefresh();
        final EmptyView empty = find(list, EmptyView.class);
        waitFor("empty view", () -> empty.isShown());
        assertEquals(5, markerCount(map));
    }

    private RecyclerView rows() {
        return (RecyclerView) list.findViewById(R.id.recycleview);
    }

    /**
     * Indexes laid-out children, not adapter positions; the tall screen qualifier lets all rows be
     * laid out.
     */
    private String rowName(int i) {
        return ((TextView) rows().getChildAt(i).findViewById(R.id.tv_pile_name)).getText().toString();
    }

    /**
     * The most recent PopupWindow the application showed, or null before any.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void tap(View pop, int column, int row) {
        item(pop, column, row).performClick();
    }

    private static String name(View pop, int column, int row) {
        return ((TextView) item(pop, column, row).findViewById(R.id.tv_filter_item)).getText().toString();
    }

    /**
     * Waits until the column holds the row and no layout is pending, so a freshly refilled column
     * is not read stale.
     */
    private static View item(View pop, int column, final int row) {
        final RecyclerView rv = (RecyclerView) pop.findViewById(column);
        waitFor("filter row", () -> rv.getChildCount() > row && !rv.isLayoutRequested());
        return rv.getChildAt(row);
    }

    /**
     * Only direct ImageView children of the map view are counted.
     */
    private static int markerCount(ViewGroup map) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof android.widget.ImageView) {
                n++;
            }
        }
        return n;
    }

    /**
     * Depth-first search that checks the root first and returns the first match, or null when
     * there is none.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return (V) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}

/*
 * Checks app start and locating on MainActivity under Robolectric. The first two tests cover what
 * the application set up before any screen, the three tabs, the double-back rule and how the city
 * label moves from locating to found or failed. The others check that LocationHelper keeps a fix
 * for a screen opened later and uses a single client, and that a recreated main screen still
 * serves its list. Fixes come through the LocationClient stub from Android's LocationManager, so
 * the tests steer them through the shadow LocationManager.
 */
package com.zalmetec.sunny;

import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.common.global.LocationPublisher;
import com.zalmetec.sunny.config.CrashHandler;
import com.zalmetec.sunny.module.main.ui.MainActivity;
import com.zalmetec.sunny.widget.SwipeRefreshRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and locating. */
public class StartJobTest extends Harness {

    @Test
    public void startShowsTabsAndFirstBackOnlyWarns() {
        // Runs before any activity, so the application object must already have set up the image
        // loader and crash handler.
        assertTrue(ImageLoader.getInstance().isInited());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.icon_indicator);
        String[] titles = {"首页", "充电", "我的"};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each tab is a group whose second child is its title; a change in the tab layout's
            // child order breaks this lookup.
            TextView title = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
            assertEquals(titles[i], title.getText().toString());
        }
        // The first back press only warns and does not finish.
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fixShowsCity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView city = (TextView) activity.findViewById(R.id.tv_city);
        // The label takes the fix's city from the Geocoder, which the stub asks when addrType is
        // "all".
        waitFor("city", () -> "北京市".equals(city.getText().toString()));
    }

    @Test
    public void noFixShowsLocatingThenFailure() throws Exception {
        LocationManager lm = RuntimeEnvironment.getApplication()
                .getSystemService(LocationManager.class);
        // The stub's providers() leaves GPS out when it is disabled, so this test expects no fix
        // at all.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView city = (TextView) activity.findViewById(R.id.tv_city);
        waitFor("locating", () -> "定位中".equals(city.getText().toString()));
        // The order matters: "定位中" must be shown first, and "定位失败" only after the timeout.
        waitFor("timeout", () -> "定位失败".equals(city.getText().toString()));
    }

    /** A fix nobody heard is kept for the screen that opens later; locating again keeps one client. */
    @Test
    public void lastFixKeptAndOneClient() {
        final LocationHelper helper = LocationHelper.getInstance(RuntimeEnvironment.getApplication());
        // Triggered with no screen open, so the fix arrives before anyone subscribes.
        helper.trigger();
        // The latitude is 0 until the first fix, so a non-zero value marks its arrival.
        waitFor("fix", () -> helper.getCurrentLocation().latitude != 0);
        // The screen shows the kept city right after resume, without a fix of its own.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
        assertEquals("北京市", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());

        final int[] fixes = {0};
        LocationPublisher.getInstance().addSubscibe(new LocationHelper.LocationReceiver() {
            public void onLcStart() {
            }

            public void onLcSuccess(BDLocation location) {
                fixes[0]++;
            }

            public void onLcTimeOut() {
            }
        });
        helper.trigger();
        idle(300);
        // Idling first lets the deliveries from the second trigger run; resetting then leaves only
        // the moved device's update to count.
        fixes[0] = 0;
        placeDevice(39.9200, 116.4100);
        idle(300);
        // With two clients, each would pass the move on and the count would be 2.
        assertEquals(1, fixes[0]);
    }

    /** Re-created (e.g. turned), the main screen keeps one map and one list, and the list still loads. */
    @Test
    public void recreatedMainKeepsChargeTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1000);
        // Destroys and rebuilds the activity, as on a rotation.
        c.recreate();
        MainActivity activity = c.get();
        // Page 1 is the charging tab.
        activity.getPager().setCurrentItem(1);
        idle(500);
        shadowOf(activity).clickMenuItem(R.id.action_list);
        List<Fragment> children = activity.getSupportFragmentManager().getFragments().get(1)
                .getChildFragmentManager().getFragments();
        // The charging tab's fragment, index 1 in the manager, holds the map and the list; more
        // children would mean the recreate added copies.
        assertEquals(2, children.size());
        final Fragment list = children.get(1);
        final RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.recycleview);
        waitFor("list shown", () -> list.isVisible() && rv.getAdapter().getItemCount() == 6);
        ((SwipeRefreshRecyclerView<?>) list.getView().findViewById(R.id.swipe_refresh_recycler)).onRefresh();
        // The refresh reloads the same 6 rows from the server.
        waitFor("list reloaded", () -> rv.getAdapter().getItemCount() == 6);
    }

}

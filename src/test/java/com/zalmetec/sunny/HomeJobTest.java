/*
 * Opens the main screen logged in and checks the home tab. It finds the home fragment's
 * RecyclerView and banner pager, then checks the nearest-station rows, the menu icons, a station
 * row's click, refreshing after the device moves, and the map shortcut. Station order follows
 * distance from the device's location, which is why moving the device changes row 3 only after a
 * refresh. The tall-screen qualifier lets all eight rows be laid out at once, so views can be
 * found by adapter position.
 */
package com.zalmetec.sunny;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mining.app.zxing.MipcaActivityCapture;
import com.zalmetec.sunny.module.charge.entity.PileStation;
import com.zalmetec.sunny.module.charge.ui.PileStationDetailActivity;
import com.zalmetec.sunny.module.main.ui.MainActivity;
import com.zalmetec.sunny.module.main.ui.MainFragmentRefactor;
import com.zalmetec.sunny.module.mine.ui.CollectActivity;
import com.zalmetec.sunny.module.mine.ui.MyWalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home tab. */
@Config(qualifiers = "w360dp-h2000dp")
public class HomeJobTest extends Harness {

    @Test
    public void homeShowsBannerMenuAndNearestStations() throws Exception {
        login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stays null unless a MainFragmentRefactor is among the activity's fragments; if several
        // match, the last one wins.
        View home = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragmentRefactor) {
                home = f.getView();
            }
        }
        final RecyclerView rv = (RecyclerView) home.findViewById(R.id.recycleview);
        final ViewPager banner = (ViewPager) home.findViewById(R.id.banner);
        // Waits for eight laid-out rows and five banner pages together; rows 3 to 5 hold the three
        // nearest stations, nearest first.
        waitFor("home", () -> rv.getChildCount() == 8 && banner.getAdapter().getCount() == 5);
        assertEquals("王府井充电站", name(rv, 3));
        assertEquals("东单充电站", name(rv, 4));
        assertEquals("前门充电站", name(rv, 5));

        ShadowActivity sa = shadowOf(activity);
        // The two arrays are read by the same index: clicking icons[i] must start opened[i].
        Class<?>[] opened = {MipcaActivityCapture.class, MyWalletActivity.class, CollectActivity.class};
        int[] icons = {R.id.icon_sm, R.id.icon_account, R.id.icon_collect};
        for (int i = 0; i < icons.length; i++) {
            rv.findViewById(icons[i]).performClick();
            assertEquals(opened[i].getName(), sa.getNextStartedActivity().getComponent().getClassName());
        }

        // Row 3 holds the nearest station, and its click passes the whole station to the detail
        // screen.
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent detail = sa.getNextStartedActivity();
        assertEquals(PileStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("王府井充电站", ((PileStation) detail.getSerializableExtra("station")).getName());

        // the device moves beside 西单; only a pull asks for a new fix and list
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9075);
        fix.setLongitude(116.3745);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = RuntimeEnvironment.getApplication()
                .getSystemService(LocationManager.class);
        // Only the last known location changes, with no listener update; after idle(500) the list
        // is unchanged, showing it does not follow location changes by itself.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        idle(500);
        assertEquals("王府井充电站", name(rv, 3));
        pull((SwipeRefreshLayout) home.findViewById(R.id.swiperefreshlayout));
        // The refresh reorders the list so that 西单 becomes the nearest.
        waitFor("refresh", () -> "西单充电站".equals(name(rv, 3)));

        rv.findViewById(R.id.icon_map).performClick();
        assertEquals(1, activity.getPager().getCurrentItem());
    }

    private static String name(RecyclerView rv, int position) {
        // Throws if that position has no laid-out row; inside waitFor this counts as not yet.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_pile_name)).getText().toString();
    }

    /** What the finished pull gesture calls (its animation does not run here). */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // mListener is SwipeRefreshLayout's private field for the listener; calling onRefresh
        // directly skips the gesture and its animation.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
    }
}

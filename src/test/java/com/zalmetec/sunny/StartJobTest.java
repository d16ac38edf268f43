package com.zalmetec.sunny;

import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalmetec.sunny.config.CrashHandler;
import com.zalmetec.sunny.module.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 (start) and 2 (locate). */
public class StartJobTest extends Harness {

    @Test
    public void startShowsTabsAndFirstBackOnlyWarns() {
        assertTrue(ImageLoader.getInstance().isInited());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.icon_indicator);
        String[] titles = {"首页", "充电", "我的"};
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView title = (TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1);
            assertEquals(titles[i], title.getText().toString());
        }
        activity.onBackPressed();
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fixShowsCity() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView city = (TextView) activity.findViewById(R.id.tv_city);
        waitFor("city", () -> "北京市".equals(city.getText().toString()));
    }

    @Test
    public void noFixShowsLocatingThenFailure() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView city = (TextView) activity.findViewById(R.id.tv_city);
        waitFor("locating", () -> "定位中".equals(city.getText().toString()));
        waitFor("timeout", () -> "定位失败".equals(city.getText().toString()));
    }

}

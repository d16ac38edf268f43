/*
 * Base for the Robolectric tests in this package. Before each test it resets the app's location
 * singletons and HTTP cache, starts a StubServer on a port the system picks, points Config at it,
 * logs out and gives the device a GPS location. Helpers let tests log in, send raw requests and
 * wait for asynchronous answers by turning the main looper themselves, since the app's callbacks
 * are delivered there. The Geocoder shadow makes every position resolve to the same city.
 */
package com.zalmetec.sunny;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.global.LocationHelper;
import com.zalmetec.sunny.common.global.LocationPublisher;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.RequestPolicy;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.mine.entity.CommonUser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh stand-in server on a free port of this machine, with the stand-in
 * location device placed near the seeded stations.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = Harness.CityGeocoder.class)
public abstract class Harness {
    /**
     * The seeded user's credentials; login uses them, and tests compare the shown user against
     * MOBILE.
     */
    public static final String MOBILE = "13800138000";
    public static final String PWD = "123456";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // each test has a new application: the location singletons must not keep the last one's
        for (Class<?> c : new Class<?>[]{LocationHelper.class, LocationPublisher.class}) {
            // Setting each class's static instance field to null drops the object the previous
            // test made.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // The HTTP cache is cleared too, or a GET cached with an expiry in an earlier test could
        // be answered without reaching this test's server.
        Field cache = HttpConnection.class.getDeclaredField("mCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(HttpConnection.getConnection())).clear();
        // Port 0 lets the system choose a free port, which getPort then reports.
        server = StubServer.start(0);
        Config.SERVER = "http://localhost:" + server.getPort();
        // The upload address is built from SERVER, so it must be set after it.
        Config.UPLOAD = Config.SERVER + "/upload/";
        // Every test starts logged out; tests that need a user call login.
        LoginUserHelper.getHelper().logOut();
        // A spot near the seeded stations; station order on the home tab and map distances such as
        // 前门's 1.42 km depend on it.
        placeDevice(39.9100, 116.4050);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Gives the location device a GPS fix; the geocoder names the city. */
    public static void placeDevice(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the permission before the location is given, so the app may read it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
    }

    /** Logs the seeded user in through member/login, as LoginActivity does. */
    public static CommonUser login() {
        // One-element arrays let the anonymous handler hand its result out; only success sets it,
        // so a failed login ends in waitFor's 15 s timeout.
        final CommonUser[] user = new CommonUser[1];
        JSONObject jo = new JSONObject();
        jo.put("mobile", MOBILE);
        jo.put("pwd", PWD);
        HttpConnection.getConnection().httpPostViaJson("member/login", jo, new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                user[0] = JSON.parseObject(JSON.parseObject(response).getString("body"), CommonUser.class);
            }
        });
        waitFor("login", () -> user[0] != null);
        // Stores the user so later requests, such as placing orders, can read its token.
        LoginUserHelper.getHelper().setLoginUser(user[0]);
        return user[0];
    }

    /** A request as the app sends it (GET when body is null); gives the whole answer. */
    static JSONObject call(String action, JSONObject body, String... params) {
        final String[] out = new String[1];
        ResultHandler h = new ResultHandler() {
            @Override
            protected void onSuccess(String response) {
                out[0] = response;
            }

            @Override
            protected void onFailure(String message) {
                // A failure becomes a JSON object with a failure key, so callers always get an
                // object to parse.
                out[0] = "{\"failure\":\"" + message + "\"}";
            }
        };
        // With setDataOnly(false) a success carries the whole envelope rather than only its data,
        // so callers read data.body themselves.
        RequestPolicy all = RequestPolicy.getDefaultPolicy().setDataOnly(false);
        if (body == null) HttpConnection.getConnection().httpGet(action, h, all, params);
        else HttpConnection.getConnection().httpPostViaJson(action, body, h, all);
        waitFor(action, () -> out[0] != null);
        return JSON.parseObject(out[0]);
    }

    /** Runs the main looper, its clock with it, until the condition holds; fails after 15 s. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        // The 15 s limit is real time; each pass moves the looper clock 50 ms and sleeps 20 ms so
        // network threads can answer.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // An exception from the condition, such as a row not yet laid out, counts as not
                // yet and the loop goes on.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            } catch (Exception ignored) {
                // not there yet
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the main looper for about ms real milliseconds. */
    public static void idle(long ms) {
        // Unlike waitFor this has no condition: it keeps turning the looper for the given real
        // time and stops early only when interrupted.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The city the stand-in geocoder gives for any position. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            // Every lookup returns the same single address, whatever the position or max.
            Address a = new Address(Locale.CHINA);
            a.setLocality("北京市");
            a.setAddressLine(0, "北京市东城区");
            return Collections.singletonList(a);
        }
    }
}

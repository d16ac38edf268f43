/*
 * Checks HttpConnection's callback order, envelope handling, cache and retries, and that the
 * station list stops paging after its last page. Recorder collects one request's callbacks. login
 * and banners send real requests to the stub server and return the single outcome event. spy swaps
 * in a plain JDK HttpServer that answers 503 to everything and records each request, so a test can
 * count requests or prove that none were made.
 */
package com.zalmetec.sunny;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.RequestPolicy;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.ui.ChargeStationListFragment;
import com.zalmetec.sunny.module.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules of HttpConnection and of BaseRecyclerFragment paging. */
public class HttpRulesTest extends Harness {

    /** Records the callbacks of one request in order. */
    static class Recorder extends ResultHandler {
        /**
         * Each callback of one request is appended here in call order.
         */
        final List<String> events = new CopyOnWriteArrayList<String>();

        @Override
        protected void onStart() {
            events.add("start");
        }

        @Override
        protected void onSuccess(String response) {
            events.add("success:" + response);
        }

        @Override
        protected void onFailure(String message) {
            events.add("failure:" + message);
        }

        @Override
        protected void onFinish() {
            events.add("finish");
        }

        List<String> await() {
            waitFor("answer", () -> events.contains("finish"));
            // Exactly three events are accepted (start, one outcome, finish), so the outcome is at
            // index 1.
            assertEquals(events.toString(), 3, events.size());
            assertEquals("start", events.get(0));
            return events;
        }
    }

    private static String login(String pwd, RequestPolicy policy) {
        JSONObject jo = new JSONObject();
        jo.put("mobile", MOBILE);
        jo.put("pwd", pwd);
        Recorder r = new Recorder();
        HttpConnection.getConnection().httpPostViaJson("member/login", jo, r, policy);
        // Returns the outcome event, for example "failure:" followed by the message.
        return r.await().get(1);
    }

    private static String banners(RequestPolicy policy) {
        Recorder r = new Recorder();
        HttpConnection.getConnection().httpGet("news/appNewsList", r, policy, "5", "1", "1");
        return r.await().get(1);
    }

    /** A server that counts the requests and answers each with 503. */
    private static HttpServer spy(final List<String> asked) throws IOException {
        // Port 0 lets the system pick a free port; requests are handled on the server's own
        // threads, hence the thread-safe list the caller passes in.
        HttpServer spy = HttpServer.create(new InetSocketAddress(0), 0);
        spy.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                asked.add(ex.getRequestURI().toString());
                // Status 503 with length -1 sends no response body.
                ex.sendResponseHeaders(503, -1);
                ex.close();
            }
        });
        spy.start();
        // Points the app at the spy; the next test's @Before sets the address back.
        Config.SERVER = "http://localhost:" + spy.getAddress().getPort();
        return spy;
    }

    @Test
    public void envelopeFailureAndWholeEnvelope() {
        // By default an envelope with succ false is a failure whose message is msg.
        assertEquals("failure:用户名或密码错误", login("bad", RequestPolicy.getDefaultPolicy()));
        String whole = login("bad", RequestPolicy.getDefaultPolicy().setDataOnly(false));
        // With setDataOnly(false) the same answer is a success carrying the whole envelope;
        // substring(8) strips "success:".
        assertTrue(whole, whole.startsWith("success:"));
        JSONObject env = JSON.parseObject(whole.substring(8));
        assertEquals(false, env.getBoolean("succ"));
        assertEquals("用户名或密码错误", env.getString("msg"));
    }

    @Test
    public void networkErrorRetriesAndCacheReusesGet() throws Exception {
        String fresh = banners(RequestPolicy.getDefaultPolicy().setExpireMinutes(10));
        assertTrue(fresh, fresh.startsWith("success:") && fresh.contains("indexImage"));
        server.stop();
        // With the stub server stopped, a second request within its 10-minute expiry still gets
        // the cached answer unchanged.
        assertEquals(fresh, banners(RequestPolicy.getDefaultPolicy().setExpireMinutes(10)));
        String down = banners(RequestPolicy.getDefaultPolicy().setRetryTime(2));
        // With no cache entry, the request fails with the network-failure message after its
        // retries.
        assertTrue(down, down.startsWith("failure:网络连接失败"));

        List<String> asked = new CopyOnWriteArrayList<String>();
        HttpServer spy = spy(asked);
        try {
            assertTrue(banners(RequestPolicy.getDefaultPolicy().setRetryTime(2)).startsWith("failure:"));
            // setRetryTime(2) means one try plus two retries, so three requests reach the spy.
            assertEquals(3, asked.size());
        } finally {
            spy.stop(0);
        }
    }

    @Test
    public void lastPageStopsAsking() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Page 1 is the charging tab; the menu click then switches it to its list.
        activity.getPager().setCurrentItem(1);
        idle(200);
        shadowOf(activity).clickMenuItem(R.id.action_list);
        ChargeStationListFragment list = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The list fragment sits inside a tab fragment, so each child fragment manager is
            // searched.
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (c instanceof ChargeStationListFragment) list = (ChargeStationListFragment) c;
            }
        }
        final RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.recycleview);
        waitFor("stations", () -> rv.getAdapter().getItemCount() == 6);
        // Lets loading settle before the spy takes the server's place.
        idle(500);

        List<String> asked = new CopyOnWriteArrayList<String>();
        HttpServer spy = spy(asked);
        try {
            rv.smoothScrollToPosition(5);
            idle(1500);
            // Scrolling to the last row once every station is loaded sends no request, so no
            // further page is asked for.
            assertEquals("[]", asked.toString());
        } finally {
            spy.stop(0);
        }
    }
}

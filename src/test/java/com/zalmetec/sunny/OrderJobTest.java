/*
 * Exercises the order tabs, order detail, order comment and station collection screens against the
 * server that the test harness provides. Each test logs in, adds a record through call with the
 * user's token, opens the screen with WalletJobTest.start and reads the shown text with
 * WalletJobTest.texts. tab finds a fragment's root view in the order activity by fragment class,
 * text reads one TextView, and touch feeds synthetic MotionEvents into a RecyclerView to swipe a
 * row. Outcomes are checked both on screen and by querying the server again.
 */
package com.zalmetec.sunny;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.module.mine.ui.CollectActivity;
import com.zalmetec.sunny.module.mine.ui.MyOrderActivity;
import com.zalmetec.sunny.module.mine.ui.OrderCommentActivity;
import com.zalmetec.sunny.module.mine.ui.OrderDetailsActivity;
import com.zalmetec.sunny.module.mine.ui.OrderFinishedFragment;
import com.zalmetec.sunny.module.mine.ui.OrderTobeContinueFragment;
import com.zalmetec.sunny.module.mine.ui.OrderTotalFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.zalmetec.sunny.WalletJobTest.next;
import static com.zalmetec.sunny.WalletJobTest.start;
import static com.zalmetec.sunny.WalletJobTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders (detail, comment) and collections (swipe to delete). */
public class OrderJobTest extends Harness {

    @Test
    public void ordersTabsDetailAndComment() {
        CommonUser user = login();
        JSONObject jo = new JSONObject(); // an unfinished order beside the seeded finished one (id 1)
        jo.put("gid", "10003");
        jo.put("token", user.token);
        jo.put("cdWay", "1");
        jo.put("orderMoney", "10");
        // Charging pile 10003 with cdWay "1" and 10 yuan creates the second order, so it must show
        // as 充电订单2 under the unfinished tab only.
        call("chargeOrder", jo);

        MyOrderActivity a = start(MyOrderActivity.class, null);
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tab_layout);
        // The first tab is selected on start and its list loads asynchronously, hence the wait.
        waitFor("unfinished", () -> texts(tab(a, OrderTobeContinueFragment.class)).contains("充电订单2"));
        assertFalse(texts(tab(a, OrderTobeContinueFragment.class)).contains("充电订单1"));
        tabs.getTabAt(1).select();
        waitFor("finished", () -> texts(tab(a, OrderFinishedFragment.class)).contains("充电订单1"));
        assertFalse(texts(tab(a, OrderFinishedFragment.class)).contains("充电订单2"));
        tabs.getTabAt(2).select();
        // The pattern needs both orders in the all tab with 充电订单2 before 充电订单1, so the newer order
        // comes first.
        waitFor("all", () -> texts(tab(a, OrderTotalFragment.class)).matches(".*充电订单2.*充电订单1.*"));

        // The finished fragment's view is still found after switching to tab 2. Its first row is
        // order 1, the only finished order.
        RecyclerView rv = (RecyclerView) tab(a, OrderFinishedFragment.class).findViewById(R.id.recycleview);
        rv.getChildAt(0).findViewById(R.id.item_order).performClick();
        // The click starts OrderDetailsActivity, and the detail screen is built from that started
        // intent so it gets the order's extras.
        OrderDetailsActivity d = start(OrderDetailsActivity.class, next(OrderDetailsActivity.class));
        waitFor("detail", () -> text(d, R.id.tv_order_number).equals("订单号:202405011000000001"));
        assertEquals("订单金额:50.00元", text(d, R.id.tv_order_money));
        assertEquals("充电时长:40分钟", text(d, R.id.tv_order_time));
        // These values come from seeded order 1: 50.00 yuan, 40 minutes and 41.66 kWh at pile 1 of
        // 王府井充电站.
        assertEquals("充电量:41.66度", text(d, R.id.tv_order_count));
        assertEquals("1号直流桩(王府井充电站)", text(d, R.id.tv_psname));

        d.findViewById(R.id.lay_orderdetail_sub).performClick();
        OrderCommentActivity c = start(OrderCommentActivity.class, next(OrderCommentActivity.class));
        ((RatingBar) c.findViewById(R.id.rb_star)).setRating(4);
        // The score is twice the star rating, so 4 stars read 8分, and the server later stores
        // starCount 8.
        assertEquals("8分", text(c, R.id.tv_score));
        ((TextView) c.findViewById(R.id.dt_comment)).setText("充电顺利，车位好停");
        // Menu item 11 submits the comment. On success the screen shows the toast and finishes.
        shadowOf(c).clickMenuItem(11);
        waitFor("comment saved", () -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(c.isFinishing());
        // The first entry of the returned body array must be the comment that was just sent.
        JSONObject mine = call("comment/list", null, "1", "10", "1").getJSONObject("data")
                .getJSONArray("body").getJSONObject(0);
        assertEquals("充电顺利，车位好停", mine.getString("msg"));
        assertEquals(8, mine.getIntValue("starCount"));
    }

    @Test
    public void collectionsListAndSwipeDeletes() {
        CommonUser user = login();
        JSONObject jo = new JSONObject(); // station 3 beside the seeded station 1
        jo.put("stationId", "3");
        jo.put("token", user.token);
        // Collecting station 3 gives the list two rows, 王府井充电站 and 前门充电站.
        call("pileStation/collect", jo);

        CollectActivity a = start(CollectActivity.class, null);
        final RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycleview);
        waitFor("collections", () -> texts(rv).contains("王府井充电站") && texts(rv).contains("前门充电站"));

        View row = rv.getChildAt(0); // 王府井充电站, swiped to the right by a finger
        // Every event uses the row's vertical middle so that the whole gesture stays on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down near the left edge and moves right in 40 px steps with times t +
        // x/4. For example, a 400 px wide list gets moves at x = 40…400 with times t+10…t+100,
        // then lifts at t+110.
        touch(rv, t, MotionEvent.ACTION_DOWN, 10, y);
        for (int x = 40; x <= rv.getWidth(); x += 40) {
            touch(rv, t + x / 4, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(rv, t + rv.getWidth() / 4 + 10, MotionEvent.ACTION_UP, rv.getWidth(), y);
        // A successful swipe-delete must both toast and drop the row from the list.
        waitFor("deleted", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())
                && !texts(rv).contains("王府井充电站"));
        assertTrue(texts(rv).contains("前门充电站"));
        // The server's collection list must agree with the screen: the swiped station is gone and
        // the other remains.
        String left = call("pileStation/collectList", null, "30", "1", user.token).toJSONString();
        assertFalse(left.contains("王府井充电站"));
        assertTrue(left.contains("前门充电站"));
    }

    /**
     * Each event is recycled right after dispatch, since dispatchTouchEvent handles it
     * synchronously. Down time and event time are both t, and metaState is 0.
     */
    private static void touch(View v, long t, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Returns the root view of the first attached fragment of that class, or null when none is
     * attached. The view itself can also be null before the fragment creates it.
     */
    private static View tab(MyOrderActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

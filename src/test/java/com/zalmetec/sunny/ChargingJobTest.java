/*
 * Takes an order from placing it through charging to settling, with the stub server answering for
 * the pile. Each test logs in and places an order through chargeOrder. start() then opens the
 * payment-success screen and does the system's part for ChargeStatusService: it creates the
 * service, registers its binder for bindService and feeds it the start intent the screen sent. The
 * service checks the pile on the main looper, keeps notification 123 while charging, and reports
 * through dialogs, the monitor, the balance screen or order details. Tests move the looper clock
 * with idleFor to reach timed checks without waiting for them.
 */
package com.zalmetec.sunny;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.charge.service.ChargeStatusService;
import com.zalmetec.sunny.module.charge.ui.ChargeBalanceActivity;
import com.zalmetec.sunny.module.charge.ui.ChargeMonitorActivity;
import com.zalmetec.sunny.module.charge.ui.PaymentSuccedActivity;
import com.zalmetec.sunny.module.mine.ui.OrderDetailsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static com.zalmetec.sunny.ScanJobTest.dialogMsg;
import static com.zalmetec.sunny.ScanJobTest.dialogView;
import static com.zalmetec.sunny.ScanJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting, watching and stopping a charge. */
public class ChargingJobTest extends Harness {
    /**
     * Read when the test object is made; JUnit makes a new instance per test, so it always names
     * that test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<ChargeStatusService> svc;
    /**
     * The latest payment-success screen, kept so a test can take it through pause, stop and
     * destroy.
     */
    private ActivityController<PaymentSuccedActivity> pay;

    @After
    public void stopService() {
        // Ends a service a test left running so its timed checks stop with the test.
        if (svc != null) svc.destroy();
    }

    /** An unstarted order as ChargeTypeActivity places it. */
    private String order(String gid, String cdWay, String money, String value) {
        JSONObject js = new JSONObject();
        js.put("gid", gid);
        // Uses the logged-in user's token, so login must run before order.
        js.put("token", LoginUserHelper.getHelper().getUserInfo().token);
        js.put("cdWay", cdWay);
        js.put("orderMoney", money);
        js.put("cdValue", value);
        // Returns the order number from data; nothing is charging until start runs.
        return call("chargeOrder", js).getJSONObject("data").getString("orderNumber");
    }

    /**
     * The payment-success screen's OK for the order. Robolectric runs no services, so the test
     * plays the system: it creates ChargeStatusService, hands its binder to bindService, and passes
     * on the start intent and the bind.
     */
    private PaymentSuccedActivity start(String orderNumber) {
        // A second start within one test replaces the previous service, so only one binder is
        // registered at a time.
        if (svc != null) svc.destroy();
        svc = Robolectric.buildService(ChargeStatusService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ChargeStatusService.class), svc.get().new ChargeStatusBinder());
        // Emptying the list makes the next started service seen below the status service's start
        // intent.
        shadowOf(app).clearStartedServices(); // bindService is listed there too
        Intent i = new Intent(app, PaymentSuccedActivity.class).putExtra("data", orderNumber);
        pay = Robolectric.buildActivity(PaymentSuccedActivity.class, i).setup();
        PaymentSuccedActivity a = pay.get();
        a.findViewById(R.id.btn_payment_ok).performClick();
        // Clicking OK starts and binds the service through the looper; this waits until the start
        // request is recorded.
        waitFor("status service", () -> shadowOf(app).peekNextStartedService() != null);
        Intent startIntent = shadowOf(app).getNextStartedService();
        // The recorded intent, which carries the order, goes both to onStartCommand and to onBind.
        svc.withIntent(startIntent).startCommand(0, 1);
        svc.get().onBind(startIntent);
        return a;
    }

    @Test
    public void startOpensMonitor() {
        login();
        String orderNumber = order("10001", "1", "200", null);
        PaymentSuccedActivity a = start(orderNumber);
        // the ongoing notification opens the monitor for this charge from the start
        Intent open = shadowOf(shadowOf(nm()).getNotification(123).contentIntent).getSavedIntent();
        assertEquals("10001", open.getStringExtra("gid"));
        assertEquals(orderNumber, open.getStringExtra("orderNumber"));
        Intent monitor = started(a, ChargeMonitorActivity.class);
        assertEquals("10001", monitor.getStringExtra("gid"));
        assertEquals(orderNumber, monitor.getStringExtra("orderNumber"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void startFailuresShowDialog() {
        login();
        // battery full: a one-minute time charge is done before the first check
        PaymentSuccedActivity a = start(order("10003", "2", "1", "1"));
        waitFor("full", () -> "电量已满".equals(dialogMsg()));
        dialogView(R.id.btn_dialog_ok).performClick();
        assertTrue(a.isFinishing());
        // Accepting the dialog finishes the payment screen and also stops the status service.
        assertNotNull(shadowOf(app).getNextStoppedService());

        // the pile never reports started (stopped at once): fails after the start checks run out
        String orderNumber = order("10001", "1", "200", null);
        start(orderNumber);
        // Shutting the order down on the server right after start means the pile never reports
        // charging, so the service keeps checking until it gives up.
        call("charge/shutdown", new JSONObject().fluentPut("orderNumber", orderNumber));
        long t0 = SystemClock.uptimeMillis();
        waitFor("checks run out", () -> { // checks are 5 s apart: move the clock on faster
            // Each pass moves the looper clock 1 s on top of waitFor's 50 ms, so the 25 s of
            // checks take far less real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return "充电桩启动失败，请重试".equals(dialogMsg());
        });
        assertTrue(SystemClock.uptimeMillis() - t0 >= 25000); // five checks at 5 s have run

        // network error while checking
        start(order("30001", "1", "200", null));
        // Port 1 makes the next check fail to connect; each test's @Before sets the server address
        // again, so this does not reach later tests.
        Config.SERVER = "http://localhost:1";
        waitFor("network error", () -> "充电桩启动失败，请重试".equals(dialogMsg()));
    }

    /** Leaving the payment screen before a result releases its connection; a stopped service stays quiet. */
    @Test
    public void leftBeforeStartResult() {
        login();
        start(order("10001", "1", "200", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first check goes out
        svc.destroy();
        svc = null;
        pay.pause().stop().destroy();
        idle(1000); // its answer comes back
        // Exactly one connection has been unbound, the destroyed payment screen's, although the
        // service was destroyed before it.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // No notification remains, so the late answer posted nothing for the destroyed service.
        assertNull(shadowOf(nm()).getNotification(123));
    }

    private ActivityController<ChargeMonitorActivity> monitor(String orderNumber) {
        // Runs start, then builds the monitor from the intent the payment screen started.
        Intent intent = started(start(orderNumber), ChargeMonitorActivity.class);
        return Robolectric.buildActivity(ChargeMonitorActivity.class, intent).setup();
    }

    /** Stopped and settled with no push, the order details open. */
    @Test
    public void stopOpensOrderDetails() {
        login();
        String orderNumber = order("10001", "1", "200", null);
        ChargeMonitorActivity m = monitor(orderNumber).get();
        m.findViewById(R.id.btn_stop).performClick();
        // With no push arriving, settling opens a screen by itself; the next line checks that it
        // is order details with the order number as orderId.
        waitFor("settled", () -> shadowOf(m).peekNextStartedActivity() != null);
        assertEquals(orderNumber, started(m, OrderDetailsActivity.class).getStringExtra("orderId"));
        assertTrue(m.isFinishing());
    }

    @Test
    public void watchAndStop() {
        login();
        String orderNumber = order("10001", "1", "200", null);
        ActivityController<ChargeMonitorActivity> mc = monitor(orderNumber);
        ChargeMonitorActivity m = mc.get();
        final TextView time = (TextView) m.findViewById(R.id.tv_state_time);
        String zero = time.getText().toString();
        // The time view starts with some text and changes once the first status answer is shown.
        waitFor("status shown", () -> !time.getText().toString().equals(zero));
        int minutes = Integer.parseInt(time.getText().toString().replace("分钟", ""));
        String power = ((TextView) m.findViewById(R.id.tv_state_power)).getText().toString().replace("度", "");
        double kwh = Double.parseDouble(power);
        // For example, at 3 minutes the power must be at least 3 and under 4 kWh.
        assertTrue(minutes > 0 && kwh >= minutes && kwh < minutes + 1); // 1 kWh a minute on the DC pile
        // Price is 1.2 yuan per kWh with two decimals, so 3.5 kWh must show 4.20元.
        assertEquals(new DecimalFormat("0.00").format(1.2 * kwh) + "元",
                ((TextView) m.findViewById(R.id.tv_state_price)).getText().toString());

        Notification n = shadowOf(nm()).getNotification(123);
        // The charging notification carries the ongoing flag, so it cannot be swiped away.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflates the notification's custom view to read its texts; 500.0 V is what the stub pile
        // reports.
        View content = n.contentView.apply(app, null);
        assertEquals("正在充电", ((TextView) content.findViewById(R.id.tv_status_title)).getText().toString());
        assertEquals("当前电压：500.0 V", ((TextView) content.findViewById(R.id.tv_charge_voltage)).getText().toString());

        // a stop that does not reach the server settles nothing
        String real = Config.SERVER;
        Config.SERVER = "http://localhost:1";
        m.findViewById(R.id.btn_stop).performClick();
        // A failed stop shows a toast; the 4 s that follow give any delayed settling time to run,
        // and no screen opens.
        waitFor("stop failed", () -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(m).getNextStartedActivity());
        // The real address is restored so the second stop reaches the server.
        Config.SERVER = real;

        m.findViewById(R.id.btn_stop).performClick();
        // A stop that reaches the server stops the status service.
        waitFor("service stopped", () -> shadowOf(app).getNextStoppedService() != null);
        // the server then pushes STOP_SUCC with the session's figures, before settling ends
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, "-4")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"power\":1234,\"time\":90,\"costMoney\":1481}"));
        // The push's figures are in hundredths: power 1234 shows 12.34 kWh and costMoney 1481
        // shows 14.81 yuan, while time 90 shows as 90 minutes.
        ChargeBalanceActivity b = Robolectric.buildActivity(ChargeBalanceActivity.class,
                started(m, ChargeBalanceActivity.class)).setup().get();
        assertEquals("12.34度", subTitle(b, R.id.balance_power));
        assertEquals("90分钟", subTitle(b, R.id.balance_time));
        assertEquals("14.81元", subTitle(b, R.id.balance_money));
        assertEquals(orderNumber, subTitle(b, R.id.balance_order));
        assertEquals(MOBILE, subTitle(b, R.id.balance_user));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After the push, the settling that would otherwise open order details opens nothing
        // within 4 s.
        assertNull(shadowOf(m).getNextStartedActivity()); // the balance screen alone
        JSONObject done = call("orderDetail", null, orderNumber).getJSONObject("data").getJSONObject("body");
        // The server has closed the order, so its etcEndDate is set.
        assertTrue(done.getLongValue("etcEndDate") > 0);
        mc.pause().stop().destroy();
        svc.destroy();
        svc = null;
        // Once both the monitor and the service are destroyed, the charging notification is gone.
        assertNull(shadowOf(nm()).getNotification(123));
    }

    private NotificationManager nm() {
        return app.getSystemService(NotificationManager.class);
    }

    private static String subTitle(ChargeBalanceActivity b, int id) {
        ViewGroup item = (ViewGroup) b.findViewById(id);
        // Each balance row is a group whose third child holds the value.
        return ((TextView) item.getChildAt(2)).getText().toString();
    }
}

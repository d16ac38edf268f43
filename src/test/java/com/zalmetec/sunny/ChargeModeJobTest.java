/*
 * Opens the charge-mode screen directly with the extras a scan would pass, then checks unit
 * prices, the total for each mode, and placing an order. Prices arrive in fen and show in yuan:
 * hourPrice 3000 shows 30.0 and degreePrice 120 shows 1.2. Paying places a real order on the stub
 * server, which the test reads back through orderDetail. The second test checks the balance rule
 * against the same default total of 200.
 */
package com.zalmetec.sunny;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.module.charge.ui.ChargeTypeActivity;
import com.zalmetec.sunny.module.charge.ui.HowToGetActivity;
import com.zalmetec.sunny.module.charge.ui.PaymentSuccedActivity;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.module.mine.ui.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.zalmetec.sunny.ScanJobTest.dialogMsg;
import static com.zalmetec.sunny.ScanJobTest.dialogView;
import static com.zalmetec.sunny.ScanJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the charge mode and ordering. */
public class ChargeModeJobTest extends Harness {

    /** The charge-mode screen as ZBarHandler opens it for the free DC pile 10001. */
    private ChargeTypeActivity open(int hourPrice) {
        // Each call builds a fresh activity, so a screen opened for one price is not changed by a
        // later open call.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChargeTypeActivity.class);
        i.putExtra("gid", 10001L);
        i.putExtra("hourPrice", hourPrice);
        i.putExtra("degreePrice", 120);
        return Robolectric.buildActivity(ChargeTypeActivity.class, i).setup().get();
    }

    private static String text(ChargeTypeActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the stepper's plus button n times. */
    private static void plus(ChargeTypeActivity a, int id, int n) {
        View stepper = a.findViewById(id);
        assertEquals(View.VISIBLE, stepper.getVisibility());
        // Child 2 of the stepper is the button tapped as plus; the visibility check first makes
        // sure the chosen mode's stepper is shown, since taps on a hidden one would prove nothing.
        for (int k = 0; k < n; k++) ((ViewGroup) stepper).getChildAt(2).performClick();
    }

    @Test
    public void modesTotalsAndOrder() {
        login();
        ChargeTypeActivity a = open(3000);
        assertEquals("单价30.0元/小时", text(a, R.id.tv_hourPrice));
        assertEquals("单价8.5元/小时", text(open(850), R.id.tv_hourPrice));
        assertEquals("单价1.2元/度", text(a, R.id.tv_degreePrice));
        assertEquals("200", text(a, R.id.tv_total_price));

        a.findViewById(R.id.rb_charge_type_time).performClick();
        plus(a, R.id.aas_charge_time, 2);
        // Two taps in time mode give 60, what two hours at 30.0 an hour cost.
        assertEquals("60", text(a, R.id.tv_total_price));
        a.findViewById(R.id.rb_charge_type_count).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.aas_charge_time).getVisibility());
        plus(a, R.id.aas_charge_count, 1);
        // One tap in count mode gives 6.0, which equals 5 kWh at 1.2 a kWh; this mode's total
        // shows one decimal while the others show none.
        assertEquals("6.0", text(a, R.id.tv_total_price));
        a.findViewById(R.id.rb_charge_type_money).performClick();
        plus(a, R.id.aas_charge_money, 2);
        assertEquals("20", text(a, R.id.tv_total_price));

        a.findViewById(R.id.tv_howtoget).performClick();
        started(a, HowToGetActivity.class);

        a.findViewById(R.id.btn_pay).performClick();
        // The success screen receives the new order number as its "data" extra, and the
        // charge-mode screen finishes.
        String orderNumber = started(a, PaymentSuccedActivity.class).getStringExtra("data");
        assertTrue(a.isFinishing());
        // A null body makes call send a GET with the order number as parameter and keep the whole
        // envelope, so the order sits under data.body.
        JSONObject order = call("orderDetail", null, orderNumber).getJSONObject("data").getJSONObject("body");
        assertEquals(orderNumber, order.getString("orderNumber"));
        assertEquals("王府井充电站", order.getString("stationName"));
    }

    /** The balance (fen) must cover the total (yuan): 199.99 does not cover a full charge, 200 does. */
    @Test
    public void balanceMustCoverTotal() {
        CommonUser user = login();
        // Money is in fen: 19999 is 199.99 yuan, one fen short of the default total of 200.
        user.money = 19999;
        ChargeTypeActivity a = open(3000);
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("账户余额不足，请充值", dialogMsg());
        // A short balance opens no screen, only the dialog; its OK then leads to recharge.
        assertNull(shadowOf(a).getNextStartedActivity());
        dialogView(R.id.btn_dialog_ok).performClick();
        started(a, RechargeActivity.class);

        // 20000 fen is exactly 200 yuan, and equality is enough to pay.
        user.money = 20000;
        a = open(3000);
        a.findViewById(R.id.btn_pay).performClick();
        started(a, PaymentSuccedActivity.class);
    }
}

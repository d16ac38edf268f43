/*
 * Tests the wallet screen and recharge, and holds static helpers that the other "mine" tests
 * import. start builds an activity through full setup. next takes the last start the app recorded
 * and checks its class, so a test clicks, calls next, then starts that Intent. Payments go through
 * the PayTask stub, whose pay always returns the cancelled status, and through WXPayEntryActivity
 * for WeChat.
 */
package com.zalmetec.sunny;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.module.mine.ui.AccountFlowActivity;
import com.zalmetec.sunny.module.mine.ui.MyWalletActivity;
import com.zalmetec.sunny.module.mine.ui.RechargeActivity;
import com.zalmetec.sunny.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet and recharge. Its helpers serve the other tests of the "mine" screens. */
public class WalletJobTest extends Harness {

    @Test
    public void walletShowsServerBalanceAndRecords() {
        login();
        MyWalletActivity wallet = start(MyWalletActivity.class, null);
        // The balance appears once the server's answer is shown.
        waitFor("balance", () -> sub(wallet, R.id.wallet_balance).equals("500.0元"));

        wallet.findViewById(R.id.wallet_balance).performClick();
        AccountFlowActivity flow = start(AccountFlowActivity.class, next(AccountFlowActivity.class));
        View root = flow.findViewById(R.id.vp_tab);
        // the seeded recharges (type 1), and the payment (type 2) with its cost
        waitFor("records", () -> texts(root).contains("支付宝充值") && texts(root).contains("- 5000"));
        assertTrue(texts(root).contains("+ 30000"));
        assertTrue(texts(root).contains("充电消费"));
    }

    @Test
    public void rechargeStepsOf50AndBothPaymentsEndUnpaid() {
        CommonUser user = login();
        MyWalletActivity wallet = start(MyWalletActivity.class, null);
        wallet.findViewById(R.id.wallet_recharge).performClick();
        RechargeActivity a = start(RechargeActivity.class, next(RechargeActivity.class));
        TextView price = (TextView) a.findViewById(R.id.tv_price);
        a.findViewById(R.id.iv_sub).performClick();
        // At 50, minus leaves 50 because 50 is the floor.
        assertEquals("50", price.getText().toString()); // not below 50
        a.findViewById(R.id.iv_add).performClick();
        a.findViewById(R.id.iv_add).performClick();
        a.findViewById(R.id.iv_sub).performClick();
        // 50 → 100 → 150 → 100.
        assertEquals("100", price.getText().toString());

        // Alipay is the default: the PayTask stand-in answers cancelled
        a.findViewById(R.id.btn_recharge_config).performClick();
        // PayTask answers resultStatus 6001, which the screen shows as 支付失败.
        waitFor("alipay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        a.findViewById(R.id.ll_wechat).performClick();
        assertTrue(((RadioButton) a.findViewById(R.id.rb_recharge_wx)).isChecked());
        // Choosing the WeChat row checks its radio and clears Alipay's.
        assertTrue(!((RadioButton) a.findViewById(R.id.rb_recharge_zfb)).isChecked());
        a.findViewById(R.id.btn_recharge_config).performClick();
        final Intent[] answer = new Intent[1];
        // The assignment inside the condition keeps the Intent that ends the wait, because
        // getNextStartedActivity hands each start out once.
        waitFor("wechat answer", () -> (answer[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        WXPayEntryActivity result = start(WXPayEntryActivity.class, answer[0]);
        assertEquals("用户取消", ((TextView) result.findViewById(R.id.tv_suc)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.cli_flow).getVisibility());
        // A cancelled payment hides the flow and count rows.
        assertEquals(View.GONE, result.findViewById(R.id.cli_count).getVisibility());

        JSONObject q = new JSONObject();
        q.put("token", user.token);
        q.put("userToken", user.token);
        // The prepay id comes from the answer's extra.
        q.put("prepay_id", answer[0].getStringExtra("_wxapi_payresp_prepayid"));
        assertEquals("订单未支付", call("pay/queryWxOrder", q).getString("msg")); // the trade stays unpaid
        // The member's money is read back after both cancelled payments.
        assertEquals(50000, body(call("member/query", q)).getIntValue("money"));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs the whole lifecycle up to visible; intent may be null, as several tests pass.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the app started last, checked to be of the class. */
    static Intent next(Class<?> cls) {
        // Each call consumes one recorded start, so two clicks need two calls in order.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The subtitle of a ClickableListItem. */
    static String sub(Activity a, int id) {
        // The subtitle is the item's third child, so this depends on that child order.
        return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(2)).getText().toString();
    }

    /** Every text in a view tree, each followed by "|". */
    static String texts(View v) {
        // A TextView ends the descent, so a Button's own children are not visited.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        // Walks children depth-first: a group holding TextViews "a" and "b" gives "a|b|", and a
        // view that is neither a TextView nor a ViewGroup gives "".
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    static JSONObject body(JSONObject answer) {
        // The answers from call carry their payload under data.body.
        return answer.getJSONObject("data").getJSONObject("body");
    }
}

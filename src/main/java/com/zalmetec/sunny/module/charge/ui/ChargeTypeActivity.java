/*
 * Lets the user choose how to charge (full, by time, by count or by money), shows a total, and
 * places a charge order when the balance covers it. The four radio buttons in rbs are modes 0 to
 * 3. Modes 1 to 3 each use the counter at index current − 1 in aass, so both lists must keep this
 * order. gid and the two prices come from the launching Intent. Pay builds a JSON order, and
 * mHandler shows a loading dialog, then opens PaymentSuccedActivity with the returned order
 * number.
 */
package com.zalmetec.sunny.module.charge.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.mine.entity.CommonUser;
import com.zalmetec.sunny.module.mine.ui.RechargeActivity;
import com.zalmetec.sunny.util.UiUtil;
import com.zalmetec.sunny.widget.AddAndSubView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ChargeTypeActivity extends ToolBarActivity implements View.OnClickListener {
    /**
     * Ordered full, time, count, money. The list index is the mode number sent as cdWay − 1.
     */
    private List<RadioButton> rbs = new ArrayList<>(4);
    private List<AddAndSubView> aass = new ArrayList<>(3);
    /**
     * Index of the checked mode. It starts at 0, full charge, which has no counter.
     */
    private int current = 0;
    TextView mHour, mDegree, mTotal;
    AddAndSubView aasTime, aasCount, aasMoney;
    long gid;
    /**
     * Prices in hundredths of the displayed unit, read from the Intent with 0 as the default.
     */
    private int degreePrice, hourPrice;
    /**
     * Shows a loading dialog while the order request runs. On success it opens the payment screen
     * with the orderNumber field and closes this one; on failure it shows the message as a toast.
     */
    private ResultHandler mHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            String orderNumber = JSON.parseObject(response).getString("orderNumber");
            UiUtil.toast("生成订单成功");
            Intent i = new Intent(ChargeTypeActivity.this, PaymentSuccedActivity.class);
            i.putExtra("data", orderNumber);
            startActivity(i);
            finish();
        }

        @Override
        protected void onFailure(String message) {
            UiUtil.toast(message);
        }

        @Override
        protected void onStart() {
            DialogHelper.showLoadingDialog(ChargeTypeActivity.this, "请稍候...");
        }

        @Override
        protected void onFinish() {
            DialogHelper.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_type);

    }

    @Override
    protected void initView() {
        Intent idIntent = getIntent();
        // Defaults to -1 when the Intent has no gid, and that value is sent unchanged in the
        // order.
        gid = idIntent.getLongExtra("gid", -1);
        degreePrice = idIntent.getIntExtra("degreePrice", 0);
        hourPrice = idIntent.getIntExtra("hourPrice", 0);
        mDegree = (TextView) findViewById(R.id.tv_degreePrice);
        mHour = (TextView) findViewById(R.id.tv_hourPrice);
        DecimalFormat df = new DecimalFormat("0.0");
        // Both prices keep one decimal, so an hourPrice of 250 shows as "2.5" and 150 as "1.5".
        mHour.setText(String.format("单价%s元/小时", df.format(hourPrice / 100.0)));
        mDegree.setText(String.format("单价%s元/度", df.format(degreePrice / 100.0)));
        mTotal = (TextView) findViewById(R.id.tv_total_price);
        rbs.add((RadioButton) findViewById(R.id.rb_charge_type_full));
        rbs.add((RadioButton) findViewById(R.id.rb_charge_type_time));
        rbs.add((RadioButton) findViewById(R.id.rb_charge_type_count));
        rbs.add((RadioButton) findViewById(R.id.rb_charge_type_money));
        for (RadioButton r : rbs) {
            r.setOnClickListener(clickListener);
        }
        aasTime = (AddAndSubView) findViewById(R.id.aas_charge_time);
        aasCount = (AddAndSubView) findViewById(R.id.aas_charge_count);
        aasMoney = (AddAndSubView) findViewById(R.id.aas_charge_money);
        aasTime.setOFFset(30);
        aasCount.setOFFset(5);
        aasMoney.setOFFset(10);
        // Added in mode order so that aass.get(current - 1) finds the counter for modes 1 to 3.
        aass.add(aasTime);
        aass.add(aasCount);
        aass.add(aasMoney);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.tv_howtoget).setOnClickListener(this);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unchecks the previous button before checking the tapped one, so only one mode stays
            // checked.
            rbs.get(current).setChecked(false);
            // indexOf only finds views held in rbs; any other view would give -1.
            current = rbs.indexOf(v);
            rbs.get(current).setChecked(true);
            // Full charge shows a fixed total of 200.
            if (current == 0) mTotal.setText("200");
            if (current == 1) {
                // In time mode the total is the counter value itself, and the listener keeps it in
                // step as the counter changes.
                mTotal.setText(String.valueOf(aass.get(current - 1).getNum()));
                aasTime.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                    @Override
                    public void onNumChange(View view, int num) {
                        mTotal.setText(String.valueOf(num));
                    }
                });
            }
            if (current == 2) {
                // Count mode multiplies the counter by 1.2, so a count of 10 shows 12.0. Later
                // changes are formatted to one decimal.
                mTotal.setText(String.valueOf(aass.get(current - 1).getNum() * 1.2));
                aasCount.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                    @Override
                    public void onNumChange(View view, int num) {
                        DecimalFormat df = new DecimalFormat("0.0");
                        mTotal.setText(df.format(num * 1.2));
                    }
                });
            }
            if (current == 3) {
                // Money mode shows the counter value as the total, in the same way as time mode.
                mTotal.setText(String.valueOf(aass.get(current - 1).getNum()));
                aasMoney.setOnNumChangeListener(new AddAndSubView.OnNumChangeListener() {
                    @Override
                    public void onNumChange(View view, int num) {
                        mTotal.setText(String.valueOf(num));
                    }
                });
            }

            updateView(current);

        }
    };

    /**
     * Hides all three counters, then shows only the one for the chosen mode. Mode 0 shows none.
     */
    private void updateView(int current) {
        for (AddAndSubView view : aass)
            view.setVisibility(View.GONE);
        if (current != 0)
            aass.get(current - 1).setVisibility(View.VISIBLE);
    }


    @Override
    protected String getTbTitle() {
        return "充电方式";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_howtoget:
                Intent howToGetIntent = new Intent(this, HowToGetActivity.class);
                startActivity(howToGetIntent);
                break;
            case R.id.btn_pay:
                CommonUser user = LoginUserHelper.getHelper().getUserInfo();
                // Compares user.money / 100 with the total text parsed as a float, so the text
                // must be numeric, such as "200" or "12.0".
                if (Float.valueOf(user.money / 100) >= Float.valueOf(mTotal.getText().toString())) {
                    EditText et = new EditText(this);
                    et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et.setGravity(Gravity.CENTER);
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    parms.setMargins(10, 5, 10, 5);
                    // The order carries gid, the token, cdWay as current + 1 (1 to 4), and the
                    // displayed total as orderMoney. Modes 1 to 3 also carry the counter value as
                    // cdValue.
                    JSONObject js = new JSONObject();
                    js.put("gid", gid);
                    js.put("token", user.token);
                    js.put("cdWay", String.valueOf(current + 1));
                    js.put("orderMoney", mTotal.getText().toString());
                    if (current != 0)
                        js.put("cdValue", String.valueOf(aass.get(current - 1).getNum()));
                    HttpConnection.getConnection().httpPostViaJson("chargeOrder", js, mHandler);

                } else
                    DialogHelper.showDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismiss();
                            Intent i = new Intent(ChargeTypeActivity.this, RechargeActivity.class);
                            startActivity(i);
                        }
                    }, null, true, new String[]{"提示", "账户余额不足，请充值"});
                break;
        }
    }

}

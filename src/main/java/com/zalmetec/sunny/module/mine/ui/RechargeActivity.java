/*
 * Lets the user pick a top-up amount in steps of 50 and a payment method, then starts the payment.
 * The four radio buttons sit in rbs in a fixed order, and the selected index, current, picks the
 * branch on confirm: 0 Alipay, 1 WeChat, any other index a coming-soon toast. The number in the
 * price text is multiplied by 100 before it is passed to pay. Any loading dialog shown during
 * payment is dismissed in onPause.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.module.pay.service.ALiPay;
import com.zalmetec.sunny.module.pay.service.IPayable;
import com.zalmetec.sunny.module.pay.service.WeChatPay;
import com.zalmetec.sunny.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends ToolBarActivity implements View.OnClickListener {

    private LinearLayout lay_price;
    private RadioButton rbAliPay;
    private RadioButton rbWeChat;
    private RadioButton rbAbc;
    private RadioButton rbYl;
    /**
     * The order of the adds in initView defines the indexes that current and the confirm switch
     * rely on.
     */
    private List<RadioButton> rbs = new ArrayList<>(4);
    /**
     * Index into rbs of the selected method, starting at 0 (Alipay).
     */
    private int current = 0;

    /**
     * Created on confirm. The Alipay task reads it later in onPostExecute.
     */
    private IPayable mPayClient = null;

    ImageView mAdd,mSub;
    TextView mPrice;
    int number = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void initView() {
        lay_price = (LinearLayout) findViewById(R.id.lay_recharge_price);
        lay_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        rbAliPay = (RadioButton) findViewById(R.id.rb_recharge_zfb);
        rbWeChat = (RadioButton) findViewById(R.id.rb_recharge_wx);
        rbAbc = (RadioButton) findViewById(R.id.rb_recharge_nh);
        rbYl = (RadioButton) findViewById(R.id.rb_recharge_yl);

        // 增加一个装有 支付方式地list，便于事件处理
        rbs.add(rbAliPay);
        rbs.add(rbWeChat);
        rbs.add(rbAbc);
        rbs.add(rbYl);

        for(RadioButton r : rbs) {
            r.setOnClickListener(clickListener);
        }

        // 设置 支付按钮的监听器
        findViewById(R.id.btn_recharge_config).setOnClickListener(this);

        findViewById(R.id.ll_alipay).setOnClickListener(this);
        findViewById(R.id.ll_wechat).setOnClickListener(this);

        mAdd = (ImageView) findViewById(R.id.iv_add);
        mAdd.setOnClickListener(this);
        mSub = (ImageView) findViewById(R.id.iv_sub);
        mSub.setOnClickListener(this);

        mPrice = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected String getTbTitle() {
        return "钱包充值";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_sub:
                // The tv_price text must be an integer. Decrease stops at 50: 100 becomes 50, and
                // 50 stays 50.
                int num = Integer.valueOf(mPrice.getText().toString());
                if(num == 50){
                    mPrice.setText("50");
                }else{
                    num -= 50;
                    mPrice.setText(Integer.toString(num));
                }
                break;
            case R.id.iv_add:
                int num1 = Integer.valueOf(mPrice.getText().toString());
                // No upper bound: 50 becomes 100, then 150, and so on.
                num1 += 50;
                mPrice.setText(Integer.toString(num1));
                break;
            case R.id.ll_alipay:
                // Tapping the row triggers the radio button's own listener, so current and the
                // checked states change the same way as a direct tap.
                rbs.get(0).callOnClick();
                break;
            case R.id.ll_wechat:
                rbs.get(1).callOnClick();
                break;
            case R.id.btn_recharge_config:

                switch(current) {
                    case 0:
                        // 支付宝
                        mPayClient = new ALiPay(this,"账户充值");
                        // 检查支付宝账户是否存在
                        new AsyncTask<Void,Void,Boolean>() {

                            @Override
                            protected void onPreExecute() {
                                DialogHelper.showLoadingDialog(RechargeActivity.this);
                            }

                            @Override
                            protected Boolean doInBackground(Void... params) {
                                PayTask payTask = new PayTask(RechargeActivity.this);
                                return payTask.checkAccountIfExist();
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                if(result) {
                                    // Amount times 100, e.g. a displayed 150 is passed as 15000.
                                    mPayClient.pay("充值",Integer.valueOf(mPrice.getText().toString())*100);
                                } else {
                                    UiUtil.toast("支付宝异常");
                                    DialogHelper.dismiss();
                                }
                            }
                        }.execute();
                        break;

                    case 1:
                        mPayClient = new WeChatPay();
                        // The pay call is made before the loading dialog is shown.
                        mPayClient.pay("",Integer.valueOf(mPrice.getText().toString())*100);
                        DialogHelper.showLoadingDialog(this);
                        break;
                    case 2:
                        UiUtil.toast("敬请期待");
                        break;
                    case 3:
                        UiUtil.toast("敬请期待");
                        break;
                    default:
                        UiUtil.toast("敬请期待");
                        break;
                }
                break;
        }
    }

    // 给支付方式的radioButton添加监听器
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unchecks the previous choice, then stores the clicked button's index. indexOf would
            // give -1 for a view not in rbs, so this listener must only be attached to rbs
            // members.
            rbs.get(current).setChecked(false);// 取消上一个radiobutton的选中状态
            current = rbs.indexOf(view);
            rbs.get(current).setChecked(true); // 选中该选项
        }
    };

    @Override
    protected void onPause() {
        // Clears any loading dialog whenever the activity leaves the foreground, for example while
        // a payment screen is open.
        DialogHelper.dismiss();
        super.onPause();
    }
}

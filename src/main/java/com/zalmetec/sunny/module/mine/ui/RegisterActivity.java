/*
 * Registration screen that requests an SMS verification code and then submits mobile, password and
 * code to the server. A successful code request starts a TimeCount countdown that disables the
 * code button and shows the seconds left. onStop saves the remaining milliseconds and the stop
 * time to this activity's private preferences and cancels the timer. onResume works out from those
 * values how much is left and restarts the countdown, or re-enables the button if the time has run
 * out. Registration posts to "member/reg", shows a loading dialog while the request runs, and
 * closes the screen on success.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.global.DialogHelper;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.util.UiUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册
 */
public class RegisterActivity extends ToolBarActivity implements View.OnClickListener {

    private EditText etMobile, etPwd, etYzm;
    private TextView getYzm;
    /**
     * Replaced by a new TimeCount each time a countdown starts, from smHandler or from onResume.
     */
    private TimeCount time;
    /**
     * Full countdown length in milliseconds: 60 seconds.
     */
    private int mCountDown = 60 * 1000;
    /**
     * Set true on every tick and false on finish or on stop, so it marks a countdown that is still
     * live in memory.
     */
    private boolean isCountDown;
    private long currTime;
    private long count;
    private long oriTime;
    private long newTime;
    /**
     * Last remaining milliseconds reported by onTick; onStop persists it as "lastTime".
     */
    private long currMills;

    /**
     * Each successful send starts a fresh 60-second countdown. It does not resume any time left
     * from an earlier countdown.
     */
    private ResultHandler smHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            UiUtil.toast("发送成功，请耐心等候手机信息");
            time = new TimeCount(mCountDown, 1000);
            time.start();

        }

        @Override
        protected void onFailure(String message) {
            UiUtil.toast("发送失败");
        }
    };

    @Override
    protected void onStop() {

        super.onStop();

        // Saves only while a countdown is live. For example, stopping with 42,000 ms left stores
        // lastTime=42000 along with the stop timestamp.
        if (isCountDown) {
            currTime = System.currentTimeMillis();
            count = currMills;
            SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
            sharedPreferences.edit().putLong("lastTime", count).commit();
            sharedPreferences.edit().putLong("currentTime", currTime).commit();
            // The timer is cancelled and the flag cleared, so onResume rebuilds the countdown from
            // the saved values.
            time.cancel();
            isCountDown = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A countdown still running (paused without a stop) goes on as it is.
        if (isCountDown) {
            return;
        }
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        long lastTime = sharedPreferences.getLong("lastTime", 0);
        oriTime = sharedPreferences.getLong("currentTime", 0);
        newTime = System.currentTimeMillis();

        // Example: lastTime 42,000 and resume 10,000 ms after the stop gives 10,000 > 42,000,
        // which is false, so 32,000 ms remain and the button shows "32 s". On a first launch both
        // defaults are 0, so any positive elapsed time enables the button.
        if (newTime - oriTime > lastTime) {
            getYzm.setText("获取验证码");
            getYzm.setClickable(true);
        } else {
            getYzm.setClickable(false);
            getYzm.setText((lastTime - (newTime - oriTime)) / 1000 + " s");
            time = new TimeCount(lastTime - (newTime - oriTime), 1000);
            time.start();
        }

    }

    /**
     * 注册结果处理
     */
    private ResultHandler mHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            // Closing the screen returns the user to whatever screen opened registration.
            UiUtil.toast("注册成功");
            RegisterActivity.this.finish();
        }

        @Override
        protected void onFailure(String message) {
            UiUtil.toast(message);
        }

        @Override
        protected void onStart() {
            DialogHelper.showLoadingDialog(RegisterActivity.this);
        }

        @Override
        protected void onFinish() {
            DialogHelper.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void initView() {
        etMobile = (EditText) findViewById(R.id.et_regist_mobile);
        etPwd = (EditText) findViewById(R.id.et_regist_pwd);
        etYzm = (EditText) findViewById(R.id.et_regist_yzm);
        getYzm = (TextView) findViewById(R.id.tv_getyzm);
        getYzm.setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        time = new TimeCount(mCountDown, 1000);

        findViewById(R.id.tv_protocol).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent i = new Intent(RegisterActivity.this, ProtocolActivity.class);
                startActivity(i);

            }
        });
    }

    @Override
    protected String getTbTitle() {
        return "注册";
    }


    /*倒计时工具*/
    class TimeCount extends CountDownTimer {
        /**
         * With a 1000 ms interval, onTick fires about once a second until millisInFuture has
         * passed.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            getYzm.setText("获取验证码");
            getYzm.setClickable(true);
            isCountDown = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            getYzm.setClickable(false);
            // Integer division drops the fraction, so 59,999 ms shows as "59 s".
            getYzm.setText(millisUntilFinished / 1000 + " s");
            currMills = millisUntilFinished;
            isCountDown = true;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*获得验证码*/
            case R.id.tv_getyzm:
                // The number is checked first for emptiness and then against isMobile. The request
                // is sent only if both checks pass.
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    UiUtil.toast("请输入手机号");
                    etMobile.requestFocus();
                } else if (!isMobile(etMobile.getText().toString())) {
                    UiUtil.toast("输入的手机号有误，请重新输入");
                    etMobile.requestFocus();
                } else {
                    JSONObject js = new JSONObject();
                    js.put("mobile", etMobile.getText().toString());
                    js.put("flag", "1");
                    HttpConnection.getConnection().httpPostViaJson("sms", js, smHandler);

                }
                break;

            /*注册*/
            case R.id.btn_register:
                // Registration checks only that mobile and password are non-empty. The code field
                // is sent as typed, even when empty, and the number is not run through isMobile.
                if (TextUtils.isEmpty(etMobile.getText().toString())) {
                    UiUtil.toast("请输入手机号");
                    etMobile.requestFocus();
                } else if (TextUtils.isEmpty(etPwd.getText().toString())) {
                    UiUtil.toast("请输入密码");
                    etPwd.requestFocus();
                } else {
                    JSONObject jo = new JSONObject();
                    jo.put("mobile", etMobile.getText().toString());
                    jo.put("pwd", etPwd.getText().toString());
                    jo.put("securityCode", etYzm.getText().toString());
                    HttpConnection.getConnection().httpPostViaJson("member/reg", jo, mHandler);
                }
                break;
        }
    }

    /**
     * 验证手机号码规则
     */
    public boolean isMobile(String mobiles) {
        // Accepts exactly 11 digits starting with 13, 15 (third digit other than 4), 17 or 18. For
        // example, "13812345678" matches but "15412345678" and "1381234567" do not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

}

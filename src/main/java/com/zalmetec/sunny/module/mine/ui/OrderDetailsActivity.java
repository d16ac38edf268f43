/*
 * Shows the details of one charging order. onCreate reads the "orderId" intent extra and sends an
 * "orderDetail" GET. The response handler parses the "body" field into an OrderInfo, keeps its
 * order number and station id, and fills the text views. Those two kept values are what a tap on
 * the comment row forwards to OrderCommentActivity, so both extras are null if the row is tapped
 * before a response has arrived.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.ToolBarActivity;
import com.zalmetec.sunny.common.http.HttpConnection;
import com.zalmetec.sunny.common.http.ResultHandler;
import com.zalmetec.sunny.module.mine.entity.OrderInfo;
import com.zalmetec.sunny.util.UiUtil;

import java.text.DecimalFormat;

public class OrderDetailsActivity extends ToolBarActivity implements View.OnClickListener {

    /**
     * Bound in initView and written by updateView, which dereferences them, so they must be bound
     * before a response is handled.
     */
    TextView det_number,det_money,det_time,det_count,det_psname,det_adre;
    TextView det_starttime,det_endtime;
    /**
     * Order number taken from the server response and forwarded to the comment screen; it stays
     * null until onSuccess runs.
     */
    String orderNum;
    /**
     * Value of the launching intent's "orderId" extra, sent as the only request argument.
     */
    String orderNumber;
    String stationID;
    /**
     * Expects a JSON object whose "body" field holds one order.
     */
    private ResultHandler mHandler = new ResultHandler() {
        @Override
        protected void onSuccess(String response) {
            String orderjson = JSON.parseObject(response).getString("body");
            OrderInfo data = JSONObject.parseObject(orderjson, OrderInfo.class);
            orderNum = data.orderNumber;
            stationID = data.stationId;
            updateView(data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_order_details);
        orderNumber = getIntent().getStringExtra("orderId");
        sendRequest();
    }

    private void sendRequest(){
        HttpConnection.getConnection().httpGet("orderDetail", mHandler, orderNumber);
    }


    private void updateView(OrderInfo data){
        // Money and charge amount arrive in hundredths: orderMoney 1234 becomes 12.34 through
        // /100.0 and the "0.00" pattern, which always prints two decimals (500 gives 5.00).
        DecimalFormat df = new DecimalFormat("0.00");
        det_number.setText(String.format("订单号:%s",data.orderNumber));
        det_money.setText(String.format("订单金额:%s元",df.format(data.orderMoney/100.0)));
        det_time.setText(String.format("充电时长:%s分钟",data.electricizeDuration));
        det_count.setText(String.format("充电量:%s度",df.format(data.electricizeCount/100.0)));
        // A timestamp of 0 means the time is not set, so placeholder text is shown instead of
        // formatting it.
        if(data.etcCreateDate != 0)
            det_starttime.setText("开始时间:"+ UiUtil.getTime(data.etcCreateDate));
        else
            det_starttime.setText("开始时间:暂无");

        if(data.etcEndDate != 0)
            det_endtime.setText("结束时间:"+ UiUtil.getTime(data.etcEndDate));
        else
            det_endtime.setText("结束时间:暂无");
        // Pile name followed by the station name in parentheses, e.g. pile "A1" at station "East"
        // shows "A1(East)".
        det_psname.setText(String.format("%s(%s)",data.pileName,data.stationName));
        det_adre.setText(data.stationAdress);
    }


    @Override
    protected void initView() {
        findViewById(R.id.lay_orderdetail_title).setOnClickListener(this);
        findViewById(R.id.lay_orderdetail_sub).setOnClickListener(this);
        det_number = (TextView) findViewById(R.id.tv_order_number);
        det_money = (TextView) findViewById(R.id.tv_order_money);
        det_time = (TextView) findViewById(R.id.tv_order_time);
        det_count = (TextView) findViewById(R.id.tv_order_count);
        det_starttime = (TextView) findViewById(R.id.tv_order_etcCreateDate);
        det_endtime = (TextView) findViewById(R.id.tv_order_etcEndDate);
        det_psname = (TextView) findViewById(R.id.tv_psname);
        det_adre = (TextView) findViewById(R.id.tv_adre);
    }

    @Override
    protected String getTbTitle() {
        return "订单详情";
    }


    @Override
    public void onClick(View v) {
        // Only the sub row is handled here. It passes on the order number and station id from the
        // last response.
        switch (v.getId()){
            case R.id.lay_orderdetail_sub:
                Intent intentSub = new Intent(this, OrderCommentActivity.class);
                intentSub.putExtra("orderNumber",orderNum);
                intentSub.putExtra("stationID",stationID);
                startActivity(intentSub);
                break;
        }
    }

}

/*
 * Draws a circular charge monitor: a thin gray outer rim, a thick ring whose colored arc shows the
 * share of battery remaining, a thin gray divider, and a thinner inner ring whose arc shows the
 * charging progress. Two fixed text labels sit on chords inside the inner ring. All geometry is
 * recomputed in onDraw from the view's width. update swaps the ChargeMonitorInfo and schedules a
 * redraw, so the arcs follow whatever values the latest info carries. The color fields hold
 * resource IDs, which are resolved to colors at draw time.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.module.charge.entity.ChargeMonitorInfo;

public class MonitorWidget extends View {
    
    private Context mContext;
    private ChargeMonitorInfo mInfo;
    private Paint mPaint;
    
    /**
     * Outer circle radius as a fraction of half the width; for example, a 400 px wide view gives
     * centerX 200 and radius 140.
     */
    private float WEIGHT = 0.7f;
    /**
     * Field initializers run after the super constructor, so getContext() is already set when
     * these dp sizes are converted to pixels.
     */
    private int PADDING = dip2px(getContext(), 10);
    private int STROKEWITH = dip2px(getContext(), 2);
    private int STROKECOLOR = R.color.gray;
    
    private int OUTCIRCLECOLOR = R.color.monitor_out_bg;
    private int OUTCIRCLRBG = R.color.black;
    
    private int INNEROUTSTOKENWIDTH = dip2px(getContext(), 1);
    
    private int INNERCIRCLECOLOR = R.color.monitor_inner_bg;
    private int INNERCIRCLEBG = R.color.white;
    
    public MonitorWidget(Context context) {
        super(context);
        mContext = context;
        mInfo = new ChargeMonitorInfo(0, 0);
    }
    
    public MonitorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInfo = new ChargeMonitorInfo(0, 0);
    }
    
    public MonitorWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mInfo = new ChargeMonitorInfo(0, 0);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint = new Paint();
        int centerX = this.getWidth() / 2;
        float radius = centerX * WEIGHT;
        
        mPaint.setColor(mContext.getResources().getColor(STROKECOLOR));
        // The center sits the top padding plus the radius plus half the rim stroke below the top,
        // so the rim's stroke is not clipped. With PADDING 20, radius 140 and a 4 px stroke,
        // centerY is 20 + 140 + 2 = 162.
        int centerY = (int) (PADDING + radius + STROKEWITH / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKEWITH);
        mPaint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, radius, mPaint);
        float outCircleWidth = radius / 3f;
        // Centers the thick ring just inside the rim. With radius 140 and a 4 px stroke, the ring
        // is 46.67 wide and its center line lies at 140 - 2 - 23.33 = 114.67.
        float outRadius = radius - STROKEWITH / 2f - outCircleWidth / 2;
        
        // 外层开始
        // 画环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(outCircleWidth);
        mPaint.setColor(getContext().getResources().getColor(OUTCIRCLRBG));
        mPaint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, outRadius, mPaint);
        
        //画 弧
        mPaint.setColor(getContext().getResources().getColor(OUTCIRCLECOLOR));
        mPaint.setStrokeWidth(outCircleWidth);
        mPaint.setAntiAlias(true);
        RectF oval = new RectF(centerX - outRadius, centerY - outRadius, centerX + outRadius, centerY + outRadius);
        // The sweep starts at -90 (12 o'clock) and runs clockwise. The float cast avoids integer
        // division, so a remaining of 30 out of a full of 60 gives a 180 degree sweep.
        canvas.drawArc(oval, -90, 360 * ((float) mInfo.batteryRemain / mInfo.batteryFull), false, mPaint);
        // 外层结束
        
        // 表示正在充电的百分比
        // 内层开始
        // 画环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(INNEROUTSTOKENWIDTH);
        mPaint.setColor(mContext.getResources().getColor(STROKECOLOR));
        mPaint.setAntiAlias(true);
        // The divider lies on the inner edge of the thick ring, at 114.67 - 23.33 = 91.33 in the
        // example.
        float innerStrokeRadius = outRadius - outCircleWidth / 2f;
        canvas.drawCircle(centerX, centerY, innerStrokeRadius, mPaint);

        // The inner ring takes a quarter of the radius left inside the divider's stroke, and its
        // center line is placed half a width further in.
        float innerCircleWidth = (innerStrokeRadius - INNEROUTSTOKENWIDTH / 2f) / 4f;
        float innerCircleRadius = innerStrokeRadius - INNEROUTSTOKENWIDTH / 2f - innerCircleWidth / 2;
        // 画 内环底色
        mPaint.setStrokeWidth(innerCircleWidth);
        mPaint.setColor(mContext.getResources().getColor(INNERCIRCLEBG));
        mPaint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, innerCircleRadius, mPaint);
        
        // 画 弧
        mPaint.setColor(getContext().getResources().getColor(INNERCIRCLECOLOR));
        mPaint.setStrokeWidth(innerCircleWidth);
        mPaint.setAntiAlias(true);
        RectF inneroval = new RectF(centerX - innerCircleRadius,
                centerY - innerCircleRadius, centerX + innerCircleRadius, centerY + innerCircleRadius);
        // The charging arc starts at -180 (9 o'clock). Its sweep scales chargeIn / chargeTotal to
        // 360 degrees in the same way as the battery arc.
        canvas.drawArc(inneroval, -180, 360 * ((float) mInfo.chargeIn / mInfo.chargeTotal), false, mPaint);
        
        // 正在充电
        float r = innerCircleRadius - innerCircleWidth / 2f;
        float offsetX = (float) (r * Math.sin(Math.toRadians(45)));
        float offsetY = (float) (r * Math.cos(Math.toRadians(45)));
        int chargingTextBoundHeigth = 20;
        Rect targetRect = new Rect((int) (centerX - offsetX), (int) (centerY - offsetY), (int) (centerX + offsetX),
                (int) (centerY - offsetY) + chargingTextBoundHeigth);
        mPaint.setColor(getContext().getResources().getColor(R.color.common_tv_green));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(3);
        mPaint.setTextSize(sp2px(getContext(), 16));
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Places the baseline so that the text's font-metric box is centered vertically in the 20
        // px target rect.
        int baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        String text = "正在充电";
        canvas.drawText(text, targetRect.centerX(), baseline, mPaint);

        // 充金额
        float moneyoffsetX = (float) (r * Math.sin(Math.toRadians(75)));
        float moneyoffsetY = (float) (r * Math.cos(Math.toRadians(75)));
        int moneyTextBoundHeigth = 20;
        Rect moneytargetRect = new Rect((int) (centerX - moneyoffsetX), (int) (centerY - moneyoffsetY),
                (int) (centerX + moneyoffsetX), (int) (centerY - moneyoffsetY) + moneyTextBoundHeigth);
        mPaint.setColor(getContext().getResources().getColor(R.color.white));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStrokeWidth(3);
        mPaint.setTextSize(sp2px(getContext(), 20));
        Paint.FontMetricsInt moneyfontMetrics = mPaint.getFontMetricsInt();
        int moneybaseline = (moneytargetRect.bottom + moneytargetRect.top - moneyfontMetrics.bottom
                - moneyfontMetrics.top) / 2;
        String moneytext = "--元";
        canvas.drawText(moneytext, moneytargetRect.centerX(), moneybaseline, mPaint);
        // 内层结束
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, centerY * 2);
        setLayoutParams(param);
    }
    
    /**
     * postInvalidate lets the caller be on any thread; onDraw later reads the new info on the UI
     * thread.
     */
    public synchronized void update(ChargeMonitorInfo cmi) {
        mInfo = cmi;
        postInvalidate();
    }
    
    private  int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }
    
    private  int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}

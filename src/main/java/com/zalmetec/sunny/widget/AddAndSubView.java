/*
 * Builds a minus button, a count label and a plus button in code, and keeps the count in num. Each
 * tap computes the next value, updates the label and notifies the listener, but only when the
 * value actually changed. The step comes from setOFFset.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加减数值控件：减号 / 数值 / 加号，每次按步长增减，不小于0
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {

    /**
     * Starts at 0 and has no setter; only the buttons change it.
     */
    private int num = 0;
    private int offset = 1;
    private TextView tvNum;
    private Button btnSub, btnAdd;
    private OnNumChangeListener mListener;

    public AddAndSubView(Context context) {
        this(context, null);
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        btnSub = new Button(context);
        btnSub.setText("-");
        btnSub.setOnClickListener(this);
        addView(btnSub);
        tvNum = new TextView(context);
        tvNum.setGravity(Gravity.CENTER);
        tvNum.setMinEms(3);
        tvNum.setText(String.valueOf(num));
        addView(tvNum);
        btnAdd = new Button(context);
        btnAdd.setText("+");
        btnAdd.setOnClickListener(this);
        addView(btnAdd);
    }

    @Override
    public void onClick(View v) {
        // With num 2 and step 5, plus gives 7 and minus gives max(0, -3) = 0.
        int n = v == btnAdd ? num + offset : Math.max(0, num - offset);
        // At 0, a minus tap yields 0 again, so neither the label nor the listener is touched.
        if (n != num) {
            num = n;
            tvNum.setText(String.valueOf(num));
            if (mListener != null) {
                mListener.onNumChange(this, num);
            }
        }
    }

    /**
     * There is no range check; a step of 0 makes both buttons do nothing.
     */
    public void setOFFset(int offset) {
        this.offset = offset;
    }

    public int getNum() {
        return num;
    }

    public void setOnNumChangeListener(OnNumChangeListener listener) {
        mListener = listener;
    }

    public interface OnNumChangeListener {
        void onNumChange(View view, int num);
    }
}

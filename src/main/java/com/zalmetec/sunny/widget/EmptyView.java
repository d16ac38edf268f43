/*
 * Centred placeholder text, built only in code because the sole constructor takes just a Context.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 无数据时显示
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("暂无数据");
    }
}

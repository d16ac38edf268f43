/*
 * Centred retry text with no listener of its own, built only in code through the Context
 * constructor.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 加载失败时显示，点击由调用者处理
 */
public class ReloadView extends TextView {

    public ReloadView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("加载失败，点击重新加载");
    }
}

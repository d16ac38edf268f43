/*
 * Builds an icon, a title and a subtitle in code from the cliIcon, cliTitle and cliSubTitle
 * attributes, with 16dp side padding and a 48dp minimum height. Only the subtitle is kept as a
 * field, so setSubTitle is the one way to change text after construction.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetec.sunny.R;

/**
 * 可点击的列表行：图标、左侧标题、右侧副标题
 */
public class ClickableListItem extends LinearLayout {

    private TextView tvSubTitle;

    public ClickableListItem(Context context) {
        this(context, null);
    }

    public ClickableListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        int pad = dp(16);
        setPadding(pad, 0, pad, 0);
        setMinimumHeight(dp(48));

        // With the null attribute set from the one-argument constructor, no attribute is found, so
        // the icon is hidden and both texts start empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ClickableListItem);
        ImageView ivIcon = new ImageView(context);
        int icon = a.getResourceId(R.styleable.ClickableListItem_cliIcon, 0);
        if (icon != 0) {
            ivIcon.setImageResource(icon);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        // The icon is a 24dp square with a 12dp gap to its right; a hidden icon takes no space.
        LayoutParams lp = new LayoutParams(dp(24), dp(24));
        lp.rightMargin = dp(12);
        addView(ivIcon, lp);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(a.getString(R.styleable.ClickableListItem_cliTitle));
        tvTitle.setTextSize(16);
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        // Zero width with weight 1 lets the title fill the free space and push the subtitle to the
        // right edge.
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvSubTitle = new TextView(context);
        tvSubTitle.setText(a.getString(R.styleable.ClickableListItem_cliSubTitle));
        tvSubTitle.setTextColor(getResources().getColor(R.color.title_text_gray));
        addView(tvSubTitle);
        // The array is recycled only after the last attribute read.
        a.recycle();
    }

    private int dp(int v) {
        // Converts dp to pixels and truncates: at density 1.5, dp(12) gives 18, and dp(13) gives
        // 19 from 19.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
    }
}

/*
 * Stacks an icon, a title and a subtitle vertically, all centred. The icon and title come from
 * imiIcon and imiTitle. The subtitle has no attribute and starts empty; only setSubTitle changes
 * it.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetec.sunny.R;

/**
 * 图标菜单：图标在上，标题和副标题在下
 */
public class IconMenuItem extends LinearLayout {

    private TextView tvSubTitle;

    public IconMenuItem(Context context) {
        this(context, null);
    }

    public IconMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconMenuItem);
        ImageView ivIcon = new ImageView(context);
        // Unlike in ClickableListItem, the icon view is always added; a missing imiIcon gives
        // resource id 0.
        ivIcon.setImageResource(a.getResourceId(R.styleable.IconMenuItem_imiIcon, 0));
        addView(ivIcon);

        TextView tvTitle = new TextView(context);
        tvTitle.setText(a.getString(R.styleable.IconMenuItem_imiTitle));
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        addView(tvTitle);
        // The array is recycled once the last attribute is read; the subtitle below needs none.
        a.recycle();

        tvSubTitle = new TextView(context);
        tvSubTitle.setTextSize(12);
        // Kept to one line and cut with an end ellipsis when too long.
        tvSubTitle.setSingleLine();
        tvSubTitle.setEllipsize(TextUtils.TruncateAt.END);
        tvSubTitle.setTextColor(getResources().getColor(R.color.title_text_gray));
        addView(tvSubTitle);
    }

    public void setSubTitle(String subTitle) {
        tvSubTitle.setText(subTitle);
    }
}

/*
 * Builds one equal-width tab per page of the pager's adapter, each tab an icon over a title, and
 * keeps the tab selection in step with the pager. Tapping a tab sets the pager's current item. A
 * page listener and the final select call mark the matching tab selected, and that state switches
 * its title to the btn_orange colour.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.DefaultFragment;

/**
 * 底部图标标签栏，每页一个标签（图标和标题取自DefaultFragment）
 */
public class IconTabPageIndicator extends LinearLayout {

    private ViewPager mViewPager;

    public IconTabPageIndicator(Context context) {
        this(context, null);
    }

    public IconTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The pager must already have an adapter, and it must be a FragmentPagerAdapter, because
     * getItem is reached through a cast.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Tabs are rebuilt from scratch on each call.
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // The selected state set comes first because the empty set matches any state.
        ColorStateList textColor = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{getResources().getColor(R.color.btn_orange), getResources().getColor(R.color.gray)});
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            Fragment f = ((FragmentPagerAdapter) adapter).getItem(i);
            // A page whose fragment is not a DefaultFragment gets a tab with an empty icon.
            if (f instanceof DefaultFragment) {
                icon.setImageResource(((DefaultFragment) f).getIconId());
            }
            tab.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setTextColor(textColor);
            tab.addView(title);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the bar evenly across the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // setSelected on a tab also reaches its icon and title, which drives the title's
            // colour list.
            getChildAt(i).setSelected(i == position);
        }
    }
}

/*
 * Activity that pairs a tab strip with a pager. initView takes the subclass's titles and fragments
 * and serves page i from fragments.get(i), titled titles[i]. The page count comes from the
 * fragment list, so titles needs at least as many entries.
 */
package com.zalmetec.sunny.base;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.zalmetec.sunny.R;

import java.util.List;

/**
 * 标签切换页：顶部标签，下方 ViewPager 放对应 Fragment
 */
public abstract class BaseTabSwitchActiviy extends ToolBarActivity {

    protected abstract String[] getTitles();

    protected abstract List<BaseFragment> getFragments();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Through the overridden setContentView, this also builds the toolbar and calls initView,
        // so the views initView looks up already exist.
        setContentView(R.layout.activity_tab_switch);
    }

    @Override
    protected void initView() {
        final String[] titles = getTitles();
        final List<BaseFragment> fragments = getFragments();
        ViewPager pager = (ViewPager) findViewById(R.id.vp_tab);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }
}

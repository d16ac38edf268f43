/*
 * Pager adapter over a list whose element type is left open. Pages come from casting list items to
 * Fragment, and titles come only from DefaultFragment items; other items give none.
 * instantiateItem writes back the fragment the manager actually returns, so after a restore the
 * list matches what is shown.
 */
package com.zalmetec.sunny.module.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.zalmetec.sunny.base.DefaultFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面各标签页的Fragment适配器
 */
public class MenuAdapter<T> extends FragmentPagerAdapter {

	private List<T> mList = new ArrayList<T>();

	public MenuAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setList(List<T> list) {
		// The list is kept as passed and instantiateItem later writes into it, so it has to
		// support set.
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) mList.get(position);
	}

	/** A page that the fragment manager restored takes the place of the new one in the list. */
	@SuppressWarnings("unchecked")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		mList.set(position, (T) item);
		return item;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		T item = mList.get(position);
		return item instanceof DefaultFragment ? ((DefaultFragment) item).getTitle() : null;
	}
}

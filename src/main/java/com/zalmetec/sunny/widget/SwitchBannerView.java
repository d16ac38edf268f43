/*
 * Pages through a list of items, showing each BannerItem's indexImage under Config.UPLOAD in a
 * centre-cropped ImageView. While attached, it advances one page every INTERVAL milliseconds. The
 * timer is a self-reposting Runnable on a main-looper Handler, started in onAttachedToWindow and
 * removed in onDetachedFromWindow. setData swaps the list, and because getItemPosition answers
 * POSITION_NONE, every page is rebuilt.
 */
package com.zalmetec.sunny.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.module.main.entity.BannerItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播图：每项一页，每隔几秒自动切到下一页
 */
public class SwitchBannerView<T> extends ViewPager {

    private static final int INTERVAL = 4000;
    private List<T> mList;
    /**
     * Bound to the main looper, so page changes run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.list_img_default)
            .showStubImage(R.drawable.list_img_default)
            .showImageOnFail(R.drawable.list_img_default)
            .cacheOnDisc()
            .build();

    private Runnable mSwitch = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter.getCount();
            if (count > 1) {
                // Wraps to the start: with 3 pages, position 2 goes to (2 + 1) % 3 = 0. With 0 or
                // 1 page, the runnable only reschedules itself.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            // Reposting keeps the loop going until removeCallbacks; manual swipes do not reset the
            // delay.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    private PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // 未设置数据时为null
            return mList == null ? 0 : mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            T item = mList.get(position);
            // Items of any other type get an empty ImageView.
            if (item instanceof BannerItem) {
                ImageLoader.getInstance().displayImage(Config.UPLOAD + ((BannerItem) item).indexImage, iv, mOptions);
            }
            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 数据更新后重建所有页
            return POSITION_NONE;
        }
    };

    public SwitchBannerView(Context context) {
        this(context, null);
    }

    public SwitchBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter stays fixed for the view's life; setData only replaces its list.
        setAdapter(mAdapter);
    }

    public void setData(List<T> data) {
        // The list is kept by reference, so call setData again after changing it so that the
        // adapter is notified.
        mList = data;
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first so a repeated attach never leaves two timers running.
        mHandler.removeCallbacks(mSwitch);
        mHandler.postDelayed(mSwitch, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching so no switch is posted to a detached view.
        mHandler.removeCallbacks(mSwitch);
        super.onDetachedFromWindow();
    }
}

/*
 * Base activity that wraps every layout in a shared toolbar frame. setContentView loads the frame,
 * inflates the given layout into its content container and installs the toolbar as the action bar.
 * It then sets the title from getTbTitle, runs setupToolbar and finally calls initView. Subclasses
 * therefore find their own views inside initView. getTbHelper returns the city helper only once
 * setContentView has run.
 */
package com.zalmetec.sunny.base;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetec.sunny.R;

/**
 * 带 Toolbar 的 Activity：setContentView 把布局放到 Toolbar 下，设置标题后调用 initView
 */
public abstract class ToolBarActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    private TbHelper mTbHelper;

    @Override
    public void setContentView(int layoutResID) {
        // The frame has to be set first, because the lookups below search it.
        super.setContentView(R.layout.activity_toolbar);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.content_container), true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mTbHelper = new TbHelper((TextView) findViewById(R.id.tv_city));
        setSupportActionBar(toolbar);
        setTitle(getTbTitle());
        setupToolbar();
        initView();
    }

    /** 默认：返回箭头，点击关闭 */
    protected void setupToolbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public TbHelper getTbHelper() {
        return mTbHelper;
    }

    protected abstract void initView();

    protected abstract String getTbTitle();

    /** Toolbar 中的城市 */
    public static class TbHelper {
        private TextView tvCity;

        /**
         * Package-private, so only classes in this package create helpers.
         */
        TbHelper(TextView tvCity) {
            this.tvCity = tvCity;
        }

        public void showCity() {
            tvCity.setVisibility(View.VISIBLE);
        }

        public void hideCity() {
            tvCity.setVisibility(View.GONE);
        }

        public TextView getCityTv() {
            return tvCity;
        }
    }
}

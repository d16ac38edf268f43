/*
 * User-center tab that shows the logged-in user's avatar, nickname and address and links to user
 * info, orders, wallet, collection and settings. onCreateView inflates the layout and wires the
 * clickable views to this fragment. On every resume setupUserInfo reads LoginUserHelper, so a
 * login or logout done in another screen shows when the tab returns. Each navigation goes through
 * PermissionHelper.startActivity rather than a plain startActivity.
 */
package com.zalmetec.sunny.module.mine.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmetec.sunny.R;
import com.zalmetec.sunny.base.DefaultFragment;
import com.zalmetec.sunny.common.global.LoginUserHelper;
import com.zalmetec.sunny.common.global.PermissionHelper;
import com.zalmetec.sunny.config.Config;
import com.zalmetec.sunny.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心
 */
public class UserCenterFragment extends DefaultFragment implements
        View.OnClickListener {
    /**
     * 头像
     */
    private CircleImageView imgHead;
    /**
     * 姓名，地址
     */
    private TextView tvName, tvLocation;

    /**
     * The system recreates fragments through the public no-argument constructor, so this one must
     * stay.
     */
    public UserCenterFragment() {
    }

    /**
     * Passes text and id to DefaultFragment. Because recreation uses the no-argument constructor,
     * these values are not supplied again that way.
     */
    @SuppressLint("ValidFragment")
    public UserCenterFragment(String text, int id) {
        super(text, id);
    }

    /**
     * Only delegates to the superclass; nothing extra is saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_center, container,
                false);
        // Views are bound before the layout is returned, so onResume can use them.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume keeps the header in step with the current login state.
        setupUserInfo();
    }

    private void initView(View view) {
        view.findViewById(R.id.img_head).setOnClickListener(this);
        view.findViewById(R.id.cli_order).setOnClickListener(this);
        view.findViewById(R.id.cli_wallet).setOnClickListener(this);
        view.findViewById(R.id.cli_collect).setOnClickListener(this);
        view.findViewById(R.id.cli_setting).setOnClickListener(this);
        imgHead = (CircleImageView) view.findViewById(R.id.img_head);
        tvName = (TextView) view.findViewById(R.id.tv_uc_name);
        tvLocation = (TextView) view.findViewById(R.id.tv_uc_location);
        imgHead.setOnClickListener(this);
    }

    private void setupUserInfo() {
        if (LoginUserHelper.getHelper().isLogined()) {
            // The avatar URL is Config.UPLOAD followed by the user's headImage path, loaded
            // through mOptions.
            ImageLoader.getInstance().displayImage(Config.UPLOAD
                            + LoginUserHelper.getHelper().getUserInfo().headImage,
                    imgHead, mOptions);
            tvName.setVisibility(View.VISIBLE);
            tvLocation.setVisibility(View.VISIBLE);
            tvName.setText(LoginUserHelper.getHelper().getUserInfo().nickName);
            tvLocation.setText(LoginUserHelper.getHelper().getUserInfo().address);
        } else {
            // When logged out, name and location are removed from the layout and the avatar falls
            // back to the default image.
            tvName.setVisibility(View.GONE);
            tvLocation.setVisibility(View.GONE);
            imgHead.setImageResource(R.drawable.default_head);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the avatar opens the user info screen. Every case uses the hosting activity
            // as the context.
            case R.id.img_head:
                /* 用户信息*/
                Intent useinfoIntent = new Intent(this.getActivity(),
                        UserInfoActivity.class);
                PermissionHelper.getHelper().startActivity(
                        UserCenterFragment.this.getActivity(), useinfoIntent);
                break;
            case R.id.cli_wallet:
                /* 用户钱包*/
                Intent walletIntent = new Intent(this.getActivity(),
                        MyWalletActivity.class);
                PermissionHelper.getHelper().startActivity(this.getActivity(),
                        walletIntent);
                break;
            case R.id.cli_order:
                /* 我的订单*/
                Intent intent = new Intent(this.getActivity(),
                        MyOrderActivity.class);
                PermissionHelper.getHelper().startActivity(this.getActivity(),
                        intent);
                break;
            case R.id.cli_collect:
                /* 我的收藏*/
                Intent collectIntent = new Intent(this.getActivity(),
                        CollectActivity.class);
                PermissionHelper.getHelper().startActivity(this.getActivity(),
                        collectIntent);
                break;
            case R.id.cli_setting:
                /* 设置*/
                Intent settingIntent = new Intent(this.getActivity(),
                        SettingActivity.class);
                PermissionHelper.getHelper().startActivity(this.getActivity(),
                        settingIntent);
                break;
        }
    }

    /**
     * Shows default_head while loading and when the URI is empty, and caches loaded images on
     * disk. It is built at construction, before setupUserInfo first uses it.
     */
    private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.default_head)
            .showStubImage(R.drawable.default_head).cacheOnDisc().build();
}

/*
 * Fragment that carries a page title, read by MenuAdapter, and an icon resource id; the
 * no-argument constructor leaves the title null and the id 0.
 */
package com.zalmetec.sunny.base;

/**
 * 主界面标签页：标题和图标
 */
public class DefaultFragment extends BaseFragment {

    private String title;
    private int iconId;

    public DefaultFragment() {
        super();
    }

    public DefaultFragment(String title, int iconResId) {
        super();
        this.title = title;
        this.iconId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }
}

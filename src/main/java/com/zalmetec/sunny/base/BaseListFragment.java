/*
 * Abstract recycler fragment base whose constructor sets the inherited freshEnable flag to false
 * for every subclass.
 */
package com.zalmetec.sunny.base;

public abstract class BaseListFragment<T, V extends BaseRecyclerViewAdapter<T>> extends BaseRecyclerFragment<T, BaseRecyclerViewAdapter<T>> {

    public BaseListFragment() {
        super();
        this.freshEnable = false;
    }
}

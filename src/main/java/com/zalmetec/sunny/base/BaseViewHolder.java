/*
 * Abstract RecyclerView.ViewHolder base that only passes the item view to its superclass.
 */
package com.zalmetec.sunny.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}

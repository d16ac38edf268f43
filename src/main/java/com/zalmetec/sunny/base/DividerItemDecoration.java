/*
 * Draws a line after each child of a RecyclerView in the divider_line color, below children in
 * vertical mode and to their right otherwise. getItemOffsets reserves mSize pixels on that side.
 * onDraw paints into that gap, spanning the parent's width or height inside its padding.
 */
package com.zalmetec.sunny.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalmetec.sunny.R;

/**
 * 列表分隔线，orientation 取 LinearLayoutManager.VERTICAL / HORIZONTAL
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int mOrientation;
    /**
     * Line thickness in pixels; the same value sizes both the reserved gap and the drawn
     * rectangle.
     */
    private int mSize = 1;
    private Paint mPaint = new Paint();

    public DividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        mPaint.setColor(context.getResources().getColor(R.color.divider_line));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so the lines move with scrolling; any orientation
        // other than VERTICAL is drawn as horizontal.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                c.drawRect(parent.getPaddingLeft(), child.getBottom(),
                        parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mSize, mPaint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop(),
                        child.getRight() + mSize, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}

/*
 * Caps a RecyclerView's height at a maximum, half the screen height by default, and lets it shrink
 * to its content when that is shorter.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 最高为屏幕高度一半的 RecyclerView（底部弹窗里的列表）；内容少时随内容高度。
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int mMaxHeight;

    public MaxHeightRecyclerView(Context context) {
        this(context, null);
    }

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Default cap, e.g. 960 px on a screen 1920 px tall.
        mMaxHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A cap of 0 or less leaves the parent's height spec as given. Otherwise the cap replaces
        // that spec, whatever mode the parent asked for.
        if (mMaxHeight > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}

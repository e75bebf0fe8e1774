package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

import com.dallavan.hcn.pub.view.wheelview.LoopView;

/** The narrower wheel of the year / month pickers: setScale sets how many rows show on each side. */
public class LoopView3 extends LoopView {

    public LoopView3(Context context) {
        super(context);
    }

    public LoopView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScale(int rowsEachSide) {
        // At least one row each side, so 0 or negative becomes 1. The wheel is laid out again with
        // the new count.
        sideRows = Math.max(1, rowsEachSide);
        requestLayout();
    }
}

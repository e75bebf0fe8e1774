package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralvomex.xlibs.utils.ViewUtil;

/**
 * Empty view as tall as the status bar, so content laid out under a transparent status bar starts
 * below it.
 */
public class StateBarView extends View {
    public StateBarView(Context context) {
        super(context);
    }

    public StateBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the status bar height whatever the layout asks, and the width
        // follows the given spec. It is 0 when the system has no status_bar_height.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(ViewUtil.getStateBarHeight(getContext()), MeasureSpec.EXACTLY));
    }
}

package com.dallavan.hcn.pub.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;

/** The flow layout of the newer screens (team, service and doctor tags), usually limited with setMaxLine. */
public class NewFlowLayout extends FlowLayout {

    /**
     * Adds nothing: all measuring and wrapping, including setMaxLine, comes from FlowLayout.
     */
    public NewFlowLayout(Context context) {
        super(context);
    }

    public NewFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that shows the default press colour over itself while pressed.
 */
public class MaterialRelativeLayout extends RelativeLayout {
    public MaterialRelativeLayout(Context context) {
        this(context, null);
    }

    public MaterialRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drawable has only a pressed state, so nothing is drawn over the layout when it is
        // not pressed.
        setForeground(MaterialTextView.pressed(MaterialBackgroundDetector.DEFAULT_COLOR));
    }
}

/*
 * LinearLayout whose rounded background comes from its delegate. The background is rebuilt only
 * when a delegate setter is called, not from XML attributes.
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角背景的 LinearLayout，背景由 getDelegate() 设置
 */
public class RoundLinearLayout extends LinearLayout {
    /**
     * Created with this view during field initialization, so both constructors share it.
     */
    private final RoundViewDelegate mDelegate = new RoundViewDelegate(this);

    public RoundLinearLayout(Context context) {
        super(context);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }
}

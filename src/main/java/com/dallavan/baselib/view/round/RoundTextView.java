/*
 * TextView whose rounded background comes from its delegate. The background is rebuilt only when a
 * delegate setter is called, not from XML attributes.
 */
package com.dallavan.baselib.view.round;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 圆角背景的 TextView，背景由 getDelegate() 设置
 */
public class RoundTextView extends AppCompatTextView {
    /**
     * Created with this view during field initialization, so both constructors share it.
     */
    private final RoundViewDelegate mDelegate = new RoundViewDelegate(this);

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return mDelegate;
    }
}

/*
 * Reports soft-keyboard show and hide by watching its own height change: a taller height means
 * hidden and any other change means shown. onMeasure stores the latest measure specs, and
 * onSizeChanged notifies the optional listener and then measures again with those stored specs.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InputLinearLayout extends LinearLayout {

    public static final int KEYBORAD_SHOW = 1;
    public static final int KEYBORAD_HIDE = 0;
    private KeyBordStateListener mKeyBordStateListener;
    private int widthMeasureSpec;
    private int heightMeasureSpec;

    public InputLinearLayout(Context context) {
        super(context);
    }

    public InputLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only growth counts as hide, while shrinking or an unchanged height reports show. The
        // first layout, where oldh is 0, reports hide.
        if (h > oldh) {
            //键盘隐藏
            if (mKeyBordStateListener != null) {
                mKeyBordStateListener.stateChange(KEYBORAD_HIDE);
            }
        } else {
            //键盘显示
            if (mKeyBordStateListener != null) {
                mKeyBordStateListener.stateChange(KEYBORAD_SHOW);
            }
        }
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setKeyBordStateListener(KeyBordStateListener keyBordStateListener) {
        mKeyBordStateListener = keyBordStateListener;
    }

    public interface KeyBordStateListener {
        void stateChange(int state);
    }
}

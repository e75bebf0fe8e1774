/*
 * LinearLayout that passes each size change to one registered listener after the normal handling.
 * When the window resizes for the soft keyboard, a drop in height shows the keyboard opening and a
 * rise shows it closing.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘
 */
public class AdjustSizeLinearLayout extends LinearLayout {

    public AdjustSizeLinearLayout(Context context) {
        super(context);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With no listener set, size changes are handled only by LinearLayout.
        if (boardListener != null) {
            boardListener.onSizeChanged(w, h, oldw, oldh);
        }

    }

    public interface SoftkeyBoardListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private SoftkeyBoardListener boardListener;

    /**
     * Only one listener is held, so a new one replaces the old one and null removes it.
     */
    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        boardListener = listener;
    }
}

/*
 * Adds only the two usual view constructors to the base library's ZoomImageView, so all zoom
 * behavior is inherited.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可双指缩放的图片（1 到 4 倍），即基础库的 ZoomImageView。
 */
public class ZoomImageView extends com.dallavan.baselib.view.ZoomImageView {

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

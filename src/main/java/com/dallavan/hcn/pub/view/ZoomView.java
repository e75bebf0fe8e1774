/*
 * A second name for the base library's ZoomImageView, with the same two constructors and no added
 * behavior.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可双指缩放的图片（1 到 4 倍；预览大图、轮播图用），即基础库的 ZoomImageView。
 */
public class ZoomView extends com.dallavan.baselib.view.ZoomImageView {

    public ZoomView(Context context) {
        super(context);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

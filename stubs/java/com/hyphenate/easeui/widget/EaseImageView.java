/*
 * Stand-in for the old EaseUI library's com.hyphenate.easeui.widget.EaseImageView (an avatar view;
 * the round/rect shape drawing is left out).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EaseImageView extends ImageView {
    private int shapeType;

    public EaseImageView(Context context) {
        super(context);
    }

    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getShapeType() {
        return shapeType;
    }
}

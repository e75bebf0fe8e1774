/*
 * An ImageView whose height is always 1.1 times the width taken from the width measure spec; the
 * height spec is ignored.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AdjustImageView extends ImageView {

    public AdjustImageView(Context context) {
        super(context);
    }

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        // The cast truncates: a width of 300 gives a height of 330, and 301 gives 331.
        setMeasuredDimension(size, (int)(1.1*size));
    }
}

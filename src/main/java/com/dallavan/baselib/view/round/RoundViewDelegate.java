/*
 * Holds background color, corner radii and stroke for one view. After every setter it builds a new
 * GradientDrawable from all of them and sets it as the view's background. Values that were never
 * set stay zero, so the default fill is transparent.
 */
package com.dallavan.baselib.view.round;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 圆角背景的属性（背景色、圆角、描边），每次设置后重新生成 View 的背景
 */
public class RoundViewDelegate {
    private final View mView;
    private int mBackgroundColor;
    private float mCornerRadius;
    /**
     * Per-corner radii; when any of them is above zero they replace mCornerRadius entirely.
     */
    private float mRadiusTL, mRadiusTR, mRadiusBL, mRadiusBR;
    private int mStrokeWidth;
    private int mStrokeColor;

    public RoundViewDelegate(View view) {
        mView = view;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        apply();
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        apply();
    }

    public void setCornerRadius_TL(float radius) {
        mRadiusTL = radius;
        apply();
    }

    public void setCornerRadius_TR(float radius) {
        mRadiusTR = radius;
        apply();
    }

    public void setCornerRadius_BL(float radius) {
        mRadiusBL = radius;
        apply();
    }

    public void setCornerRadius_BR(float radius) {
        mRadiusBR = radius;
        apply();
    }

    public void setStrokeWidth(int width) {
        mStrokeWidth = width;
        apply();
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
        apply();
    }

    private void apply() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mBackgroundColor);
        if (mRadiusTL > 0 || mRadiusTR > 0 || mRadiusBL > 0 || mRadiusBR > 0) {
            // Radii go in x/y pairs clockwise from top left. For example, TL 8 and BR 4 with the
            // others at 0 give {8,8,0,0,4,4,0,0}.
            drawable.setCornerRadii(new float[]{mRadiusTL, mRadiusTL, mRadiusTR, mRadiusTR,
                    mRadiusBR, mRadiusBR, mRadiusBL, mRadiusBL});
        } else {
            drawable.setCornerRadius(mCornerRadius);
        }
        // With a width of zero no stroke is drawn, even if a stroke color is set.
        if (mStrokeWidth > 0) {
            drawable.setStroke(mStrokeWidth, mStrokeColor);
        }
        mView.setBackground(drawable);
    }
}

/*
 * Moves a view by rewriting its left and top margins while keeping its width and height, and gives
 * a view's height even before it has been laid out. setLayoutX and setLayout first copy the
 * current params into a MarginLayoutParams and change the margins there, then copy() turns that
 * into the parent's own params type, so rules, gravity and weight carry over. getHeight returns
 * the laid-out height when there is one and otherwise measures the view without constraints.
 */
package com.dallavan.hcn.pub.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Moves views by their margins and measures them, for the guide pages' animations.
 */
public class WidgetControllerUtil {

    /**
     * 设置控件所在的位置X，不改变宽高（左边距）
     */
    public static void setLayoutX(View view, int x) {
        // Built through a copy constructor, so the view's current params object is not changed in
        // place; params without margins start from zero margins.
        ViewGroup.MarginLayoutParams margin = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams())
                : new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, margin.topMargin, margin.rightMargin, margin.bottomMargin);
        view.setLayoutParams(copy(view, margin));
    }

    /**
     * 设置控件所在的位置XY，不改变宽高
     */
    public static void setLayout(View view, int x, int y) {
        ViewGroup.MarginLayoutParams margin = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams())
                : new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y, margin.rightMargin, margin.bottomMargin);
        view.setLayoutParams(copy(view, margin));
    }

    /**
     * 控件的高度；尚未布局时先测量
     */
    public static int getHeight(View view) {
        // Once the view has been laid out, its real height is returned unchanged.
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        // UNSPECIFIED with size 0 imposes no limit, so the result is the view's natural height,
        // which may differ from the height its parent later gives it.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    /**
     * Keeps the parent's layout-params type (RelativeLayout, FrameLayout...) so the parent still
     * accepts them.
     */
    private static ViewGroup.LayoutParams copy(View view, ViewGroup.MarginLayoutParams margin) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        if (old instanceof android.widget.RelativeLayout.LayoutParams) {
            android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(margin);
            // getRules is indexed by verb; each non-zero entry is added back with addRule(verb,
            // value) onto the new params.
            int[] rules = ((android.widget.RelativeLayout.LayoutParams) old).getRules();
            for (int i = 0; i < rules.length; i++) {
                if (rules[i] != 0) {
                    lp.addRule(i, rules[i]);
                }
            }
            return lp;
        } else if (old instanceof android.widget.FrameLayout.LayoutParams) {
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(margin);
            lp.gravity = ((android.widget.FrameLayout.LayoutParams) old).gravity;
            return lp;
        } else if (old instanceof android.widget.LinearLayout.LayoutParams) {
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(margin);
            lp.gravity = ((android.widget.LinearLayout.LayoutParams) old).gravity;
            lp.weight = ((android.widget.LinearLayout.LayoutParams) old).weight;
            return lp;
        }
        // Any other parent type gets plain MarginLayoutParams.
        return margin;
    }
}

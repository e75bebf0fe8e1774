/*
 * Narrows each tab of a TabLayout to the width of its title. It expects the TabLayout's first
 * child to be a LinearLayout strip of tab views and returns without change otherwise. For each tab
 * it clears the padding, sets a fixed width from the first TextView found inside the tab, and puts
 * margin on both sides.
 */
package com.dallavan.hcn.pub.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * TabLayout 指示器宽度：每个标签与其文字同宽，左右各留 margin，指示器随之变短。
 */
public class TabUtil {

    /** Call after the TabLayout is laid out (e.g. from post()). */
    public static void setIndicatorWidth(TabLayout tabLayout, int margin) {
        if (tabLayout == null || tabLayout.getChildCount() == 0
                || !(tabLayout.getChildAt(0) instanceof LinearLayout)) {
            return;
        }
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            TextView textView = findText(tabView);
            // Padding is cleared so that the tab's width equals the text width alone.
            tabView.setPadding(0, 0, 0, 0);
            int width = 0;
            if (textView != null) {
                width = textView.getWidth();
                // A width of zero means the text has not been laid out yet; measure(0, 0) uses
                // unspecified specs and gives its natural width.
                if (width == 0) {
                    textView.measure(0, 0);
                    width = textView.getMeasuredWidth();
                }
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            // When no width is found, the tab keeps its weight and width and only its margins
            // change.
            if (width > 0) {
                params.width = width;
                params.weight = 0;
            }
            params.leftMargin = margin;
            params.rightMargin = margin;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }

    /**
     * Depth-first search that returns the first TextView found, which may be the view itself.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}

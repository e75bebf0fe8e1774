/*
 * Lays children out left to right in rows, starting a new row when the next child would pass the
 * content width, and stops after maxLine rows. onMeasure and onLayout walk the children with the
 * same wrapping rule, so the measured height matches what gets placed. Children past the last
 * allowed row add nothing to the size and are laid out with zero size.
 */
package com.dallavan.hcn.pub.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式标签布局：子控件从左到右排列，放不下时换行；setMaxLine 限制显示的行数，超出的行不显示。
 */
public class FlowLayout extends ViewGroup {

    private int maxLine = Integer.MAX_VALUE;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** At most this many lines are shown; children beyond them are left out. */
    public void setMaxLine(int maxLine) {
        // Zero or a negative value removes the limit, and requestLayout makes both passes run
        // again.
        this.maxLine = maxLine <= 0 ? Integer.MAX_VALUE : maxLine;
        requestLayout();
    }

    public int getMaxLine() {
        return maxLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lines = 1;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each child is measured against the full parent spec with nothing marked as used, so
            // it can measure wider than the space left on its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 keeps a child wider than the content width on a row of its own. With
            // maxWidth 300 and children 120 wide, the third child makes 360 > 300 and starts row
            // 2. With maxLine 1 the loop stops there and only row 1's height counts.
            if (lineWidth > 0 && lineWidth + w > maxWidth) {
                if (lines == maxLine) break;
                lines++;
                usedWidth = Math.max(usedWidth, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        height += lineHeight;
        // EXACTLY takes the given size. AT_MOST takes the widest row plus padding, capped at the
        // limit. UNSPECIFIED takes the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 1;
        int lineHeight = 0;
        boolean hide = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This mirrors the test in onMeasure: x past the left padding matches lineWidth > 0,
            // and maxRight minus x is the space left in the content width.
            if (!hide && x > getPaddingLeft() && x + w > maxRight) {
                if (lines == maxLine) {
                    // Once set, hide stays true, so every later child is hidden even if it would
                    // fit, matching the break in onMeasure.
                    hide = true;
                } else {
                    lines++;
                    x = getPaddingLeft();
                    y += lineHeight;
                    lineHeight = 0;
                }
            }
            if (hide) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Both passes cast children's params to MarginLayoutParams, so other types are refused.
        // The XML variant reads the layout_margin attributes.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}

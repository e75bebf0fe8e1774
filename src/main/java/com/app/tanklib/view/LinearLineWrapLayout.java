/*
 * Lays out children left to right, starting a new row when the next child would pass the right
 * edge. onMeasure and onLayout walk the children with the same wrapping rule, so the measured
 * height matches the rows that layout places. Gone children are skipped, and margins count toward
 * both widths and row heights. Its own LayoutParams type keeps the casts in both passes valid.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * @see 自动换行布局：子视图从左到右排列，一行放不下时换到下一行(如标签、号源时间)
 */
public class LinearLineWrapLayout extends LinearLayout {

	public LinearLineWrapLayout(Context context) {
		super(context);
	}

	public LinearLineWrapLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With no width limit, every child stays on one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
		int x = 0, lineHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// The used width passed is 0, so each child is measured as if it had the whole row to
			// itself.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A row always takes its first child, even one wider than the row. With maxWidth 300
			// and children 120, 120 and 120, the third wraps because 240 + 120 > 300.
			if (x > 0 && x + cw > maxWidth) {
				height += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += cw;
			// widest tracks the longest row so far, used when the width is not fixed.
			widest = Math.max(widest, x);
			lineHeight = Math.max(lineHeight, ch);
		}
		// The last row's height is added here, since rows are only added to height when a wrap
		// occurs.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// EXACTLY uses the given size; AT_MOST uses the longest row plus padding, capped at the
		// given size; UNSPECIFIED uses the longest row plus padding.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(widest + getPaddingLeft() + getPaddingRight(), widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Measured in the layout's own coordinates; x starts at the left padding, so this check
		// matches the measure pass, which starts at 0 against a width without padding.
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			// The wrap test is the same as in onMeasure, including margins, so children land on
			// the rows that were measured.
			if (x > getPaddingLeft() && x + lp.leftMargin + cw + lp.rightMargin > maxRight) {
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + cw, y + lp.topMargin + ch);
			x += lp.leftMargin + cw + lp.rightMargin;
			lineHeight = Math.max(lineHeight, ch + lp.topMargin + lp.bottomMargin);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Rejecting other parameter types makes the framework convert them, keeping the
		// LayoutParams casts safe.
		return p instanceof LayoutParams;
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Margin-bearing parameters keep their margins when converted; others start with zero
		// margins.
		return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}
	}
}

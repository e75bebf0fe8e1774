/*
 * A TextView styled as a badge: white centered text on a red rounded background built in code,
 * with no layout resource.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * @see 角标：红底白字的圆角数字
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A 100-pixel radius is large enough to round the ends fully at usual badge sizes, giving
		// a pill or circle shape.
		bg.setCornerRadius(100);
		setBackgroundDrawable(bg);
	}
}

/*
 * A plain TextView subtype with no behavior of its own; both constructors only pass through to
 * TextView.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @see 提示条
 */
public class TipsView extends TextView {

	public TipsView(Context context) {
		super(context);
	}

	public TipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A plain TextView subtype with no behavior of its own; both constructors only pass through to
 * TextView.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * @see 列表底部视图
 */
public class FooterView extends TextView {

	public FooterView(Context context) {
		super(context);
	}

	public FooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

package com.dalroro.basics.widget.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with the material press effect; performClickAfterAnimation clicks it through the same
 * path as a touch.
 */
public class MaterialTextView extends TextView implements MaterialBackgroundDetector.Callback {

	public MaterialTextView(Context context) {
		super(context);
	}

	public MaterialTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor makes the view clickable; one built with the context alone must
		// call setClickable itself.
		setClickable(true);
	}

	@Override
	public void performClickAfterAnimation() {
		// performClick calls the click listener the same way a tap does.
		performClick();
	}
}

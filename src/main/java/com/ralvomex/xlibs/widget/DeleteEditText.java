/*
 * The icon is toggled from two places, text changes and focus changes, and both go through
 * showClear, which swaps only the right compound drawable and keeps the other three. The touch
 * handler then treats a right drawable being present as the icon being shown.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralvomex.mall.R;

/**
 * EditText with a clear icon at its right end while it holds text; touching the icon empties it.
 */
public class DeleteEditText extends AppCompatEditText {
    private Drawable mClear;

    public DeleteEditText(Context context) {
        this(context, null);
    }

    public DeleteEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public DeleteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClear = ContextCompat.getDrawable(context, R.drawable.mall_edit_delete);
        if (mClear != null) {
            // Bounds are set once here, since setCompoundDrawables uses the drawable at the size
            // it already has.
            mClear.setBounds(0, 0, mClear.getIntrinsicWidth(), mClear.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon needs both text and focus, so text set while the field has no focus
                // leaves it hidden.
                showClear(s.length() > 0 && hasFocus());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showClear(focused && length() > 0);
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // A tap counts as on the icon when the finger lifts inside the rightmost strip as wide as
        // the icon plus the right padding: width 300, padding 10 and icon 40 make any x above 250
        // clear the text.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() > getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}

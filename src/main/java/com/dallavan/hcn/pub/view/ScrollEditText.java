/*
 * Lets a multi-line EditText scroll its own text inside a scrolling parent. It keeps the parent
 * from taking the gesture while the text has somewhere to scroll. It also offers a length cap with
 * a live "count/max" counter.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 可在 ScrollView 中滚动自身内容的多行输入框；setTextChangeListener 限制字数并显示“已输入/最多”。
 */
public class ScrollEditText extends EditText {

    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the text can scroll, the parent must not take the gesture.
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // While the text can scroll, this is set on every event of the gesture and released on
            // up or cancel. When the text fits, the parent scrolls as usual.
            getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Caps the text at maxNum characters and shows "count/maxNum" in numView as it changes.
     */
    public void setTextChangeListener(Context context, final int maxNum, final TextView numView) {
        // Replaces any filters already set on the field with this one length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
        if (numView != null) {
            // Shows the count for text already present, so the counter is right before the first
            // edit.
            numView.setText(length() + "/" + maxNum);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (numView != null) {
                    // The count is taken from the edited text after each change, e.g. typing "abc"
                    // with maxNum 200 shows "3/200".
                    numView.setText(s.length() + "/" + maxNum);
                }
            }
        });
    }
}

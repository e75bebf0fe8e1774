/*
 * Adds a live counter to the emoji filter. After each filtered edit, numView shows the text length
 * over the limit, e.g. "12/200". The limit is the max of the first LengthFilter on the field, else
 * DEFAULT_MAX.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 评价输入框：过滤表情，并在 numView 显示已输入字数/最多字数（最多字数取输入框的 maxLength，
 * 没有时为 200）。
 */
public class FilterEmoji2 extends FilterEmoji {

    private static final int DEFAULT_MAX = 200;

    private final TextView numView;

    public FilterEmoji2(TextView numView, EditText editText, Context context) {
        super(editText, context);
        this.numView = numView;
        // The counter is filled once here so it is right before any typing.
        if (numView != null) {
            numView.setText(editText.length() + "/" + maxLength());
        }
    }

    /**
     * The filters are looked up on each call, so a length filter set after construction is still
     * counted.
     */
    private int maxLength() {
        for (InputFilter filter : editText.getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return DEFAULT_MAX;
    }

    @Override
    protected void afterFiltered(Editable s) {
        if (numView != null) {
            numView.setText(s.length() + "/" + maxLength());
        }
    }
}

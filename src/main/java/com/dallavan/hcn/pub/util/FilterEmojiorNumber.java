/*
 * Filters name fields: reject drops digits as well as emoji, and the hint says so.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.widget.EditText;

/**
 * 姓名输入框：过滤表情和数字。
 */
public class FilterEmojiorNumber extends FilterEmoji {

    public FilterEmojiorNumber(EditText editText, Context context) {
        super(editText, context);
    }

    @Override
    protected boolean reject(char c) {
        // Both ASCII digits and full-width digits such as '１' are dropped.
        return isEmojiCharacter(c) || (c >= '0' && c <= '9') || (c >= '\uFF10' && c <= '\uFF19');
    }

    @Override
    protected String rejectMessage() {
        return "不支持输入表情或数字";
    }
}

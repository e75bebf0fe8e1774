package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框过滤表情：输入的表情字符被删掉并提示“不支持输入表情”。
 */
public class FilterEmoji implements TextWatcher {

    protected final EditText editText;
    protected final Context context;
    private boolean filtering;

    public FilterEmoji(EditText editText, Context context) {
        this.editText = editText;
        this.context = context;
    }

    /** True for an emoji: a surrogate (characters beyond the BMP), a pictograph or its joiners. */
    public static boolean isEmojiCharacter(char c) {
        // Checks a single UTF-16 unit. Any surrogate half matches, so both halves of a character
        // beyond the BMP are removed.
        return Character.isSurrogate(c)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || (c >= 0x2190 && c <= 0x21FF)
                || c == 0x200D || c == 0xFE0F || c == 0x20E3 || c == 0x3030 || c == 0x303D
                || c == 0x00A9 || c == 0x00AE || c == 0x2122;
    }

    /** Whether this filter drops the character (emoji here; subclasses add more). */
    protected boolean reject(char c) {
        return isEmojiCharacter(c);
    }

    /** The hint shown when characters were dropped. */
    protected String rejectMessage() {
        return "不支持输入表情";
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.delete() calls afterTextChanged on this watcher again; the flag makes that inner call
        // return at once.
        if (filtering) return;
        boolean removed = false;
        // Goes backwards, so a deletion does not shift the characters still to be checked.
        for (int i = s.length() - 1; i >= 0; i--) {
            if (reject(s.charAt(i))) {
                filtering = true;
                s.delete(i, i + 1);
                filtering = false;
                removed = true;
            }
        }
        // One hint per edit, however many characters were dropped.
        if (removed && context != null) {
            ToastSingle.showToast(context, rejectMessage());
        }
        // Runs on every edit, whether or not anything was removed.
        afterFiltered(s);
    }

    /** Called with the text once it is filtered. */
    protected void afterFiltered(Editable s) {
    }
}

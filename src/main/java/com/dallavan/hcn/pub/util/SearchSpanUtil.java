package com.dallavan.hcn.pub.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 搜索结果中关键字高亮。
 */
public class SearchSpanUtil {

    /**
     * The text with every occurrence of key (ignoring case) in the given colour. A null text gives
     * an empty string; a null or empty key leaves the text plain.
     */
    public static SpannableString getSS(String text, String key, int color) {
        if (text == null) {
            text = "";
        }
        SpannableString ss = new SpannableString(text);
        if (key == null || key.length() == 0) {
            return ss;
        }
        String lowerText = text.toLowerCase();
        String lowerKey = key.toLowerCase();
        // The search is done on lowercased copies, and the indices are applied to the original
        // text.
        int start = lowerText.indexOf(lowerKey);
        while (start >= 0) {
            int end = start + lowerKey.length();
            // A new span is used for each match, because one span object can be attached only
            // once.
            ss.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the match, so overlaps are not marked. For example, key
            // "aa" in "aaa" marks only 0–2.
            start = lowerText.indexOf(lowerKey, end);
        }
        return ss;
    }
}

/*
 * Builds a price text in which the currency sign and the digits get separate absolute sizes.
 */
package com.dallavan.blfy.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.util.Locale;

/**
 * 金额文本："¥" 用小字号，金额（两位小数）用大字号，字号单位 sp
 */
public class SpannableUtil {
    public static SpannableString getRMBSpannable(double amount, int symbolSp, int amountSp) {
        // Locale.CHINA keeps a dot as the decimal separator, and %.2f rounds to two places. For
        // example, 12.5 becomes "¥12.50", so the spans cover 0–1 and 1–6.
        SpannableString text = new SpannableString("¥" + String.format(Locale.CHINA, "%.2f", amount));
        text.setSpan(new AbsoluteSizeSpan(symbolSp, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new AbsoluteSizeSpan(amountSp, true), 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}

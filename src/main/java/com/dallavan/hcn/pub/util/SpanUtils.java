/*
 * Builds one styled string piece by piece. append records where its segment starts, and each later
 * setter spans from that start to the current end of the builder. Styles therefore apply only to
 * the segment appended last, and a setter must come after that segment's append.
 */
package com.dallavan.hcn.pub.util;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;


/**
 * 拼接带样式的文字：append 一段，随后的 setXxx 作用于刚追加的这一段，create 得到结果。
 * new SpanUtils().append("每 ").append("3").setForegroundColor(red).setBold().append(" 天").create()
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Offset of the first character of the segment appended last; it moves on every append.
     */
    private int start;
    /**
     * Set only through with(); while it is null, create just returns the builder.
     */
    private TextView textView;

    public SpanUtils() {
    }

    /** create() also puts the text into textView (with link movement, for click spans). */
    public static SpanUtils with(TextView textView) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.textView = textView;
        return spanUtils;
    }

    public SpanUtils append(CharSequence text) {
        // Recorded before appending, so start to length covers exactly this segment, even if it is
        // empty.
        start = builder.length();
        builder.append(text == null ? "" : text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpanUtils setBold() {
        return span(new StyleSpan(Typeface.BOLD));
    }

    public SpanUtils setUnderline() {
        return span(new UnderlineSpan());
    }

    /** Size in dp when isDp, else in pixels. */
    public SpanUtils setFontSize(int size, boolean isDp) {
        return span(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setFontSize(int sizePx) {
        return setFontSize(sizePx, false);
    }

    /** Makes the segment tappable (the text view needs LinkMovementMethod). */
    public SpanUtils setClickSpan(ClickableSpan span) {
        return span(span);
    }

    public SpannableStringBuilder create() {
        if (textView != null) {
            textView.setText(builder);
            // The link movement method is set even when there are no click spans, so touches reach
            // any ClickableSpan in the text.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The builder itself is returned, so appends made after create also change what the caller
        // holds.
        return builder;
    }

    private SpanUtils span(Object what) {
        // With EXCLUSIVE_EXCLUSIVE, text appended later does not take on this style.
        builder.setSpan(what, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}

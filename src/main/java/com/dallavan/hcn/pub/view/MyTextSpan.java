/*
 * Turns HTML into styled text in a TextView. Each link is swapped for a clickable span that passes
 * the link's href to the subclass's click method instead of opening it.
 */
package com.dallavan.hcn.pub.view;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 百科说明中的可点链接：文字为 HTML，每个 &lt;a href="..."&gt; 点按时把 href（如
 * {"type":1,"id":"..."}）交给 click。
 */
public abstract class MyTextSpan {

    @SuppressWarnings("deprecation")
    public MyTextSpan(TextView textView, String html) {
        // A null html string is shown as empty text.
        Spanned spanned = Html.fromHtml(html == null ? "" : html);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (final URLSpan url : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(url);
            int end = text.getSpanEnd(url);
            // The URLSpan is removed so its default link handling does not also fire. The new span
            // takes over its exact start and end.
            text.removeSpan(url);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    click(url.getURL());
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without LinkMovementMethod, taps would not reach the clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** A link was tapped; id is its href. */
    public abstract void click(String id);
}

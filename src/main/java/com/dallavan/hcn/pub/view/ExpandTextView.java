/*
 * Vertical layout with a content TextView and a toggle text below it at the end. setText always
 * resets to the collapsed three lines and, once the text is laid out, shows the toggle only if the
 * text overflows. A click flips between unlimited lines and three. mExpanded is the one state that
 * setExpanded keeps in step with the line limit and the toggle label.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文字：超过 3 行时收起，并显示“展开/收起”切换。
 */
public class ExpandTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private final TextView mContent;
    private final TextView mToggle;
    private boolean mExpanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mContent.setTextColor(Color.parseColor("#666666"));
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContent.setEllipsize(TextUtils.TruncateAt.END);
        mContent.setMaxLines(COLLAPSED_LINES);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mToggle = new TextView(context);
        mToggle.setTextColor(Color.parseColor("#35B46F"));
        mToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mToggle.setText("展开");
        mToggle.setVisibility(View.GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END;
        addView(mToggle, lp);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!mExpanded);
            }
        });
    }

    public void setText(CharSequence text) {
        mExpanded = false;
        mContent.setMaxLines(COLLAPSED_LINES);
        mContent.setText(text);
        mToggle.setText("展开");
        // Line counts exist only after layout, so the check is posted to run after it. Checked at
        // once, getLayout could be null or stale and the toggle would stay hidden.
        mContent.post(new Runnable() {
            @Override
            public void run() {
                mToggle.setVisibility(needsToggle() ? View.VISIBLE : View.GONE);
            }
        });
    }

    public CharSequence getText() {
        return mContent.getText();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * No overflow check is made, so a call from code changes the line limit even while the toggle
     * is hidden.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mContent.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        mToggle.setText(expanded ? "收起" : "展开");
    }

    private boolean needsToggle() {
        // Until the text has a layout, the toggle stays hidden.
        if (mContent.getLayout() == null) {
            return false;
        }
        int lines = mContent.getLayout().getLineCount();
        // When the text is cut at three lines, the third line reports ellipsized characters; more
        // than three lines also counts. Text that fits in exactly three lines shows no toggle.
        return lines > COLLAPSED_LINES
                || (lines == COLLAPSED_LINES && mContent.getLayout().getEllipsisCount(lines - 1) > 0);
    }
}

package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Header or footer of a pull-to-refresh view: one line telling the pull state, or a closing text
 * such as "no more" under the list.
 */
public class LoadingLayout extends FrameLayout {
    private final TextView mText;

    public LoadingLayout(Context context) {
        super(context);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        // 12 dp in pixels; at density 2.0 that is 24 px on each side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad, pad, pad);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Starts hidden; the pull view shows it while a pull or a load runs.
        setVisibility(GONE);
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public CharSequence getText() {
        return mText.getText();
    }

    /** Shows a fixed text under the list, e.g. that no more pages exist. */
    public void showBottomText(String text) {
        // onRefreshComplete hides the footer only while it reads 加载中..., so this text stays shown.
        mText.setText(text);
        setVisibility(VISIBLE);
    }
}

/*
 * Builds a toolbar from three text views created in code rather than inflated: a left view with a
 * back icon, a centered single-line title, and a right view that stays hidden until an icon is
 * set. Each view gets a resource id so screens can find it. The public setters only change the
 * text, icon, visibility or click handler of one of these views.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;

/**
 * 标题栏：左边返回、中间标题、右边一个图标或文字按钮。
 */
public class SimpleToolbar extends Toolbar {

    private TextView mTxtLeftTitle;
    private TextView mTxtMiddleTitle;
    private TextView mTxtRightTitle;

    public SimpleToolbar(Context context) {
        super(context);
        init(context);
    }

    public SimpleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimpleToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Removes the toolbar's default start and end insets so the left view sits at the very
        // edge.
        setContentInsetsAbsolute(0, 0);
        // The 12dp side padding widens the left and right views, and so their touch areas, without
        // changing their icons.
        int pad = dp(12);

        mTxtLeftTitle = new TextView(context);
        mTxtLeftTitle.setId(R.id.txt_left_title);
        mTxtLeftTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTxtLeftTitle.setPadding(pad, 0, pad, 0);
        mTxtLeftTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back, 0, 0, 0);
        // MATCH_PARENT height with START gravity makes the full bar height on the left tappable.
        addView(mTxtLeftTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        mTxtMiddleTitle = new TextView(context);
        mTxtMiddleTitle.setId(R.id.txt_main_title);
        mTxtMiddleTitle.setSingleLine(true);
        mTxtMiddleTitle.setTextColor(Color.BLACK);
        mTxtMiddleTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mTxtMiddleTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mTxtRightTitle = new TextView(context);
        mTxtRightTitle.setId(R.id.txt_right_title);
        mTxtRightTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTxtRightTitle.setPadding(pad, 0, pad, 0);
        mTxtRightTitle.setVisibility(View.GONE);
        // GONE takes no space until setRightTitleDrawable makes the view visible.
        addView(mTxtRightTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * Converts dp to pixels by truncating, so 12dp gives 18 at density 1.5 and 15 at density 1.33
     * (15.96 is cut down).
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 设置中间标题 */
    public void setMainTitle(String text) {
        mTxtMiddleTitle.setText(text);
    }

    /** 左边点击 */
    public void setLeftTitleClickListener(OnClickListener onClickListener) {
        mTxtLeftTitle.setOnClickListener(onClickListener);
    }

    /** 设置右边图标 */
    public void setRightTitleDrawable(int res) {
        mTxtRightTitle.setVisibility(View.VISIBLE);
        mTxtRightTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
    }

    /** 右边点击 */
    public void setRightTitleClickListener(OnClickListener onClickListener) {
        mTxtRightTitle.setOnClickListener(onClickListener);
    }
}

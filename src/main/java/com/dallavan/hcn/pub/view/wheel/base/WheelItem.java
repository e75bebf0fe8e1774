/*
 * Builds a fixed-height row in init, which both constructors call. The row is a centered
 * horizontal LinearLayout holding a hidden ImageView and a single-line black 16 sp TextView, added
 * full width and 45 dp tall. setText and getText pass straight through to the TextView, while
 * setImage shows or hides the icon.
 */
package com.dallavan.hcn.pub.view.wheel.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 滚轮中的一项：可选的图标加一行文字，居中。
 */
public class WheelItem extends FrameLayout {

    private ImageView mImage;
    private TextView mText;

    public WheelItem(Context context) {
        super(context);
        init();
    }

    public WheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // 45 dp is converted to pixels and truncated; at density 3 it is 135 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        mImage = new ImageView(getContext());
        // The icon starts as GONE, so a text-only row reserves no space for it until setImage gets
        // a non-zero id.
        mImage.setVisibility(View.GONE);
        layout.addView(mImage);
        mText = new TextView(getContext());
        mText.setSingleLine(true);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(Color.BLACK);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layout.addView(mText);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }

    public CharSequence getText() {
        return mText.getText();
    }

    /** Shows an icon before the text (0 hides it). */
    public void setImage(int resId) {
        if (resId == 0) {
            mImage.setVisibility(View.GONE);
        } else {
            mImage.setVisibility(View.VISIBLE);
            mImage.setImageResource(resId);
        }
    }
}

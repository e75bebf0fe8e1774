/*
 * Builds a horizontal row of star ImageViews once, in the constructor, and lights the first
 * round(rating) of them. A tap on star n sets the rating to n through setStar and then tells the
 * listener. Calling setStar from code updates the stars without calling the listener.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分：一排星星（默认 5 颗），点击第 n 颗评 n 分；setClickable(false) 时只显示。
 */
public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private int starCount = 5;
    private float rating;
    private boolean clickable = true;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        buildStars();
    }

    private void buildStars() {
        removeAllViews();
        // Each star is 24 dp square, with a sixth of that (4 dp) as padding on every side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        int pad = size / 6;
        for (int i = 0; i < starCount; i++) {
            // Copied into a final local so each click listener keeps its own star's index.
            final int index = i;
            ImageView star = new ImageView(getContext());
            star.setPadding(pad, pad, pad, pad);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickable) return;
                    setStar(index + 1);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(rating);
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
        }
        showStars();
    }

    private void showStars() {
        // Stars are lit by rounding the rating: 2.5 lights 3 stars, while 2.4 lights 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < Math.round(rating)
                    ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        }
    }

    /** Shows the rating (kept within 0..starCount). */
    public void setStar(float rating) {
        // Clamped, so with the default five stars -1 becomes 0 and 7 becomes 5.
        this.rating = Math.max(0, Math.min(starCount, rating));
        showStars();
    }

    public float getRating() {
        return rating;
    }

    /**
     * Overrides View's setClickable without calling super. It only controls whether star taps
     * change the rating.
     */
    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }
}

/*
 * FrameLayout holding one small-style RatingBar created in code. It has five stars in half-star
 * steps and is read-only; callers set the score through the public field.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RatingBar;

/** 只读的五星评分（医生、医院评价）：分数设在 ratingBarSrc 上。 */
public class CustomRatingBar extends FrameLayout {

    public RatingBar ratingBarSrc;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratingBarSrc = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBarSrc.setNumStars(5);
        ratingBarSrc.setStepSize(0.5f);
        // In indicator mode touches are ignored, so the score changes only when code calls
        // setRating.
        ratingBarSrc.setIsIndicator(true);
        addView(ratingBarSrc, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}

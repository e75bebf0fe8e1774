/*
 * A rating widget that lays out a row of star ImageViews inside this LinearLayout, taking images,
 * counts, sizes and spacing from styled XML attributes or from chained setters. refreshStars
 * rebuilds the children from those fields; the setters only store values, so refreshStars must be
 * called afterwards for a change to show. Tapping a star fills every star up to it and reports its
 * 1-based position, unless clicking is turned off, in which case touches are intercepted before
 * they reach the stars.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tanklib.R;

public class StarBar extends LinearLayout {
    private Drawable mEmptyStarDrawable;        //空星星的图片
    private Drawable mFillStarDrawable;         //星星的图片
    private int mFillStarNum;           //该StarBar当前star填充的数量
    private int mTotalStarNum;          //默认该StarBar总的StarNum数量
    private float mStarWidth;           //星星的宽度
    private float mStarHeight;          //星星的高度
    private float mStarPadding;        //星星之间的间隔
    private Context mContext;
    private boolean mStarClickable;



    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attributes that are not set fall back to 0 filled, 5 total, 50 by 50 star size and 15
        // spacing; these defaults are raw pixels because getDimension returns pixels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StarBar);
        mEmptyStarDrawable = typedArray.getDrawable(R.styleable.StarBar_emptyStar);
        mFillStarDrawable = typedArray.getDrawable(R.styleable.StarBar_fillStar);
        mFillStarNum = typedArray.getInteger(R.styleable.StarBar_fillStarNum, 0);
        mTotalStarNum = typedArray.getInteger(R.styleable.StarBar_TotalStarNum, 5);
        mStarWidth = typedArray.getDimension(R.styleable.StarBar_startWidth, 50f);
        mStarHeight = typedArray.getDimension(R.styleable.StarBar_startHeight, 50f);
        mStarPadding = typedArray.getDimension(R.styleable.StarBar_starPadding, 15f);
        mStarClickable = typedArray.getBoolean(R.styleable.StarBar_starClickable, true);
        typedArray.recycle();
        // No stars are built here unless both drawables came from XML.
        refreshStars();

    }

    /**
     * 根据mFillStarNum，mStarWidth等参数，刷新当前StarBar的星星个数
     *
     */
    public void refreshStars(){
        // If either image is missing, any existing children stay as they are.
        if (mEmptyStarDrawable == null || mFillStarDrawable == null){
            return;
        }
        // Clearing first keeps repeated calls from appending a second set of stars.
        removeAllViews();
        for (int i=0; i<mTotalStarNum; i++){
            // With 5 total and 3 filled, indices 0 to 2 get the filled image and 3 to 4 the empty
            // one; a fill count above the total fills all, and a negative one fills none.
            ImageView imageView = getStarImageView(i < mFillStarNum, i == mTotalStarNum-1);
            imageView.setOnClickListener(mOnClickListener);
            addView(imageView);

        }
    }

    private ImageView getStarImageView(boolean isFillStar, boolean isLast) {
        ImageView imageView = new ImageView(mContext);
        LayoutParams layoutParams = new LayoutParams(Math.round(mStarWidth), Math.round(mStarHeight));
        // Only the right margin is set, and it is skipped on the last star, so 5 stars with 15
        // spacing add 60 pixels of gaps.
        layoutParams.setMargins(0,0,isLast ? 0 : Math.round(mStarPadding), 0);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageDrawable(isFillStar ? mFillStarDrawable : mEmptyStarDrawable);
        return imageView;
    }

    public StarBar setFillStarDrawable(int res) {
        // ContextCompat.getDrawable resolves the resource id against the stored context.
        mFillStarDrawable = ContextCompat.getDrawable(mContext, res);
        return this;
    }

    public StarBar setEmptyStarDrawable(int res) {
        mEmptyStarDrawable = ContextCompat.getDrawable(mContext, res);
        return this;
    }

    public StarBar setStarWidth(float starWidth) {
        mStarWidth = starWidth;
        return this;
    }

    public StarBar setStarHeight(float starHeight) {
        mStarHeight = starHeight;
        return this;
    }

    public StarBar setStarPadding(float starPadding) {
        mStarPadding = starPadding;
        return this;
    }

    public StarBar setFillStarNum(int fillStarNum) {
        mFillStarNum = fillStarNum;
        return this;
    }

    public StarBar setTotalStarNum(int totalStarNum) {
        mTotalStarNum = totalStarNum;
        return this;
    }

    /**
     * Takes effect at once, because both the click handler and onInterceptTouchEvent read this
     * flag on every event.
     */
    public StarBar setStarClickable(boolean starClickable) {
        mStarClickable = starClickable;
        return this;
    }

    private OnStarClickListener mOnStarClickListener;

    public StarBar setOnStarClickListener(OnStarClickListener onStarClickListener) {
        mOnStarClickListener = onStarClickListener;
        return this;
    }

    public interface OnStarClickListener{
        void onStarClick(int position);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mStarClickable)
                return;
            // The tapped child's index plus one, so tapping the third star gives 3 and fills
            // indices 0 to 2.
            int position = indexOfChild(v) + 1;
            if (mOnStarClickListener != null){
                mOnStarClickListener.onStarClick(position);
            }
            // Only the images are repainted; mFillStarNum keeps its old value, so a later
            // refreshStars shows the earlier fill count again.
            for (int i=0; i<mTotalStarNum; i++){
                ImageView child = (ImageView) getChildAt(i);
                child.setImageDrawable(i < position ? mFillStarDrawable : mEmptyStarDrawable);
            }

        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes every touch away from the star children, so their click listeners
        // never fire.
        if (!mStarClickable)
            return true;
        return super.onInterceptTouchEvent(ev);
    }
}

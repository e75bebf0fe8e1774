/*
 * Image view that hands its URL to Glide, optionally with circle crop or rounded corners, and
 * shows a placeholder resource while loading, on error and when no URL is given. resize must be
 * called before a load for the size to apply.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * ImageView that loads its picture from a URL with Glide, showing the placeholder until then and
 * when the load fails; resize fixes the size the picture is decoded at.
 */
public class NetImageView extends AppCompatImageView {
    private int mWidth;
    private int mHeight;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NetImageView resize(int width, int height) {
        // Both sizes must be positive to take effect; otherwise Glide picks the size from the
        // view.
        mWidth = width;
        mHeight = height;
        return this;
    }

    /** The binding setter of the "url" attribute. */
    public void setUrl(String url) {
        load(url);
    }

    public void load(String url) {
        load(url, 0);
    }

    public void load(String url, int placeholder) {
        show(url, placeholder, new RequestOptions());
    }

    public void loadWithCircle(String url, int placeholder) {
        show(url, placeholder, RequestOptions.circleCropTransform());
    }

    public void loadWithRounded(String url, int placeholder) {
        loadWithRounded(url, placeholder, 5);
    }

    public void loadWithRounded(String url, int placeholder, int radiusDp) {
        // Converts dp to pixels with rounding: 5 dp at density 3 gives 15.5, cut to 15 px. At
        // least 1 px is used.
        int radius = (int) (radiusDp * getResources().getDisplayMetrics().density + 0.5f);
        show(url, placeholder, RequestOptions.bitmapTransform(new RoundedCorners(Math.max(1, radius))));
    }

    private void show(String url, int placeholder, RequestOptions options) {
        if (placeholder != 0) {
            // The placeholder is set at once so the previous picture doesn't stay on screen while
            // the new one loads.
            setImageResource(placeholder);
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing cancels any load still running for this view, so an older request can't
            // replace the placeholder later; with placeholder 0 the image is cleared.
            Glide.with(getContext()).clear(this);
            setImageResource(placeholder);
            return;
        }
        if (mWidth > 0 && mHeight > 0) {
            options = options.override(mWidth, mHeight);
        }
        Glide.with(getContext()).load(url).apply(options).into(this);
    }
}

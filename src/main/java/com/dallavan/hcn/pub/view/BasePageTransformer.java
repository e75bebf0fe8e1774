/*
 * A base for ViewPager page transformers: each page first goes to the delegate mPageTransformer,
 * if one is set, and then to the subclass's pageTransform. Subclass effects are therefore applied
 * after the delegate's.
 */
package com.dallavan.hcn.pub.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

abstract public class BasePageTransformer implements ViewPager.PageTransformer {
    /**
     * Starts as NonPageTransformer.INSTANCE; a subclass may replace it, or set it to null to skip
     * the delegate step.
     */
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;
    public static final float DEFAULT_CENTER = 0.5f;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View view, float position) {
        if (mPageTransformer != null) {
            mPageTransformer.transformPage(view, position);
        }
        pageTransform(view, position);
    }

    protected abstract void pageTransform(View view, float position);

}

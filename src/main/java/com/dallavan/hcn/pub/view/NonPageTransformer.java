package com.dallavan.hcn.pub.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * The transformer BasePageTransformer runs before its subclass's own: it leaves the page as
 * the ViewPager placed it.
 */
public class NonPageTransformer implements ViewPager.PageTransformer {

    /**
     * Holds no state, so one shared instance can serve every ViewPager.
     */
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
    }
}

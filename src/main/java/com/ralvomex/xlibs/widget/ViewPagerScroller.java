package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A slower Scroller for a ViewPager, so the advert pages glide instead of jumping.
 */
public class ViewPagerScroller extends Scroller {
    /**
     * Every scroll runs for 800 ms, whatever duration the pager asks for.
     */
    private int mScrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration passed by the pager is ignored.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    /** Puts this scroller into the pager in place of its own. */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // ViewPager keeps its Scroller in the private field mScroller. If the field cannot be
            // found or set, only a stack trace is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

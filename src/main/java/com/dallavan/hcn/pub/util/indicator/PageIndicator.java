/*
 * Contract for a page-change listener that binds to a ViewPager, optionally at a start page, and
 * can select pages, relay events to another listener and refresh when the data changes.
 */
package com.dallavan.hcn.pub.util.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener 
{
    public void setViewPager(ViewPager view);
    public void setViewPager(ViewPager view, int initialPosition);
    public void setCurrentItem(int item);
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    public void notifyDataSetChanged();
}

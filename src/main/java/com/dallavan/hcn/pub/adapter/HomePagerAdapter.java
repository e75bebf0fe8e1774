/*
 * Pages through a fixed list of views that already exist. Each view object serves as its own page
 * key, which is why isViewFromObject compares identity. instantiateItem first detaches the view
 * from any old parent, because a view can have only one parent and addView would otherwise throw.
 * destroyItem removes it again.
 */
package com.dallavan.hcn.pub.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of ready-made views (e.g. the hot-doctor pages).
 */
public class HomePagerAdapter extends PagerAdapter {
    private List<View> viewList;

    public HomePagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list means no pages, not an exception.
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

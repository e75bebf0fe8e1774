/*
 * Pages are prebuilt views held in a list that can be replaced. Each view serves as its own page
 * key, so isViewFromObject compares identity and getItemPosition finds a page by its list index.
 */
package com.selverio.healthy.view.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以 View 列表为页面的 PagerAdapter
 */
public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    public void setList(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so a view still attached elsewhere is detached before
        // it is added to the container.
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

    /**
     * Pages removed from the list are dropped from the pager on notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        // Example: after setList drops the first of three pages, the old second page reports index
        // 0 and moves there.
        int index = views == null ? -1 : views.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}

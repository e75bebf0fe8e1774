/*
 * Keeps the guide's fragments in a list that only grows. addItem appends one fragment and calls
 * notifyDataSetChanged, so the pager's count follows the list. Position i returns the i-th
 * fragment added.
 */
package com.dallavan.hcn.pub.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide's pages, in the order they are added.
 */
public class TouristsAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public TouristsAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addItem(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

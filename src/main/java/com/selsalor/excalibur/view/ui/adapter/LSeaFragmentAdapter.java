/*
 * Feeds a ViewPager from a list of fragments given by the caller; page count and each page come
 * straight from that list.
 */
package com.selsalor.excalibur.view.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的fragment适配器
 */
public class LSeaFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public LSeaFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, so later changes to it are seen by the adapter.
        this.fragments = fragments;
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

/*
 * Shows two pages, the family drug list and the drug collection, in a ViewPager under two text
 * tabs. findView first sets up the action bar: a back button and a search icon that opens
 * CycloSearchItemActivity with type 1 and no key. It then fills tabViews and mFragments in the
 * same order. Tab i jumps to page i, and onPageSelected recolours the tabs through changeTab. The
 * two lists must keep the same length and order; otherwise a tab would open the wrong page or one
 * past the end.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.drug;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.fragment.cyclopedia.FragmentDrugCollection;
import com.dallavan.hcn.pub.fragment.cyclopedia.FragmentDrugForFamily;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品百科: the family's drug records and the collected drugs, one tab each, with the drug search
 * (CycloSearchItemActivity type 1) in the action bar. Opened from the health encyclopedia's grid.
 */
public class CycloDrugActivity extends BaseActivity {

    private ViewPager mViewPager;
    /**
     * Page i belongs to tab i in tabViews; both lists are filled once in findView and never
     * changed afterwards.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> tabViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclopedia_drug);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品百科");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, CycloSearchItemActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });

        TextView tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        TextView tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator1.setText("家庭用药");
        tv_indicator2.setText("我的收藏");
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator2);
        for (int i = 0; i < tabViews.size(); i++) {
            // Copied into a final local so each listener keeps its own position; tapping the
            // second tab calls setCurrentItem(1).
            final int index = i;
            tabViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mViewPager is assigned further down in findView, but this only runs on a
                    // click, after findView has finished.
                    mViewPager.setCurrentItem(index);
                }
            });
        }

        mFragments.add(new FragmentDrugForFamily());
        mFragments.add(new FragmentDrugCollection());
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // A limit of 2 covers both pages, so the page not on screen is kept and not rebuilt when
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instances created above, so each tab is backed by the fragment made
                // in findView.
                return mFragments.get(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }
        });
        // The pager already sits at 0, so this fires no onPageSelected, which only fires when the
        // item changes; changeTab(0) is therefore called directly to colour the first tab.
        mViewPager.setCurrentItem(0);
        changeTab(0);
    }

    /**
     * Gives the selected tab colorPrimaryDark and every other tab black_text; for position 1, tab
     * 0 turns black and tab 1 is highlighted.
     */
    private void changeTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setTextColor(getResources().getColor(
                    i == position ? R.color.colorPrimaryDark : R.color.black_text));
        }
    }
}

/*
 * Sets up a five-tab strip over a pager for revisit prescription records. The titles are fixed in
 * mTitles and turned into tab entities in the same order. initView looks up both views and then
 * wires them, so setup runs as soon as the layout is bound. The tab strip and pager are linked
 * both ways: a tab selection moves the pager, and the pager's callback sets the current tab. The
 * adapter takes its page count from mFragments and its titles from mTitles.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.app.tanklib.view.LRViewPager;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.TabEntity;
import com.dallavan.hcn.pub.newbase.XBaseFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 复诊开药
 */
public class ReVisitMedicineHisFragment extends XBaseFragment implements OnTabSelectListener {


    private ArrayList<Fragment>      mFragments   = new ArrayList<>();
    private CommonTabLayout          mSlidingTabLayout;
    private LRViewPager              mFragmentViewPager;
    private MyPagerAdapter           mAdapter;
    /**
     * Five fixed labels; their order defines tab indices 0 to 4, which getPageTitle and the tab
     * strip both use.
     */
    private final String[]           mTitles      = {"全部", "待支付", "待开方", "待购药", "待评价"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.revisit_fragment_revisit_consult_tab;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Only delegates; all setup happens in initView.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    protected void initView(View contentView) {

        mSlidingTabLayout = (CommonTabLayout) contentView.findViewById(R.id.mSlidingTabLayout);

        mFragmentViewPager = (LRViewPager) contentView.findViewById(R.id.vp);

        // Called after both findViewById lookups, since initTabViewPager uses both fields.
        initTabViewPager();
    }



    private void initTabViewPager() {


        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i],0,0));
        }

        for (int i = 0; i < 5; i++) {

        }
        // Matches the five titles, so all pages stay in memory once created.
        mFragmentViewPager.setOffscreenPageLimit(5);

        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mFragmentViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setTabData(mTabEntities);
        mSlidingTabLayout.setOnTabSelectListener(this);

        // Registered after this fragment; besides moving the pager it shows the selected index as
        // a toast, for example "2" for the third tab.
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mFragmentViewPager.setCurrentItem(position);
                ToastUtil.showLong(position + "");
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mFragmentViewPager.setChangeViewCallback(new LRViewPager.ChangeViewCallback() {
            @Override
            public void getCurrentPageIndex(int position) {
                // Keeps the tab strip on the same index the pager reports.
                mSlidingTabLayout.setCurrentTab(position);
            }

            @Override
            public void changeView(boolean isScroll, boolean isToLeft, int currentPageIndex, float positionOffset) {

            }
        });

        mFragmentViewPager.setCurrentItem(0);
    }

    @Override
    public void onTabSelect(int position) {
        mFragmentViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * The page count comes from mFragments while titles come from mTitles, so getPageTitle needs a
     * position below 5.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}

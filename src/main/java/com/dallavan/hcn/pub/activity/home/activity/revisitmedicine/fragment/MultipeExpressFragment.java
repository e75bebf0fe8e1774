/*
 * Shows one page per parcel in a tabbed pager. onActivityCreated reads the ExpressListVo list from
 * the arguments and builds one title per entry. It then builds one SingleExpressFragment per
 * entry, each carrying its own ExpressListVo under PARAM_DATA. mTitles, mTabEntities and
 * mFragments are filled in the same order, so index i in each means the same parcel, and the tab
 * strip and pager follow each other through that shared index.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.app.tanklib.view.LRViewPager;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExpressListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.TabEntity;
import com.dallavan.hcn.pub.newbase.XBaseFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

//快递页面
public class MultipeExpressFragment extends XBaseFragment implements OnTabSelectListener {

    /**
     * Argument key under which each child page receives its single ExpressListVo.
     */
    public static final String PARAM_DATA      = "param_data";
    /**
     * Argument key for the incoming list of ExpressListVo; the cast in onActivityCreated needs the
     * stored value to be an ArrayList.
     */
    public static final String PARAM_DATA_LIST = "param_data_list";

    private ArrayList<Fragment>      mFragments   = new ArrayList<>();
    private CommonTabLayout          mSlidingTabLayout;
    private LRViewPager              mFragmentViewPager;
    private MyPagerAdapter           mAdapter;
    private final List<String>       mTitles      = new ArrayList<String>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<ExpressListVo>      mDataList;

    @Override
    protected int getLayoutRes() {
        return R.layout.revisit_fragment_multipe_express_tab;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be present and hold PARAM_DATA_LIST, because initTittle calls size on the
        // list at once.
        Bundle arguments = getArguments();
        mDataList = (ArrayList<ExpressListVo>) arguments.getSerializable(PARAM_DATA_LIST);

        // Titles must exist before initTabViewPager, which reads mTitles.get(i) for each entry;
        // that method also relies on initView having already assigned both views.
        initTittle();
        initTabViewPager();
    }

    private void initTittle() {
        for (int i = 0; i < mDataList.size(); i++) {
            // Numbers parcels from one, so three entries give 包裹1, 包裹2 and 包裹3.
            mTitles.add("包裹" + (i + 1));
        }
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


    }



    private void initTabViewPager() {


        for (int i = 0; i < mDataList.size(); i++) {
            mTabEntities.add(new TabEntity(mTitles.get(i),0,0));
            SingleExpressFragment fragment = new SingleExpressFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PARAM_DATA,mDataList.get(i));
            fragment.setArguments(bundle);
            mFragments.add(fragment);

        }

        // A limit equal to the page count keeps every parcel page alive once created, so switching
        // tabs does not rebuild them.
        mFragmentViewPager.setOffscreenPageLimit(mFragments.size());

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mAdapter = new MyPagerAdapter(getChildFragmentManager());
        mFragmentViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setTabData(mTabEntities);
        mSlidingTabLayout.setOnTabSelectListener(this);

        // Registered after this fragment itself; both listeners only move the pager to the chosen
        // position.
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mFragmentViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mFragmentViewPager.setChangeViewCallback(new LRViewPager.ChangeViewCallback() {
            @Override
            public void getCurrentPageIndex(int position) {
                // Feeds the index the pager reports back into the tab strip so both show the same
                // position.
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
     * Serves pages straight from mFragments; getPageTitle indexes mTitles, which was filled to the
     * same length.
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
            return mTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }
}

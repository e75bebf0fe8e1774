/*
 * Lists medicine orders with one tab per order status. init builds one
 * ReVisitMedicineOrderFragment per title, gives each the matching status code as "type", and keeps
 * them in mFragments. MyPagerAdapter serves those fragments to the ViewPager, and the
 * SlidingTabLayout is bound to the pager so tab taps and swipes stay in step. The tab shown first
 * comes from the int extra "position".
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.fragment.ReVisitMedicineOrderFragment;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 药品订单：按订单状态分页的订单列表，每页一个 ReVisitMedicineOrderFragment（参数 "type" 为状态码，空表示全部）。
 * 订单状态 0=已创建(待付款)/1=已支付/2=配送中/3=已到达/4=已取消/5=已完成。
 */
public class ReVisitMedicineOrderTabActivity extends XBaseActivity implements OnTabSelectListener {
    /**
     * Parallel arrays: the tab at index i shows orders of status mTypes[i]. For example, index 3
     * pairs with "2" (in delivery), and index 0 pairs with "" (all orders). Adding a tab means
     * adding to both arrays at the same index.
     */
    private final String[] mTitles = {"全部", "待付款", "待发货", "待收货", "已完成"};
    private final String[] mTypes = {"", "0", "1", "2", "5"};

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mFragmentViewPager;
    /**
     * Filled once in init; the adapter returns these same instances, so the page count equals
     * mTitles.length.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("药品订单");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mSlidingTabLayout = findViewById(R.id.mSlidingTabLayout);
        mFragmentViewPager = findViewById(R.id.vp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activity_medicine_order_tab);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        // Must run after findView, since it uses the pager and tab layout found there.
        init();
    }

    private void init() {
        for (int i = 0; i < mTitles.length; i++) {
            ReVisitMedicineOrderFragment fragment = new ReVisitMedicineOrderFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", mTypes[i]);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        // A limit equal to the tab count keeps all five pages alive, so switching tabs does not
        // recreate the fragments.
        mFragmentViewPager.setOffscreenPageLimit(mTitles.length);
        mFragmentViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Bound after setAdapter, because the tab layout takes its labels from the adapter's
        // getPageTitle.
        mSlidingTabLayout.setViewPager(mFragmentViewPager);
        mSlidingTabLayout.setOnTabSelectListener(this);
        // The caller picks the starting tab by index (0 to 4); without the extra it opens on all
        // orders.
        mFragmentViewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    @Override
    public void onTabSelect(int position) {
        mFragmentViewPager.setCurrentItem(position);
    }

    /**
     * Tapping the tab that is already selected does nothing.
     */
    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Hands back the prebuilt fragments from mFragments instead of creating them in getItem.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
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

/*
 * Outpatient appointment screen: a toolbar over a ViewPager with two tabs. Page 0 is an
 * UnAppointedFragment built with argument 1 and page 1 is an OutPatientAppointedFragment. The
 * TabLayout takes its tab labels from the adapter's page titles.
 */
package com.dallavan.checkappointment.outpatients.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.common.UnAppointedFragment;
import com.dallavan.checkappointment.outpatients.fragment.OutPatientAppointedFragment;
import com.dallavan.checkcommon.activity.BaseActivity;

/**
 * 门诊检查预约：待预约 / 已预约 两页
 */
public class OutPatientsAppointActivity extends BaseActivity {
    /**
     * The array length sets the page count, so adding a title without a new branch in getItem
     * would show another OutPatientAppointedFragment for it.
     */
    private static final String[] TITLES = {"待预约", "已预约"};

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_patients_appoint;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("门诊检查预约");
        ViewPager viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment exists yet for a position;
                // restored fragments are reused, so per-page setup belongs inside the fragments.
                return position == 0 ? UnAppointedFragment.newInstance(1) : new OutPatientAppointedFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Must come after setAdapter, because setupWithViewPager builds the tabs from the adapter
        // that is already set.
        tabLayout.setupWithViewPager(viewPager);
    }
}

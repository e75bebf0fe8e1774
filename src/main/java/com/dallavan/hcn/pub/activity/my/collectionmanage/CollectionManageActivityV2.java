/*
 * Shows the user's saved items in seven scrollable tabs (doctors, hospitals, diseases, medicines,
 * news, activities, lectures), each backed by one fragment in a shared list. onCreate calls
 * findView to register a broadcast receiver, then init builds the fragment list and connects
 * TabAdapter to the ViewPager. The tab title array and the fragment list must stay in the same
 * order, because TabAdapter indexes both by page position. A broadcast with the refresh action and
 * an integer index asks the fragment at that index to reload. The receiver is unregistered in
 * onDestroy.
 */
package com.dallavan.hcn.pub.activity.my.collectionmanage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMActivityFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDiseaseFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDoctorFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMHospitalFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMLectureFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMMedicineFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMNewDoctorFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMNewsFragmentV2;
import com.dallavan.hcn.pub.fragment.healthyNews.HealthyNewsFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectionManageActivityV2 extends BaseActivity {

    private TabLayout tab;
    private ViewPager viewpager;
    private String[] tabs;

    /**
     * The same list object is handed to TabAdapter and read by the broadcast receiver, so
     * positions 0–6 mean the same page in both.
     */
    List<Fragment> fragments;
    private TabAdapter adapter;
    private MyBroadCaseReciver myBroadCaseReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_manage2);
        findView();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers an onDestroy that runs before findView has created the receiver.
        if (myBroadCaseReciver != null) {
            unregisterReceiver(myBroadCaseReciver);
        }
    }

    @Override
    public void findView() {
        myBroadCaseReciver = new MyBroadCaseReciver();
        // The action string must match what senders broadcast. onReceive runs on the main thread,
        // so it cannot run between findView and init inside onCreate, and fragments is already
        // built when it does.
        registerReceiver(myBroadCaseReciver, new IntentFilter(
                "action_collec_refresh"));
    }

    public void init() {
        addActionBar("收藏管理");
        // Titles are in the same order that initFragment adds fragments; getPageTitle reads
        // tabs[position] directly.
        tabs = new String[]{"医生", "医院", "疾病", "药品", "资讯", "活动", "讲座"};
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Linked before the adapter is set; the page titles come from TabAdapter.getPageTitle once
        // setAdapter runs at the end of init.
        tab.setupWithViewPager(viewpager);
        fragments = new ArrayList<>();

        initFragment();
        adapter = new TabAdapter(getSupportFragmentManager(), fragments);

        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A limit equal to the page count (7) keeps every page's view alive, so swiping between
        // tabs does not rebuild them.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(adapter);
    }


    /**
     * The add order fixes the indices: 0 doctor through 6 lecture, matching both the tabs array
     * and the receiver's switch.
     */
    private void initFragment() {
        CMNewDoctorFragmentV2 doctorFragment = new CMNewDoctorFragmentV2();
        CMHospitalFragmentV2 hospitalFragment = new CMHospitalFragmentV2();
        CMDiseaseFragmentV2 diseaseFragment = new CMDiseaseFragmentV2();
        CMMedicineFragmentV2 medicineFragment = new CMMedicineFragmentV2();
        CMNewsFragmentV2 newsFragment = new CMNewsFragmentV2();
        CMActivityFragmentV2 activityFragment = new CMActivityFragmentV2();
        CMLectureFragmentV2 lectureFragment = new CMLectureFragmentV2();

        fragments.add(doctorFragment);
        fragments.add(hospitalFragment);
        fragments.add(diseaseFragment);
        fragments.add(medicineFragment);
        fragments.add(newsFragment);
        fragments.add(activityFragment);
        fragments.add(lectureFragment);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100 with an OK result is handled; anything else returns after the base
        // call.
        if (requestCode != 100 || resultCode != Activity.RESULT_OK) {
            return;
        }
        String tagCode = intent.getStringExtra("key1");
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof HealthyNewsFragment) {
                // The first page is always reloaded; any other page reloads only when its tag code
                // equals the key1 extra.
                if (i == 0 || ((HealthyNewsFragment) fragment).getTagCode().equals(tagCode))
                    ((HealthyNewsFragment) fragment).loadData(false);
            }
        }
    }

    /**
     * Serves pages straight from the activity's fragment list, with titles taken from the outer
     * tabs array.
     */
    public class TabAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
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

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions are bounded by getCount, the fragment count of 7, which matches the 7
            // titles.
            return tabs[position];
        }
    }


    /**
     * Refreshes one tab's fragment on request from elsewhere in the app, keyed by page index.
     */
    class MyBroadCaseReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_collec_refresh")) {
                // A missing extra defaults to 0, the first tab. For example, key1 = 3 selects
                // fragments.get(3), the medicine page. The index must lie within 0–6 because get
                // runs before the switch.
                int tag = intent.getIntExtra("key1", 0);
                Fragment fragment = fragments.get(tag);
                switch (tag) {
                    case 0:
                        ((CMDoctorFragmentV2) fragment).refreshData();
                        break;
                    case 1:
                        ((CMHospitalFragmentV2) fragment).refreshData();
                        break;
                    case 2:
                        ((CMDiseaseFragmentV2) fragment).refreshData();
                        break;
                    case 3:
                        ((CMMedicineFragmentV2) fragment).refreshData();
                        break;
                    case 4:
                        ((CMNewsFragmentV2) fragment).refreshData();
                        break;
                    case 5:
                        ((CMActivityFragmentV2) fragment).refreshData();
                        break;
                    case 6:
                        ((CMLectureFragmentV2) fragment).refreshData();
                        break;
                }
            }
        }

    }
}

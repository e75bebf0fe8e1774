/*
 * Shows a hospital's visit guide as tabs, one page per guide topic fetched from the server.
 * onCreate reads the hospital from the "vo" extra, sets up the action bar, then starts
 * GetTabDataTask, which calls queryConsultGuideList with the hospital's orgId on a background
 * thread. Only a successful result with at least one tab stores mTabList and calls init. init
 * builds one ClinicGuideFragment per tab, wires the pages into the ViewPager and TabLayout, and
 * takes the tab titles from that same list. Any other result leaves the page without tabs.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.ClinicGuideTabVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class ClinicGuideAcitivty extends XBaseActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private TabAdapter pagerAdapter;
    /**
     * Stays null until the tab request succeeds. Both init and TabAdapter.getPageTitle index into
     * it, so neither may run before onPostExecute sets it.
     */
    private ArrayList<ClinicGuideTabVo> mTabList;

    private HotHospitalVo hotHospitalVo;
    private GetTabDataTask mGetTabDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_guide);
        hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        mGetTabDataTask = new GetTabDataTask();
        mGetTabDataTask.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("就诊指南");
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
    }

    private void init() {
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        List<Fragment> fragments = new ArrayList<>();
        // Fragments are added in mTabList order, so page position i matches tab data i in
        // getPageTitle. Each fragment receives its tab under the "item" key, which
        // ClinicGuideFragment reads.
        for (int i = 0; i < mTabList.size(); i++) {
            ClinicGuideFragment fragment = new ClinicGuideFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", mTabList.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        mTabLayout.setupWithViewPager(mViewPager, false);
        pagerAdapter = new TabAdapter(getSupportFragmentManager(), fragments);
        // Setting the limit to the page count keeps every page's fragment alive once created,
        // instead of destroying distant pages while the user swipes.
        mViewPager.setOffscreenPageLimit(fragments.size());// 缓存的页面数量
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                mTabLayout));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // More than five tabs scroll sideways, and five or fewer sit fixed across the bar. For
        // example, 6 tabs scroll and 5 stay fixed.
        if (mTabList.size() > 5) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * Serves the fixed fragment list built once in init, with page titles drawn from the
     * activity's mTabList.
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
            return mTabList.get(position).getGuideName();
        }
    }

    private class GetTabDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ClinicGuideTabVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request starts. onPostExecute closes the dialog
            // on every outcome, including a null result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<ClinicGuideTabVo>> doInBackground(Void... params) {
            List<Object> objects = new ArrayList<Object>();
            // Requires the "vo" extra to be present. Its orgId is the request's only argument.
            objects.add(hotHospitalVo.orgId);
            return HttpApi.parserArray(ClinicGuideTabVo.class, "*.jsonRequest", "hcn.hospitalGuideService", "queryConsultGuideList", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ClinicGuideTabVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 counts as success. A missing or empty list is skipped, so init
                // never builds a pager with no pages.
                if (result.statue == 1 && result.list != null && result.list.size() > 0) {
                    mTabList = result.list;
                    init();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(mGetTabDataTask);
    }
}

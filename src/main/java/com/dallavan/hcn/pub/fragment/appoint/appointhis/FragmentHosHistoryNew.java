/*
 * Shows a tabbed history screen whose tabs come from the server. onCreateView inflates the layout,
 * reads the "type" argument and starts GetTabTittleTask, which fetches the tab list in the
 * background and passes a non-empty result to init. init creates one NewFragmentHistoryAppointV2
 * per returned item, giving it the item's status as its "type" argument and keeping the item's
 * text as its title. It then binds these pages through TabAdapter to the ViewPager and TabLayout.
 * A RELOAD_ACTION broadcast makes every existing page call LoadData, and the receiver stays
 * registered until onDestroy.
 */
package com.dallavan.hcn.pub.fragment.appoint.appointhis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.fragment.appoint.NewFragmentHistoryAppointV2;
import com.dallavan.hcn.pub.model.app.appoint.AppointTabTittleVo;
import com.dallavan.hcn.pub.util.TabUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentHosHistoryNew extends BaseFragment {
    private ViewPager mViewPager;//选项卡
    /**
     * Read from the arguments in onCreateView, and set to 0 when the "type" key is absent.
     */
    int type;
    private TabLayout mTabLayout;
    /**
     * mFragments and titles are parallel lists in which index i of each describes the same tab,
     * and TabAdapter reads both by position, so they must always grow together.
     */
    private List<NewFragmentHistoryAppointV2> mFragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    /**
     * Intents with this action make every page re-query its data.
     */
    public static final String RELOAD_ACTION = "reloadData";
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The loop only covers pages that already exist, so a broadcast that arrives before
            // the tab request finishes finds mFragments empty and does nothing.
            if (intent.getAction().equals(RELOAD_ACTION)) {
                for (NewFragmentHistoryAppointV2 f : mFragments) {
                    f.LoadData();
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_new_appoint_hos_history, container, false);
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // dereferenced with no null check.
        type = getArguments().getInt("type", 0);
        // Only starts the tab request. The tabs appear later, when onPostExecute calls init on the
        // main thread.
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RELOAD_ACTION);
        // The receiver listens from here until onDestroy unregisters it.
        mContext.registerReceiver(receiver, filter);
        return mainView;
    }

    public void findView() {
        new GetTabTittleTask().execute();
    }

    /**
     * Called only from onPostExecute, and only with a non-empty list.
     */
    private void init(ArrayList<AppointTabTittleVo> list) {
        //1.查找view
        mTabLayout = (TabLayout) mainView.findViewById(R.id.mTabLayout);
        mViewPager = (ViewPager) mainView.findViewById(R.id.mViewPager);
        //2.初始化fragment
        // A recreated view keeps the tabs built before, so they are not added twice.
        if (mFragments.isEmpty()) {
            for (AppointTabTittleVo vo : list) {
                NewFragmentHistoryAppointV2 fragment = new NewFragmentHistoryAppointV2();
                Bundle arg = new Bundle();
                // The item's status becomes the page's "type" argument and its text becomes the
                // tab title, so the third item in the server list becomes the third tab.
                arg.putString("type", vo.getStatus());
                fragment.setArguments(arg);
                mFragments.add(fragment);
                titles.add(vo.getText());
            }
        }
        //3.关联ViewPager的切换事件到TabLayout上
        mTabLayout.setupWithViewPager(mViewPager, false);
        //4.设置adapter
        TabAdapter pagerAdapter = new TabAdapter(getChildFragmentManager(), mFragments);
        // The limit equals the page count, so with 3 tabs it is 3 and no page is torn down while
        // swiping. A reload broadcast therefore reaches pages that are still alive.
        mViewPager.setOffscreenPageLimit(mFragments.size());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setupWithViewPager(mViewPager);
        // A tapped tab moves the pager to the same index, which keeps the tab bar and the pages in
        // step.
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
        // In fixed mode every tab gets an equal share of the bar's width instead of scrolling.
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Deferred until the TabLayout has been laid out, so the indicator is resized after its
        // tabs exist. The 5 dp value is converted to pixels for the device density.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicatorWidth(mTabLayout, DensityUtil.dip2px(baseContext, 5));
            }
        });
    }

    /**
     * Serves pages by position from the shared fragment list and titles from the outer titles
     * list, so both lists must hold the same number of entries.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        private List<NewFragmentHistoryAppointV2> fragments;

        public TabAdapter(FragmentManager fm, List<NewFragmentHistoryAppointV2> fragments) {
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
            return titles.get(position);
        }
    }

    private class GetTabTittleTask extends AsyncTask<String, Void, ResultModel<ArrayList<AppointTabTittleVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<AppointTabTittleVo>> doInBackground(String... params) {
            // The request carries a single empty-string parameter.
            ArrayList<Object> data = new ArrayList<>();
            data.add("");
            return HttpApi.parserArray(AppointTabTittleVo.class, "*.jsonRequest", "pcn.odsRegprepareService", "queryRegType", data);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointTabTittleVo>> result) {
            super.onPostExecute(result);
            // A null result shows the error view and a generic failure toast. A status other than
            // 1 shows the error view and the server's message. Status 1 with an empty list only
            // shows a no-data toast, with no tabs and no error view.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        init(result.list);
                    } else {
                        showToast("暂无数据");
                    }
                } else {
                    showErrorView();
                    showToast(result.message);
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is nulled after unregistering, so a repeated onDestroy call skips the
        // unregister.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Both visibility hooks required by BaseFragment do nothing here. Loading starts from
     * onCreateView instead.
     */
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}

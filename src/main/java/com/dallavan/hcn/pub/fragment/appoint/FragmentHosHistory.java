/*
 * Hosts four appointment-history pages in a ViewPager, with four tab labels and a sliding
 * underline, and cancels an appointment on request. findView builds the four child pages, giving
 * each its index as the "type" argument. It also wires tab clicks and page changes so the selected
 * tab is disabled and the underline follows the scroll. A broadcast receiver, registered in
 * onCreateView and unregistered in onDestroy, reloads every page when the reload action arrives.
 * cancelAppoint asks for confirmation; CancelTask then sends the cancellation behind a progress
 * dialog, and on success broadcasts a cancel action and reloads all pages.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BadgeView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约列表Fragment
 */
public class FragmentHosHistory extends BaseFragment {
    /**
     * Holds the four child pages in tab order; the adapter both reads and overwrites entries, so
     * LoadData calls made through this list reach the page instances the pager actually holds.
     */
    private List<FragmentHistoryAppointV2> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    private List<TextView> tabViews;
    private FragmentPagerAdapter mAdapter;
    private TextView tv_indicator1, tv_indicator2, tv_indicator3, tv_indicator4;
    private View tv_flag;
    /**
     * Underline width in pixels, a quarter of the screen width; a 1080 px screen gives 270, so the
     * underline spans exactly one tab.
     */
    private int flagWidth;
    /**
     * Badge for the evaluation count, hidden when the view is built and shown only through
     * refreshEvaluateCount.
     */
    BadgeView evaluate_count;
    public static final String REFRESH_EVALUATE_COUNT = "evaluate_count";//就诊评论数量更新
    public static final String RELOAD_ACTION = "reloadData";//刷新预约/挂号数据

    int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_hos_history, container, false);
        type = getArguments().getInt("type", 0);
        findView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RELOAD_ACTION);
        // Must stay paired with the unregisterReceiver call in onDestroy, which expects this
        // receiver to have been registered.
        mContext.registerReceiver(receiver, intentFilter);
        return mainView;
    }

    public void findView() {
        mViewPager = (ViewPager) $(R.id.id_viewpager);
        // A limit of 4 covers the three pages that are not visible, so none of the four pages is
        // destroyed when the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);

        tv_indicator1 = (TextView) $(R.id.tv_indicator1);
        tv_indicator2 = (TextView) $(R.id.tv_indicator2);
        tv_indicator3 = (TextView) $(R.id.tv_indicator3);
        tv_indicator4 = (TextView)$(R.id.tv_indicator4);
        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator2);
        tabViews.add(tv_indicator3);
        tabViews.add(tv_indicator4);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));
        tv_indicator3.setOnClickListener(new MyOnClickListener(2));
        tv_indicator4.setOnClickListener(new MyOnClickListener(3));

        tv_flag = $(R.id.tv_flag);
        ViewGroup.LayoutParams lp = tv_flag.getLayoutParams();
        flagWidth = AppApplication.getWidthPixels() / 4;
        // The width is written into the existing layout params before layout, so the underline is
        // one tab wide from the first draw.
        lp.width = flagWidth;
        evaluate_count = (BadgeView) $(R.id.evaluate_count);
        evaluate_count.setVisibility(View.GONE);
        // findView runs on every onCreateView, so mFragments is cleared first to keep the adapter
        // at four pages.
        mFragments.clear();
        int i = 0;
        while (i < 4) {
            FragmentHistoryAppointV2 fragment = new FragmentHistoryAppointV2();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
            i++;
        }

        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem returns a fragment the child FragmentManager already holds
                // for this position, for example after state restore, instead of the one from
                // getItem, so the list entry is replaced with it.
                FragmentHistoryAppointV2 fragment = (FragmentHistoryAppointV2) super.instantiateItem(container, position);
                mFragments.set(position, fragment);
                return fragment;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    //刷新评论数量标志
    public void refreshEvaluateCount(int evaluates_size) {
        // Zero or less hides the badge, 1 to 98 shows the number, and 99 or more shows "...": 5
        // displays "5" and 120 displays "...".
        int visibility = View.VISIBLE;
        if (evaluates_size <= 0) {
            visibility = View.GONE;
        }
        evaluate_count.setVisibility(visibility);
        if (evaluates_size > 0) {
            if (evaluates_size < 99) {
                evaluate_count.setText(evaluates_size + "");
            } else {
                evaluate_count.setText("...");
            }
        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void startHint() {

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // The underline sits at flagWidth * (i + v), where i is the left page and v the scroll
            // fraction; with flagWidth 270, i = 1 and v = 0.5 it sits at 405. Page 3 is the last,
            // so its offset stays at three widths.
            if (i == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (v));
            }
            if (i == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (i + v));
            }
            if (i == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (i + v));
            }
            if (i == 3) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (i));
            }

        }

        @Override
        public void onPageSelected(int i) {
            changeTab(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Jumps without smooth scrolling; the ViewPager still reports onPageSelected for the
            // new item, which updates the tab states.
            mViewPager.setCurrentItem(index, false);
        }
    }

    public void changeTab(int position) {
        // Disables only the tab at position and enables the rest, so the disabled state marks the
        // selected tab.
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setEnabled(position == i ? false : true);
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RELOAD_ACTION)) {
                // Every page reloads, not just the visible one, since any of them may show the
                // changed appointment.
                for (FragmentHistoryAppointV2 fragment : mFragments) {
                    fragment.LoadData();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(cancelTask);
        super.onDestroy();
    }

    private ProgressDialog progressDialog;
    CancelTask cancelTask;

    private class CancelTask extends AsyncTask<String, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created lazily and set back to null after dismissal in onPostExecute,
            // so each request gets a fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).message("\u6b63\u5728\u53d6\u6d88\u9884\u7ea6...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The appointment id passed to execute is the only parameter sent to the
            // cancelRegistration method.
            ArrayList<Object> paramList = new ArrayList<>();
            paramList.add(params[0]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcr.registration", "cancelRegistration", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel != null) {
                // A statue of 1 means success: the cancel action is broadcast for any registered
                // receiver, and all four pages reload to show the new state.
                if (resultModel.statue == 1) {
                    // 发送广播同步约挂号状态
                    Intent intent = new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel");
                    mContext.sendBroadcast(intent);
                    for (FragmentHistoryAppointV2 fragment : mFragments) {
                        fragment.LoadData();
                    }
                } else {
                    // A response that is not a success lets the result model show its own toast; a
                    // null result gets a generic failure toast instead.
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
            // The dismissal runs on every outcome, so the dialog never stays up after the request
            // ends.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Only the positive button starts a request, logging the regCancel analytics event first; the
     * negative button has no listener. A new CancelTask is made on each confirmation because an
     * AsyncTask can execute only once.
     */
    public void cancelAppoint(final String appoint_id) {
        ((BaseActivity) getActivity()).showDialog("\u53d6\u6d88\u63d0\u9192", "\u53d6\u6d88\u9884\u7ea6\u540e\u65e0\u6cd5\u5c31\u8bca\uff0c\u662f\u5426\u7ee7\u7eed\uff1f", "\u786e\u5b9a", "\u53d6\u6d88",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseContext, "regCancel");
                        cancelTask = new CancelTask();
                        cancelTask.execute(appoint_id);
                    }
                }, null);
    }
}

/*
 * Holds five appointment-history lists in a ViewPager under a row of five tabs, with a bar that
 * slides along under them as pages scroll. Each child page gets its index, 0 to 4, as an int
 * "type" argument. A broadcast receiver, registered in onCreateView and unregistered in onDestroy,
 * reloads every page on RELOAD_ACTION. cancelAppoint asks for confirmation and then runs
 * CancelTask against the registration service. On success it broadcasts a cancel action and
 * reloads every page.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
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

public class NewFragmentHosHistory extends BaseFragment {

    private ViewPager mViewPager;
    private View tv_flag;
    /**
     * Width of one tab, which is the screen width split five ways; the bar moves by this much per
     * page.
     */
    private int flagWidth;
    private TextView tv_indicator1;
    private TextView tv_indicator2;
    private TextView tv_indicator3;
    private TextView tv_indicator4;
    private TextView tv_indicator5;
    /**
     * Tabs in page order: list index equals page index and the click listener's index.
     */
    private List<TextView> tabViews;
    /**
     * Child pages, held by this fragment instance so that findView only adds the ones still
     * missing.
     */
    private List<NewFragmentHistoryAppointV2> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;

    int type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_hos_history_new, container, false);
        type = getArguments().getInt("type", 0);
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RELOAD_ACTION);
        mContext.registerReceiver(receiver, filter);
        return mainView;
    }

    public static final String RELOAD_ACTION = "reloadData";

    /**
     * Reloads every page when the reload broadcast arrives; each page's LoadData still skips
     * itself while hidden before its first load.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(RELOAD_ACTION)) {

                for (NewFragmentHistoryAppointV2 fragment : mFragments) {
                    fragment.LoadData();
                }

            }

        }
    };

    public void findView() {
        mViewPager = (ViewPager) $(R.id.id_viewpager);
        // A limit of 5 keeps every page alive, since there are only four others besides the one
        // shown.
        mViewPager.setOffscreenPageLimit(5);
        tv_indicator1 = (TextView) $(R.id.tv_indicator1);
        tv_indicator2 = (TextView) $(R.id.tv_indicator2);
        tv_indicator3 = (TextView) $(R.id.tv_indicator3);
        tv_indicator4 = (TextView) $(R.id.tv_indicator4);
        tv_indicator5 = (TextView) $(R.id.tv_indicator5);


        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        // tv_indicator5 is added second, so it is the tab for page 1; the listener indices below
        // follow the same order.
        tabViews.add(tv_indicator5);
        tabViews.add(tv_indicator2);
        tabViews.add(tv_indicator3);
        tabViews.add(tv_indicator4);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator5.setOnClickListener(new MyOnClickListener(1));
        tv_indicator2.setOnClickListener(new MyOnClickListener(2));
        tv_indicator3.setOnClickListener(new MyOnClickListener(3));
        tv_indicator4.setOnClickListener(new MyOnClickListener(4));

        tv_flag = $(R.id.tv_flag);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_flag.getLayoutParams();
        // For example, a 1080-pixel-wide screen gives 216 pixels per tab.
        flagWidth = AppApplication.getWidthPixels() / 5;
        layoutParams.width = DensityUtil.dip2px(baseContext, 32);
        // Centres the 32dp bar under the first tab: with 216-pixel tabs and 32dp at 96 pixels, the
        // margin is 108 - 48 = 60.
        layoutParams.leftMargin = flagWidth / 2 - DensityUtil.dip2px(baseContext, 32) / 2;
        tv_flag.setLayoutParams(layoutParams);

        evaluate_count = (BadgeView) $(R.id.evaluate_count);
        evaluate_count.setVisibility(View.GONE);

        // Starts at the current size, so on a later call only missing pages are created and
        // existing ones are kept.
        for (int i = mFragments.size(); i < 5; i++) {
            NewFragmentHistoryAppointV2 fragment_history_appoint = new NewFragmentHistoryAppointV2();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragment_history_appoint.setArguments(bundle);
            mFragments.add(fragment_history_appoint);
        }
        // Pages come straight from mFragments, through this fragment's child fragment manager.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    public static final String REFRESH_EVALUATE_COUNT = "evaluate_count";
    BadgeView evaluate_count;

    /**
     * Hides the badge for zero or negative counts. Counts from 1 to 98 show the number, and 99 or
     * more shows "...".
     */
    public void refreshEvaluateCount(int number) {
        int visibility = number > 0 ? View.VISIBLE : View.GONE;
        evaluate_count.setVisibility(visibility);
        if (number > 0) {
            if (number < 99) {
                evaluate_count.setText(number + "");
            } else {
                evaluate_count.setText("...");
            }
        }
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Passing false jumps to the page without the scroll animation.
            mViewPager.setCurrentItem(index, false);

        }
    }


    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        public MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

            // The bar follows the drag, with translation equal to flagWidth times position plus
            // offset. For example, position 1 at offset 0.5 with 216-pixel tabs moves it 324
            // pixels. On the last page it stays at four tab widths.
            if (position == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * positionOffset);
            }
            if (position == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 3) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 4) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * position);
            }


        }

        @Override
        public void onPageSelected(int position) {
            changeTab(position);
        }
    }

    /**
     * Disables the tab of the selected page and enables every other one.
     */
    public void changeTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setEnabled(position != i);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreateView; it also stops a running cancel request.
        mContext.unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(cancelTask);
        super.onDestroy();
    }

    CancelTask cancelTask;

    private ProgressDialog progressDialog;

    /**
     * Only the dialog's confirm button starts the request; the null listener gives the other
     * button no action here.
     */
    public void cancelAppoint(final String appoint_id) {
        ((BaseActivity) getActivity()).showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records a regCancel analytics event before the request is sent.
                MobclickAgent.onEvent(baseContext, "regCancel");
                cancelTask = new CancelTask();
                cancelTask.execute(appoint_id);
            }
        }, null);
    }

    private class CancelTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog left from an earlier run that has not finished; onPostExecute clears
            // it so the next run builds a new one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).message("正在取消预约...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            ArrayList<Object> paramList = new ArrayList<>();
            // The appointment id is the service's only argument.
            paramList.add(params[0]);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcr.registration", "cancelRegistration",
                    paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // Tells other screens listening for this action that an appointment was
                    // cancelled, then reloads all five lists here.
                    mContext.sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel"));
                    for (NewFragmentHistoryAppointV2 fragment : mFragments) {
                        fragment.LoadData();
                    }
                } else {
                    // A failed status shows the server's message through the result.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
                // Cleared after dismissing so no later run reuses a dismissed dialog.
                progressDialog = null;
            }
        }
    }
}

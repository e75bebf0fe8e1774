/*
 * Shows a patient's appointment history as four swipeable list pages, keeps an underline and tab
 * colours in step with the pager, and offers search and cancellation on top of the lists. onCreate
 * builds every view through findView and then registers a receiver for RELOAD_ACTION. onDestroy
 * unregisters that receiver and cancels any running task. The lists are loaded by the four
 * FragmentHistoryAppointV2 pages, and both the search paths and the in-box search read only the
 * first page's adapter list. A successful cancellation, or a RELOAD_ACTION broadcast, makes every
 * page reload.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.utils.StringUtils;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BadgeView;
import com.app.tanklib.view.DallavanActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.appoint.FragmentHistoryAppointV2;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppointHistroyActivity extends BaseActivity {

    /**
     * Public key string declared for other code; nothing in this class reads it.
     */
    public static final String REFRESH_EVALUATE_COUNT = "evaluate_count";
    /**
     * One fragment per page, created in findView with "type" 0 to 3; the pager adapter, the reload
     * receiver and the search all index into this list, so its order fixes the page order.
     */
    private List<FragmentHistoryAppointV2> mFragments = new ArrayList<FragmentHistoryAppointV2>();
    AppointHistoryAdapter searchAdapter;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    private TextView tv_indicator1, tv_indicator2, tv_indicator3, tv_indicator4, tv_indicator5;
    private View tv_flag;
    private int flagWidth;
    private List<TextView> tabViews;
    private ProgressDialog progressDialog;
    BadgeView evaluate_count;
    SearchBox searchBox;
    SearchTask searchTask;
    CancelTask cancelTask;
    /**
     * Backing list handed to searchAdapter. SearchTask refills it from page 0 and closeSearch
     * empties it, so it always reflects the last search source.
     */
    private List<AppointHistoryVo> dataList = new ArrayList<AppointHistoryVo>();
    /**
     * Launch mode read from the "type" extra (default 0); onBackPressed treats 1 specially.
     */
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_history);
        // Read before findView so the value is set before the back button can fire.
        type = getIntent().getIntExtra("type", 0);
        findView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(RELOAD_ACTION);
        // Paired with unregisterReceiver in onDestroy; registering here means reload broadcasts
        // arrive only while this activity exists.
        registerReceiver(receiver, filter);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约记录");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                onBackPressed();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Search opens only once page 0 has finished its first load, because the list
                // passed on comes from that page's adapter and would otherwise be empty or
                // incomplete.
                if (!StringUtils.isEmpty(mFragments) && mFragments.get(0).hasFirstLoad) {
                    Intent intent = new Intent(baseContext, SearchAppointHistoryActivity.class);
                    intent.putExtra("list", (Serializable) mFragments.get(0).getAdapter().getList());
                    startActivity(intent);
                }

            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // A limit of 5 exceeds the four pages, so the pager keeps all pages alive and a
        // RELOAD_ACTION reaches fragments whose views still exist.
        mViewPager.setOffscreenPageLimit(5);
        try {
            // Swaps the pager's private scroller for ViewPagerScroller by reflection; if the field
            // lookup or set fails, the exception is printed and the default scroller stays in use.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mField.set(mViewPager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tv_indicator4 = (TextView) findViewById(R.id.tv_indicator4);
        tv_indicator5 = (TextView) findViewById(R.id.tv_indicator5);
        // Only four indicators go into tabViews, in page order; the position in this list is the
        // page index that changeTab colours and MyOnClickListener selects.
        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator3);
        tabViews.add(tv_indicator4);
        tabViews.add(tv_indicator5);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator3.setOnClickListener(new MyOnClickListener(1));
        tv_indicator4.setOnClickListener(new MyOnClickListener(2));
        tv_indicator5.setOnClickListener(new MyOnClickListener(3));

        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
        // Each tab takes a quarter of the screen width, so the underline can move by exactly one
        // tab per page; e.g. 1080 px wide gives 270 px.
        flagWidth = AppApplication.getWidthPixels() / 4;
        params.width = flagWidth;
        evaluate_count = (BadgeView) findViewById(R.id.evaluate_count);
        // Hidden until refreshEvaluateCount gets a positive count.
        evaluate_count.setVisibility(View.GONE);
        Bundle bundle;
        for (int i = 0; i < 4; i++) {
            FragmentHistoryAppointV2 fragment = new FragmentHistoryAppointV2();
            bundle = new Bundle();
            bundle.putInt("type", i);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }

        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // onPageSelected is not guaranteed to fire for the initial item, so tab colours may stay
        // at the layout defaults until the first page change.
        mViewPager.setCurrentItem(0);

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new AppointHistoryAdapter(baseContext, dataList);
        // The adapter shares dataList, so SearchTask and closeSearch change what it shows by
        // editing that list and calling addData.
        searchBox.setSearchAdapter(searchAdapter);
    }

    /**
     * Shows a badge only for a positive count: 5 shows "5", 98 shows "98", and 99 or more shows
     * "...". Zero or negative hides it without touching the text.
     */
    public void refreshEvaluateCount(int count) {
        int visibility = count > 0 ? View.VISIBLE : View.GONE;
        evaluate_count.setVisibility(visibility);
        if (count > 0) {
            if (count < 99) {
                evaluate_count.setText("" + count);
            } else {
                evaluate_count.setText("..." );
            }
        }

    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int arg0) {
            changeTab(arg0);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Every branch computes flagWidth * (position + positionOffset); position 0 writes it
            // without the zero term. With 270 px tabs, position 1 at offset 0.5 moves the
            // underline to 405 px.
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

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * Colours the tab at position with the action bar colour and every other tab black; indices
     * beyond tabViews change nothing.
     */
    public void changeTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (position == i) {
                tabViews.get(i).setTextColor(
                        getResources().getColor(R.color.actionbar_bg));
            } else {
                tabViews.get(i).setTextColor(
                        getResources().getColor(R.color.black_text));
            }
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Jumps without animation; the pager's onPageSelected then calls changeTab to recolour
            // the tabs.
            mViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onBackPressed() {
        // An open search box is closed first, so back never leaves the activity while the search
        // is showing.
        if (searchBox.searchOpen()) {
            searchBox.toggleSearch();
        } else if (type == 1) {
            // Mode 1 starts the main tab screen and then calls back(), instead of returning to
            // whatever screen launched this one.
            startActivity(new Intent(baseContext, MainTabActivity.class));
            back();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(searchTask);
        AsyncTaskUtil.cancelTask(cancelTask);
        super.onDestroy();
    }


    /**
     * Only installs the search box listeners and reveal animation; nothing in this class calls it.
     */
    public void openSearch() {
        //设置搜索框一隐一显的坐标
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();

            }

        });

        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchClosed() {
                //关闭searchBox
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                searchTask = new SearchTask();
                // Uses the box's current text rather than the searchTerm argument; the task
                // compares it by substring against four fields.
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }
        });
    }

    protected void closeSearch() {
        //清空数据
        dataList.clear();
        searchAdapter.addData(dataList);
        searchBox.hideCircularly(this);
    }

    /**
     * Asks for confirmation first; only the confirm button logs the "regCancel" analytics event,
     * starts CancelTask with the id and closes the dialog.
     */
    public void cancelAppoint(final String appoint_id) {
        showDialog("取消提醒",
                "取消预约后无法就诊，是否继续？",
                "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseContext, "regCancel");
                        cancelTask = new CancelTask();
                        cancelTask.execute(new String[]{appoint_id});
                        dialog.dismiss();
                    }
                }, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads every page, not just the visible one, because any page may list the changed
            // appointment.
            if (intent.getAction().equals(RELOAD_ACTION)) {
                for (FragmentHistoryAppointV2 fragment : mFragments) {
                    fragment.LoadData();
                }
            }
        }
    };
    public static final String RELOAD_ACTION = "reloadData";

    private class CancelTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created lazily and set to null in onPostExecute, so each cancellation builds a fresh
            // dialog.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).message("正在取消预约...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            ArrayList<Object> requestData = new ArrayList<Object>();
            requestData.add(params[0]);
            // Sends the appointment id as the only request parameter to the "cancelRegistration"
            // method of "hcr.registration"; a null result counts as a failed request.
            ResultModel<NullModel> resultModel = HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcr.registration", "cancelRegistration", requestData);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            if (null != resultModel) {
                // A status of 1 is success: a cancel broadcast goes out to other listeners and
                // every page reloads. Any other status shows the server's message through
                // showToast.
                if (resultModel.statue == 1) {
                    sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel"));
                    for (FragmentHistoryAppointV2 fragment : mFragments) {
                        fragment.LoadData();
                    }
                } else {
                    resultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

            // Runs on every outcome, so the progress dialog never stays on screen after the
            // request ends.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

    }

    private class SearchTask extends AsyncTask<String, Void, ArrayList<AppointHistoryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);


        }

        @Override
        protected ArrayList<AppointHistoryVo> doInBackground(String... params) {
            // Filters page 0's current list: an item matches when the search text occurs anywhere
            // in its organisation, department, registration or doctor name, e.g. "ab" matches a
            // doctor named "xaby".
            ArrayList<AppointHistoryVo> data = new ArrayList<>();
            dataList.clear();
            dataList.addAll(mFragments.get(0).getAdapter().getList());
            if (dataList != null && dataList.size() > 0) {
                for (AppointHistoryVo item : dataList) {
                    if (-1 != item.organizationName.indexOf(params[0]) || -1 != item.deptRegName.indexOf(params[0]) || -1 != item.regName.indexOf(params[0]) || -1 != item.doctorName.indexOf(params[0]))
                        data.add(item);
                }

            }
            return data;
        }

        @Override
        protected void onPostExecute(ArrayList<AppointHistoryVo> appointHistoryVos) {
            super.onPostExecute(appointHistoryVos);
            // Both branches hand the result to the adapter, so an empty search also clears the
            // previous results; only the empty case adds a toast.
            if (appointHistoryVos != null && appointHistoryVos.size() > 0) {
                searchAdapter.addData(appointHistoryVos);
            } else {
                searchAdapter.addData(appointHistoryVos);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }

    }
}

/*
 * Lists the registration schedules of one department, with their doctors, and lets the user filter
 * them or open a doctor. onCreate reads the department and the region from the intent, builds the
 * views and starts GetDataTask. That task asks the registration service for the department's plans
 * and feeds them into adapter. A pull-to-refresh and the error-view button each start a fresh
 * GetDataTask. SearchTask filters the rows adapter already holds off the main thread and shows the
 * hits in searchAdapter inside the search box. Both tasks are cancelled in onDestroy, and
 * analytics page tracking is opened in onResume and closed in onPause.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.search.SearchAppointDoctorActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointDoctorAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 挂号医生列表
 */
public class AppointChooseDoctorActivity extends BaseActivity implements
        WaterDropListView.IWaterDropListViewListener {
    LayoutInflater mLayoutInflater;
    WaterDropListView waterDropListView;
    /**
     * adapter holds the loaded rows shown in the list, while searchAdapter holds only the filter
     * hits shown by the search box; both are built on the same datas list.
     */
    AppointDoctorAdapter adapter, searchAdapter;
    private List<DeptModelVo> datas = new ArrayList<DeptModelVo>();
    /**
     * Replaced by each load, refresh or retry, so onDestroy cancels only the most recent one.
     */
    GetDataTask task;
    SearchBox searchBox;
    SearchTask searchTask;
    /**
     * Department passed in as the "data" extra; it supplies the title, the request arguments and
     * the choice between the search and the plan-list request.
     */
    DeptModelVo deptVo;
    ProgressBar emptyProgress;
    String hospitalid;
    /**
     * Region passed on as the "area" extra to both the search screen and the doctor screen.
     */
    BaseRegionVo currentCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_searchbar);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        urlMap = new IndexUrlCache(15);
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        hospitalid = getIntent().getStringExtra("hospitalid");
        findView();
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // The department name is passed through StringUtil.getTextLimit with a limit of 10 before
        // it becomes the title.
        actionBar.setTitle(StringUtil.getTextLimit(deptVo.regDeptName, 10));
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
        actionBar.addAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext,
                        SearchAppointDoctorActivity.class);
                // Hands the full loaded list to the search screen; the cast to Serializable fails
                // at run time if the list returned by getAll is not serializable.
                intent.putExtra("list",
                        (Serializable) adapter.getAll());
                intent.putExtra("area", currentCity);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        adapter = new AppointDoctorAdapter(baseContext, datas);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Loading more is switched off on the list, which is why onLoadMore is left empty.
        waterDropListView.setPullLoadEnable(false);
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无号源信息", R.id.textViewMessage);
        // The error view's button retries the load through mErrorClickListener.
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        // 搜索框
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new AppointDoctorAdapter(baseContext, datas);
        searchBox.setSearchAdapter(searchAdapter);
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // List position 0 has no adapter row, so positions shift by one: tapping position
                // 3 reads adapter item 2. Rows whose signSoure is 0 or less do nothing when
                // tapped.
                if (i > 0) {
                    if (adapter.getItem(i - 1).signSoure > 0)
                        itemClick(adapter.getItem(i - 1));
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // A new task is needed each time because an AsyncTask instance can be executed only once.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Opens the search box from the action bar and wires its callbacks; when the box closes,
     * closeSearch drops the hits and hides the keyboard.
     */
    public void openSearch() {
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG)
                        .show();
            }

        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {

            @Override
            public void onSearchOpened() {
            }

            @Override
            public void onSearchCleared() {
            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {
            }

            @Override
            public void onSearch(String searchTerm) {
                searchTask = new SearchTask();
                // Searches with the box's current text rather than the searchTerm argument.
                searchTask.execute(searchBox.getSearchText());
            }

        });
    }

    protected void closeSearch() {
        searchAdapter.clear();
        searchBox.hideCircularly(this);
        hideInput();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels, through AsyncTaskUtil, the load and search tasks this screen last started, so
        // their callbacks are not left pending after the screen is gone.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    private class SearchTask extends
            AsyncTask<String, Void, ArrayList<DeptModelVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ArrayList<DeptModelVo> doInBackground(String... params) {
            ArrayList<DeptModelVo> array = new ArrayList<DeptModelVo>();
            List<DeptModelVo> deptModelVos = adapter.getAll();
            if (deptModelVos != null && deptModelVos.size() > 0) {
                for (DeptModelVo deptModelVo : deptModelVos) {
                    if (deptModelVo.doctor != null && -1 != deptModelVo.doctor.name.indexOf(params[0])) {
                        array.add(deptModelVo);
                    } else if (-1 != deptModelVo.regDeptName
                            .indexOf(params[0]) || -1 != deptModelVo.orgFullName
                            .indexOf(params[0])) {
                        array.add(deptModelVo);
                    }
                }
            }
            return array;
        }

        @Override
        protected void onPostExecute(ArrayList<DeptModelVo> result) {
            super.onPostExecute(result);
            if (result != null && result.size() > 0) {
                searchAdapter.addData(result);
            } else {
                searchAdapter.addData(null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT)
                        .show();
            }
            // Runs on both the hit and the no-hit path, so the box's spinner stops either way.
            searchBox.showLoading(false);
        }

    }


    void hideInput() {
        searchBox.hideInput();
    }

    public void itemClick(DeptModelVo vo) {
        hideInput();

        Intent intent = new Intent(baseContext, DoctorActivity1.class);
        intent.putExtra("data", vo);
        intent.putExtra("area",currentCity);
        startActivity(intent);
    }

    /**
     * 异步获取数据
     */
    private class GetDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opened here is closed at the start of onPostExecute, whatever the
            // result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(
                Void... params) {
            // Request arguments in order: the organisation id, taken from the nested organization
            // when present and from deptVo.orgId otherwise, then the department id.
            List<Object> list = new ArrayList<Object>();
            if (deptVo != null) {
                if (deptVo.organization != null)
                    list.add(deptVo.organization.orgId);
                else
                    list.add(deptVo.orgId);
                list.add(deptVo.regDeptId);
            }
            // isSearch selects the deptSearchResult method, otherwise getAllRegPlanList; both get
            // the same argument list and are parsed into DeptModelVo rows.
            if (deptVo.isSearch) {
                LogUtil.e("1");
                return HttpApi.parserArray(
                        DeptModelVo.class,
                        "*.jsonRequest",
                        "hcn.registration",
                        "deptSearchResult", list);
            } else {
                LogUtil.e("2");
                return HttpApi.parserArray(
                        DeptModelVo.class,
                        "*.jsonRequest",
                        "hcn.registration",
                        "getAllRegPlanList", list);
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // statue 1 means success, where rows are appended or an empty list shows the empty
                // message; any other statue shows the server message, and a null result shows the
                // default error.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView(result.message);
                }
            } else {
                showErrorView(null);
            }
            // Ends the pull-to-refresh animation whatever the outcome.
            waterDropListView.stopRefresh();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the search box is open, Back only closes it and the event is consumed; otherwise
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 监听器
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            task = new GetDataTask();
            task.execute();
        }
    };

    @Override
    public void showErrorView(String str) {
        if (mEmptyLayout != null) {
            // A null or empty message is replaced with the retry prompt, since tapping the error
            // view starts the load again.
            if (StringUtil.isEmpty(str)) {
                str = "加载失败，点击重试";
            }
            mEmptyLayout.showError(str);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired, so the analytics SDK times each
        // visit to this screen.
        MobclickAgent.onPageStart(AppointChooseDoctorActivity.class.getSimpleName());
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(AppointChooseDoctorActivity.class.getSimpleName());
        MobclickAgent.onPause(baseContext);
        // The keyboard is hidden whenever the screen leaves the foreground.
        hidekybroad();
    }

}

/*
 * Lists the logged-in user's evaluation records and lets the user filter them by doctor name in an
 * overlay search box. GetDataTask loads the list in four cases: on create when a network is
 * available, on pull-to-refresh, on the error view's retry button, and when a result with request
 * code 256 and RESULT_OK arrives. It fills the main adapter or switches to the empty or error
 * view. SearchTask calls the same server method with the search term and fills a separate search
 * adapter shown inside the search box. Back closes an open search box before leaving the screen,
 * and onDestroy cancels both tracked tasks.
 */
package com.dallavan.hcn.pub.activity.app.evaluate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.view.FooterView;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.EvaluateAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateHistroyActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener{
    LayoutInflater mLayoutInflater;
    SearchBox searchBox;
    WaterDropListView waterDropListView;
    FooterView footerView;
    EvaluateAdapter adapter;
    /**
     * This second adapter holds search results shown inside the search box. It is built over the
     * same dataList as the main adapter.
     */
    EvaluateAdapter searchAdapter;
    List<EvaluateListVo> dataList = new ArrayList<EvaluateListVo>();
    GetDataTask task;
    SearchTask searchTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_waterlist_searchbar);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        // With no network, nothing loads on create. A later pull-to-refresh can still start the
        // load.
        if (CommonUtil.isNetworkAvailable(this)) {
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("评价记录");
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
                openSearch();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
        adapter = new EvaluateAdapter(baseContext, dataList);
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(this);
        // Loading more is disabled, so only a refresh reloads the list, and onLoadMore stays
        // empty.
        waterDropListView.setPullLoadEnable(false);

        // The empty layout wraps the list, with the retry listener, the empty-view layout and its
        // message set up here.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无评价记录", R.id.textViewMessage);

        searchBox = (SearchBox) findViewById(R.id.searchbox);
        // Voice recognition is enabled on the search box, and its results are shown through
        // searchAdapter.
        searchBox.enableVoiceRecognition(this);
        searchAdapter = new EvaluateAdapter(baseContext, dataList);
        searchBox.setSearchAdapter(searchAdapter);
    }

    public void openSearch() {
        // The box's listeners are set each time it opens. onSearch starts a SearchTask with the
        // box's current text rather than with the term it receives.
        searchBox.revealFromMenuItem(R.id.actionbar, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {
            @Override
            public void onMenuClick() {
            }
        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {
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
                // Each search starts a new task and keeps only the latest one in searchTask, which
                // is the one onDestroy cancels.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }

            @Override
            public void onSearchCleared() {
            }
        });
    }

    protected void closeSearch() {
        // Search results are cleared before the box is hidden, so a reopened box starts empty.
        searchAdapter.clear();
        searchBox.hideCircularly(this);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        // A refresh reruns the full load, and that task's onPostExecute ends the refresh state.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(searchTask);
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The retry button on the error view reruns the full load.
            task = new GetDataTask();
            task.execute();
        }
    };

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<EvaluateListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            EvaluateHistroyActivity.this.showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<EvaluateListVo>> doInBackground(Void... params) {
            ArrayList<Object> args = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            // userId is sent only when someone is logged in. doctName is always put into the map,
            // unlike in SearchTask.
            LoginUserVo userVo = AppApplication.loginUserVo;
            if (userVo != null) {
                map.put("userId", userVo.userId);
            }
            map.put("doctName", "");
            args.add(map);
            return HttpApi.parserArray(EvaluateListVo.class, "*.jsonRequest",
                    "hcn.evaluation", "queryEvaluateList", args);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<EvaluateListVo>> result) {
            super.onPostExecute(result);
            EvaluateHistroyActivity.this.closeLoadingDialog();
            if (result != null) {
                // Status 1 with rows fills the list, and status 1 without rows shows the empty
                // view. Any other status, or a null result, shows the error view.
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // The adapter is cleared before the new rows are added, so a reload does
                        // not keep the earlier rows.
                        adapter.clear();
                        adapter.addData(result.list);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showErrorView();
                }
            } else {
                showErrorView();
            }
            // This runs on every outcome, ending the pull-to-refresh state whichever branch was
            // taken.
            waterDropListView.stopRefresh();
        }
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<EvaluateListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ResultModel<ArrayList<EvaluateListVo>> doInBackground(String... params) {
            ArrayList<Object> args = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            LoginUserVo userVo = AppApplication.loginUserVo;
            if (userVo != null) {
                map.put("userId", userVo.userId);
            }
            // doctName is added only when a term is present and StringUtil.isEmpty rejects it as
            // not empty. Otherwise the request carries just the userId, if any.
            if (params != null && params.length > 0 && !StringUtil.isEmpty(params[0])) {
                map.put("doctName", params[0]);
            }
            args.add(map);
            return HttpApi.parserArray(EvaluateListVo.class, "*.jsonRequest",
                    "hcn.evaluation", "queryEvaluateList", args);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<EvaluateListVo>> result) {
            super.onPostExecute(result);
            // Unlike the main load, failures here only show toasts and leave the list views as
            // they are. The loading indicator is turned off in every branch.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        searchAdapter.addData(result.list);
                    } else {
                        searchAdapter.addData(null);
                        Toast.makeText(baseContext, "搜索数据为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 256 and RESULT_OK reloads the whole list; other results are
        // ignored.
        if (requestCode == 256 && resultCode == Activity.RESULT_OK) {
            task = new GetDataTask();
            task.execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open search box and consumes the key press; otherwise the normal
        // back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

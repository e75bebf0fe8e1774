/*
 * Lists drug-information news in pages, optionally filtered by a keywords extra such as the one
 * sent from the detail screen's "更多" button. initData puts the adapter over the shared newsVoList
 * and installs a pull listener. getDataFormServer then starts GetDataTask, which posts the current
 * pageNo, pageSize and any keywords to queryNewsList. A non-empty page goes to showResult, which
 * appends rows and decides whether load-more stays on; an empty result shows the empty view only
 * if nothing is listed yet. pageNo, newsVoList and task are shared by the listener, the task and
 * showResult, so a refresh must reset pageNo to 1 and clear the list before fetching.
 */
package com.dallavan.hcn.pub.activity.service.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.service.NewsAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.service.NewsVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻列表
 */
public class NewsListActivity extends BaseActivity {
    private GetDataTask task;
    private WaterDropListView waterDropListView;
    private List<NewsVo> newsVoList = new ArrayList<>();
    /**
     * 1-based page index sent to the server; refresh resets it and load-more increments it, e.g.
     * from 1 to 2 for the second block of 20 rows.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private NewsAdapter adapter;
    /**
     * Empty or null means no filter; initData overwrites it from the Intent, and it is null when
     * the extra is absent.
     */
    private String keywords = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("用药资讯");
        // The search icon opens NewsSearchActivity with no extras.
        actionBar.addAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext,NewsSearchActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_top_search;
            }
        });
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
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                getDataFormServer();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getDataFormServer();
            }
        });

    }

    private void initData() {
        keywords = getIntent().getStringExtra("keywords");
        adapter = new NewsAdapter(baseContext, newsVoList);
        waterDropListView.setAdapter(adapter);
        // Refresh empties newsVoList and redraws the adapter before fetching, so page 1 replaces
        // the old rows instead of being appended to them by showResult.
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                newsVoList.clear();
                adapter.refresh(newsVoList);
                getDataFormServer();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getDataFormServer();
            }
        });
        // Built around the list view, carrying the message for the case where no news is found.
        mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
        mEmptyLayout.setEmptyMessage("暂无用药资讯");
        getDataFormServer();
    }

    /**
     * Hands any previous task to AsyncTaskUtil.cancelTask before starting a new one, so task
     * refers to the latest request and a quick refresh followed by load-more leaves only one
     * tracked task.
     */
    public void getDataFormServer() {
        if (task != null) {
            AsyncTaskUtil.cancelTask(task);
        }
        task = new GetDataTask();
        task.execute();
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<NewsVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingView();
        }

        @Override
        protected void onPostExecute(ResultModel<List<NewsVo>> resultModel) {
            super.onPostExecute(resultModel);
            // Only status 1 counts as success; an empty or null list then shows the empty view
            // rather than a toast, unless earlier pages are already shown.
            if (resultModel.statue == 1) {
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    hideView();
                    showResult(resultModel.list);
                } else if (newsVoList.isEmpty()) {
                    showEmptyView();
                } else {
                    hideView();
                    waterDropListView.setPullLoadEnable(false);
                }
            } else {
                Toast.makeText(baseContext, resultModel.message, Toast.LENGTH_SHORT).show();
            }
            // Both pull indicators are stopped on every outcome, including a failed status, so
            // neither gesture keeps its indicator after a response.
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }

        @Override
        protected ResultModel<List<NewsVo>> doInBackground(Void... params) {
            List<Object> paramList = new ArrayList<Object>();
            Map<String, Object> paramMap = new HashMap<String, Object>();
            // The keywords entry is left out when keywords is null or empty, giving an unfiltered
            // list. pageNo and pageSize are read when the background work runs, e.g. {pageNo=2,
            // pageSize=20} after one load-more.
            if(keywords!=null&&!keywords.equals("")) {
                paramMap.put("keywords", keywords);
            }
            paramMap.put("pageNo", pageNo);
            paramMap.put("pageSize", pageSize);
            // The whole map goes in as a single positional argument to queryNewsList.
            paramList.add(paramMap);
            return HttpApi.parserArray(NewsVo.class, "*.jsonRequest", "hcn.drugLibrary", "queryNewsList", paramList);
        }
    }

    /**
     * Appends a page to the running list; load-more stays enabled only while the fetched page
     * holds at least pageSize items, e.g. 20 or more.
     */
    private void showResult(List<NewsVo> result) {
        newsVoList.addAll(result);
        if (result.size() < pageSize) {
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
        // The adapter gets the accumulated newsVoList.
        adapter.refresh(newsVoList);
    }

}

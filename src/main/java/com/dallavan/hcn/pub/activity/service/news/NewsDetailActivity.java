/*
 * Shows one news item in full: the NewsVo passed in the launching Intent supplies an id,
 * GetDataTask fetches the matching NewsDetailVo in the background, and showDetail fills the four
 * text views. Control runs from onCreate to findView, which binds the views, then to initData,
 * which reads the extra and starts the task. showDetail must run only after detailVo is set by a
 * successful response. The action bar's "更多" button is added only at that point and opens
 * NewsListActivity filtered by the detail's keywords. The running task is cancelled when the
 * activity is destroyed.
 */
package com.dallavan.hcn.pub.activity.service.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.service.NewsDetailVo;
import com.dallavan.hcn.pub.model.service.NewsVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseActivity {
    /**
     * Set only in onPostExecute on a successful, non-null result; showDetail and the "更多" action
     * both read it.
     */
    private NewsDetailVo detailVo;
    private NewsVo newsVo;

    private TextView tv_title, tv_time, tv_author, tv_content;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("资讯详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    private void initData() {
        // Expects a serializable NewsVo under "vo"; doInBackground later reads its id, so the
        // launching screen must supply it.
        newsVo = (NewsVo) getIntent().getSerializableExtra("vo");
        task = new GetDataTask();
        task.execute();
    }

    private void showDetail() {
        tv_title.setText(detailVo.title);
        tv_author.setText(detailVo.dataSource);
        tv_time.setText(detailVo.uploadDate);
        tv_content.setText(detailVo.content);
        // Added here rather than in findView, so the button only exists once detailVo is loaded
        // and its keywords can be passed on.
        actionBar.setRefreshTextView("更多", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, NewsListActivity.class);
                intent.putExtra("keywords", detailVo.keywords);
                startActivity(intent);
            }
            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    class GetDataTask extends AsyncTask<Void, Void, ResultModel<NewsDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        /**
         * Runs on the main thread and stops the spinner first. A status of 1 with data shows the
         * detail, status 1 without data toasts "暂无详情", and any other status toasts the server's
         * message.
         */
        @Override
        protected void onPostExecute(ResultModel<NewsDetailVo> resultModel) {
            super.onPostExecute(resultModel);
            actionBar.endTitleRefresh();
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    detailVo = resultModel.data;
                    showDetail();
                } else {
                    Toast.makeText(baseContext, "暂无详情", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, resultModel.message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected ResultModel<NewsDetailVo> doInBackground(Void... params) {
            List<Object> paramList = new ArrayList<Object>();
            // The request carries one positional argument, the news id, for queryNewsById.
            paramList.add(newsVo.id);
            return HttpApi.parserData(NewsDetailVo.class, "*.jsonRequest", "hcn.drugLibrary", "queryNewsById", paramList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}

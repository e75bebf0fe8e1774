/*
 * Searches the news list by a typed keyword, with paged results. The TextWatcher keeps key in step
 * with the search box and empties the list when the box is cleared. Pressing the keyboard's search
 * action resets pageNo to 1, clears newsVoList and calls getDataFromServer, which starts
 * GetDataTask only when key is non-empty. GetDataTask posts keywords, pageNo and pageSize to
 * queryNewsList, and showResult appends each non-empty page. Pull-to-refresh and load-more reuse
 * the same key; the back button hides the keyboard and finishes, and onDestroy cancels the pending
 * task.
 */
package com.dallavan.hcn.pub.activity.service.news;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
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

public class NewsSearchActivity extends BaseActivity implements View.OnClickListener{
    private WaterDropListView waterDropListView;
    private ImageView iv_back,iv_clear;
    private EditText et_search;
    private NewsAdapter adapter;
    private GetDataTask task;
    /**
     * Mirrors the search box text on every change, so refresh and load-more search the current
     * text even if search was not pressed again.
     */
    public String key;
    private int pageNo = 1;
    /**
     * Ten rows per page here; a page shorter than this turns load-more off in showResult.
     */
    private int pageSize = 10;

    private List<NewsVo> newsVoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        findView();
        initData();
        setListener();
    }

    @Override
    public void findView() {
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setHint("搜索用药资讯");
    }

    private void initData() {
        adapter = new NewsAdapter(baseContext, newsVoList);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh drops the shown rows before refetching page 1, so results are not
                // appended twice.
                pageNo = 1;
                newsVoList.clear();
                adapter.refresh(newsVoList);
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                getDataFromServer();
            }
        });
    }

    private void getDataFromServer(){
        // The previous task is cancelled before the key check, so an empty key stops a pending
        // search without starting another.
        AsyncTaskUtil.cancelTask(task);
        if(key!=null&&!key.equals("")) {
            task = new GetDataTask();
            task.execute(key);
        }
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // key is updated on each keystroke. Clearing the box, either by deleting text or
                // through iv_clear, hides the clear icon and empties the list at once.
                key = charSequence.toString();
                if(charSequence.length()>0){
                    iv_clear.setVisibility(View.VISIBLE);
                }else{
                    iv_clear.setVisibility(View.GONE);
                    newsVoList.clear();
                    adapter.refresh(newsVoList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a query, and only when the box is
                // non-empty. Returning false leaves the event unconsumed, so the editor's default
                // handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(!et_search.getText().toString().equals("")){
                        pageNo = 1;
                        newsVoList.clear();
                        adapter.refresh(newsVoList);
                        getDataFromServer();
                    }
                }
                return false;
            }
        });
    }

    class GetDataTask extends AsyncTask<String, Void , ResultModel<ArrayList<NewsVo>>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * The keyword travels as the task's only parameter, while pageNo and pageSize are read
         * from the activity when the request runs, e.g. pageNo=1 and pageSize=10 for a fresh
         * search.
         */
        @Override
        protected ResultModel<ArrayList<NewsVo>> doInBackground(String... params) {
            List<Object> paramList = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("keywords", params[0]);
            map.put("pageNo", pageNo);
            map.put("pageSize", pageSize);
            paramList.add(map);
            return HttpApi.parserArray(NewsVo.class, "*.jsonRequest", "hcn.drugLibrary", "queryNewsList", paramList);
        }

        /**
         * A null result only stops the indicators. An empty list and a failed status are handled
         * alike: the box is refocused with the cursor at the end and "暂无搜索结果" is toasted, while
         * existing rows stay in place.
         */
        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewsVo>> resultModel) {
            super.onPostExecute(resultModel);
            if(resultModel!=null){
                if(resultModel.statue == 1){
                    if(resultModel.list!= null && resultModel.list.size()>0){
                        showResult(resultModel.list);
                    }else{                   //无结果
                        et_search.requestFocus();
                        et_search.setSelection(et_search.getText().length());
                        Toast.makeText(baseContext,"暂无搜索结果",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    et_search.requestFocus();
                    et_search.setSelection(et_search.getText().length());
                    Toast.makeText(baseContext,"暂无搜索结果",Toast.LENGTH_SHORT).show();
                }
            }
            waterDropListView.stopRefresh();
            waterDropListView.stopLoadMore();
        }
    }

    /**
     * Appends rather than replaces, so callers starting a new search must clear newsVoList first.
     * For example, a page of 7 rows is below 10, so load-more is turned off.
     */
    private void showResult(List<NewsVo> listVo) {
        newsVoList.addAll(listVo);
        adapter.refresh(newsVoList);
        if (listVo.size() < pageSize) {
            waterDropListView.setPullLoadEnable(false);
        } else {
            waterDropListView.setPullLoadEnable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                hidekybroad();
                finish();
                break;
            case R.id.iv_clear:
                // Setting empty text fires onTextChanged, which sets key to "" and clears the
                // list; pageNo is reset here as well.
                et_search.setText("");
                pageNo = 1;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }
}

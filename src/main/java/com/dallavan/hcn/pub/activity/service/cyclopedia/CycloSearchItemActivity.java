/*
 * Runs a paged keyword search over one of several reference catalogues, chosen by the "type"
 * intent extra, and keeps a separate history of past keywords for each catalogue. The type picks
 * the hint, the RPC server id and method (setType) and the history slot. search and the
 * pull-to-refresh listener start a GetDataTask, and showResult merges its result into searchList.
 * While the box is empty the history list is shown and the result list hidden, and showKeyHistory
 * and hideKeyHistory swap the two. pageNo, key and searchList are state shared between the UI
 * callbacks and the task.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.FilterAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSearchAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.CycloBaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.CycloSearchVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.List;

public class CycloSearchItemActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back, iv_clear;
    private EditText et_search;
    private ListView lv_history;
    private WaterDropListView lv_search;
    /**
     * Holds the accumulated rows across pages; the same list instance goes to CycloSearchAdapter,
     * so clearing or appending here changes what the adapter shows once it is refreshed or
     * notified.
     */
    private List<CycloBaseVo> searchList = new ArrayList<>();
    private CycloSearchAdapter searchAdapter;
    public CycloSearchVo searchVo;
    public String serverId;
    public String serverMethod;
    FilterAdapter stringAdapter;
    ProgressDialog dialog;
    /**
     * Catalogue code from the intent, default 0. Only codes 1, 2, 3, 5 and 6 are handled; any
     * other leaves serverId and serverMethod null and records no history.
     */
    private int type;
    /**
     * Current keyword. The text watcher updates it on every edit, and refresh and load-more reuse
     * it, so those re-run whatever text is in the box rather than the last submitted search.
     */
    private String key;
    /**
     * 1-based page asked for by the next task; doInBackground reads it when the task runs, not
     * when the task is created.
     */
    public int pageNo = 1;
    /**
     * Sent to the server as the page size and also used as the threshold for load-more: a page
     * with fewer rows is treated as the last one.
     */
    public int pageSize = 15;
    /**
     * Only the most recently started task is kept here, so onDestroy can cancel just that one.
     */
    private GetDataTask task;
    private TextView tv_footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cyclo_search_item);
        findView();
        initData();
    }

    @Override
    public void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_search = (EditText) findViewById(R.id.et_search);
        lv_history = (ListView) findViewById(R.id.lv_history);
        lv_search = (WaterDropListView) findViewById(R.id.waterDropListView);
        setListener();
    }

    private void initData() {
        type = getIntent().getIntExtra("type", 0);
        searchAdapter = new CycloSearchAdapter(baseContext, searchList, type);
        /**
         * 下拉刷新，上拉加载更多
         */
        lv_search.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and drops earlier pages before fetching, because
                // showResult appends rather than replaces.
                pageNo = 1;
                searchList.clear();
                task = new GetDataTask();
                task.execute(new String[]{key});
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page and its rows are appended after the existing
                // ones; for example, after two full pages of 15, pageNo becomes 3 and rows 31
                // onward follow.
                pageNo++;
                task = new GetDataTask();
                task.execute(new String[]{key});
            }
        });
        lv_search.setAdapter(searchAdapter);
        // The history adapter starts with no data; showKeyHistory fills it.
        stringAdapter = new FilterAdapter(baseContext, null, 0);
        lv_history.setFooterDividersEnabled(false);

        lv_history.setAdapter(stringAdapter);
        dialog=new ProgressDialog(baseContext);
        key = getIntent().getStringExtra("key");
        // With no keyword passed in, the screen starts on the history view; otherwise it fills the
        // box and searches at once. The text is set before the watcher is attached, so this
        // setText does not trigger the watcher.
        if (null == key || key.equals("")) {
            showKeyHistory();
        } else {
            et_search.setText(key);
            et_search.setSelection(et_search.length());
            search(key);
        }
        setType(type);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit updates key, but only the IME search action or a history tap fetches.
                // Emptying the box resets the screen: history is shown, and an empty CycloSearchVo
                // passed through showResult refreshes the adapter with the cleared list and turns
                // load-more off, since 0 is below pageSize.
                key = s.toString();
                if (s.length() > 0) {
                    iv_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_clear.setVisibility(View.GONE);
                    showKeyHistory();
                    searchVo = new CycloSearchVo();
                    searchList.clear();
                    showResult();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-empty text runs a search; returning false leaves
                // the event to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !et_search.getText().toString().equals("")) {
                    search(et_search.getText().toString());
                }
                return false;
            }
        });
    }

    private void setListener() {
        iv_back.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Filling the box fires the text watcher, which sets key to this keyword, so later
                // refresh and load-more use it.
                final String keyString=(String) stringAdapter.getItem(position);
                et_search.setText(keyString);
                et_search.setSelection(keyString.length());
                et_search.requestFocus();
                et_search.requestFocusFromTouch();
                hideKeyHistory();
                // The search runs 200 ms later on the UI thread instead of inside the click
                // callback.
                lv_history.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        search(keyString);
                    }
                },200);
            }
        });
    }

    private void search(String keyString) {
        // Each search saves the keyword in the history slot for the current type (1→3, 2→4, 3→5,
        // 5→6, 6→7). It then starts over at page 1 with an emptied list, so the new results are
        // not appended to old ones.
        hideKeyHistory();
        switch (type) {
            case 1: //搜索药品
                LocalDataUtil.getInstance().addToKeyHistory(keyString, baseContext, 3);
                break;
            case 2://搜索疾病
                LocalDataUtil.getInstance().addToKeyHistory(keyString, baseContext, 4);
                break;
            case 3://搜索检验项目
                LocalDataUtil.getInstance().addToKeyHistory(keyString, baseContext, 5);
                break;
            case 5://搜索检查项目
                LocalDataUtil.getInstance().addToKeyHistory(keyString, baseContext, 6);
                break;
            case 6://搜索临床路径
                LocalDataUtil.getInstance().addToKeyHistory(keyString, baseContext, 7);
                break;
        }
        pageNo = 1;
        searchList.clear();
        // The adapter is notified so the old rows disappear before the fetch returns.
        searchAdapter.notifyDataSetChanged();
        task=new GetDataTask();
        task.execute(new String[]{keyString});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                hidekybroad();
                finish();
                break;
            case R.id.iv_clear:
                // Setting empty text fires the text watcher, which already shows the history and
                // empties the results; the lines below also reset pageNo.
                et_search.setText("");
                searchVo = new CycloSearchVo();
                searchList.clear();
                pageNo = 1;
                break;
        }
    }

    /**
     * Shows the saved keywords for the current type in place of the results. With no saved
     * keywords it returns early and leaves the history list's visibility and contents as they
     * were.
     */
    public void showKeyHistory() {
        lv_search.setVisibility(View.GONE);
        List<String> historylist = new ArrayList<>();
        switch (type) {
            case 1: //搜索药品
                historylist = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 3);
                break;
            case 2://搜索疾病
                historylist = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 4);
                break;
            case 3://搜索检验项目
                historylist = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 5);
                break;
            case 5://搜索检查项目
                historylist = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 6);
                break;
            case 6://搜索临床路径
                historylist = LocalDataUtil.getInstance().getSearchKeysList(baseContext, 7);
                break;
        }
        if (historylist.size() == 0) {
            return;
        }
        // The clear-history footer is built and added only once, on the first non-empty history;
        // later calls just refill the adapter and make the footer visible again.
        if (tv_footerView==null) {
            tv_footerView=new TextView(baseContext);
            LinearLayout linearLayout=new LinearLayout(baseContext);
            AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            tv_footerView.setLayoutParams(layoutParams);
            tv_footerView.setTextSize(14);
            tv_footerView.setText("清空历史纪录");
            int padding=baseContext.getResources().getDimensionPixelSize(R.dimen.padding10);
            tv_footerView.setPadding(padding,padding,padding,padding);
            tv_footerView.setSingleLine(true);
            tv_footerView.setGravity(Gravity.CENTER);
            tv_footerView.setTextColor(baseContext.getResources().getColor(R.color.blue));
            tv_footerView.setBackgroundResource(R.drawable.dialog_select);
            tv_footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing uses the same type-to-slot mapping as search and showKeyHistory, so
                    // the three switches must stay in step when a type is added.
                    switch (type) {
                        case 1: //搜索药品
                            LocalDataUtil.getInstance().removeAllKeys(3);
                            break;
                        case 2://搜索疾病
                            LocalDataUtil.getInstance().removeAllKeys(4);
                            break;
                        case 3://搜索检验项目
                            LocalDataUtil.getInstance().removeAllKeys(5);
                            break;
                        case 5://搜索检查项目
                            LocalDataUtil.getInstance().removeAllKeys(6);
                            break;
                        case 6://搜索临床路径
                            LocalDataUtil.getInstance().removeAllKeys(7);
                            break;
                    }
                    hideKeyHistory();
                }
            });
            lv_history.addFooterView(tv_footerView);
        }
        // The adapter is cleared before adding, so the history list is replaced, not appended to.
        stringAdapter.clear();
        stringAdapter.addData(historylist);
        tv_footerView.setVisibility(View.VISIBLE);
        lv_history.setVisibility(View.VISIBLE);
    }

    private void hideKeyHistory() {
        // Load-more is turned off here, and only showResult turns it back on, when a full page
        // arrives.
        lv_search.setVisibility(View.VISIBLE);
        lv_search.setPullLoadEnable(false);
        stringAdapter.clear();
        if (tv_footerView!=null) {
            tv_footerView.setVisibility(View.GONE);
        }
        lv_history.setVisibility(View.GONE);
    }

    /**
     * Merges every non-empty category list of searchVo into one page, in a fixed order:
     * medications, diseases, examines, inspections, clinical paths. Load-more stays on only when
     * that page has at least pageSize rows: with pageSize 15, a page of 15 enables it and a page
     * of 9 disables it. When searchVo is null, nothing happens.
     */
    private void showResult() {
        List<CycloBaseVo> resultlist = new ArrayList<>();
        if (searchVo != null) {
            if (hasData(searchVo.medications)) {
                resultlist.addAll(searchVo.medications);
            }
            if (hasData(searchVo.diseaseEntitys)) {
                resultlist.addAll(searchVo.diseaseEntitys);
            }
            if (hasData(searchVo.examines)) {
                resultlist.addAll(searchVo.examines);
            }
            hasData(searchVo.examineApplys);
            if (hasData(searchVo.inspections)) {
                resultlist.addAll(searchVo.inspections);
            }
            if (hasData(searchVo.clinicalPaths)) {
                resultlist.addAll(searchVo.clinicalPaths);
            }
            // Results are appended to searchList rather than replacing it, so a new search must
            // clear searchList first. Refresh, clear and search all do that.
            searchList.addAll(resultlist);
            searchAdapter.refresh(searchList);
            if (resultlist.size()<pageSize) {
                lv_search.setPullLoadEnable(false);
            }else{
                lv_search.setPullLoadEnable(true);
            }
        }
    }

    /**
     * True only for a non-null list with at least one element, so null category fields, as in a
     * fresh CycloSearchVo, are skipped.
     */
    public boolean hasData(List<? extends CycloBaseVo> list) {
        if (null != list && list.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sets the hint, server id and method from the type; any other value leaves all three as they
     * were.
     */
    public void setType(int type) {
        switch (type) {
            case 1:
                et_search.setHint("搜索药品");
                serverId = "ckb.medicationRpcServer";
                serverMethod = "queryMedicationsByKey";
                break;
            case 2:
                et_search.setHint("搜索疾病");
                serverId = "ckb.diseaseRpcServer";
                serverMethod = "queryDiseaseEntitiesByKey";
                break;
            case 3:
                et_search.setHint("搜索检验项目");
                serverId = "ckb.examineRpcServer";
                serverMethod = "queryReportByKey";
                break;
            case 5:
                et_search.setHint("搜索检查项目");
                serverId = "ckb.inspectionRpcServer";
                serverMethod = "queryItemByKey";
                break;
            case 6:
                et_search.setHint("搜索临床路径");
                serverId = "ckb.diseaseRpcServer";
                serverMethod = "queryClinicalPathByKey";
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the latest task to AsyncTaskUtil.cancelTask when the screen is destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Fetches one page for the keyword passed to execute, shows the loading dialog around the
     * request and hands the result to showResult.
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<CycloSearchVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CycloSearchVo> doInBackground(String... params) {
            // Request arguments are positional (keyword, page number, page size) and are sent to
            // serverId and serverMethod through HttpApi.parserData.
            ArrayList<Object> paramArr = new ArrayList<>();
            paramArr.add(params[0]);
            paramArr.add(pageNo);
            paramArr.add(pageSize);
            return HttpApi.parserData(CycloSearchVo.class, "*.jsonRequest", serverId, serverMethod, paramArr);
        }

        @Override
        protected void onPostExecute(ResultModel<CycloSearchVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A status of 1 with data replaces searchVo and appends its rows through showResult. A
            // status of 1 with no data, or any other status, keeps the existing rows, shows a
            // toast and puts focus and the caret back at the end of the box.
            if (result.statue == 1) {
                if (result.data==null) {
                    et_search.requestFocus();
                    et_search.setSelection(et_search.getText().length());
                    Toast.makeText(baseContext,"暂无搜索结果",Toast.LENGTH_SHORT).show();
                }else{
                    searchVo=result.data;
                    showResult();
                }
            } else {
                et_search.requestFocus();
                et_search.setSelection(et_search.getText().length());
                Toast.makeText(baseContext,"暂无搜索结果",Toast.LENGTH_SHORT).show();
            }
            // Both indicators are stopped on every outcome, so neither the refresh header nor the
            // load-more footer keeps spinning after an empty or failed fetch.
            lv_search.stopRefresh();
            lv_search.stopLoadMore();
        }
    }
}

/*
 * Shows the user's transaction records as a paged list with pull-to-refresh and load-more.
 * PMTransactionRecordTask sends pageNumber and pageSize to getPayTradeList. It appends each
 * returned page to list_transaction, the same list the adapter shows. onRefresh resets to page 1
 * and clears that list. onLoadMore moves to the next page. Both start a new task. Tapping a row
 * opens TransactionDetailActivity with that record. EmptyLayout shows an empty message or an error
 * with a retry button.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.TransactionRecordAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.TransactionRecordVo;
import com.dallavan.hcn.pub.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener
{
    private WaterDropListView lv_listView;
    private TransactionRecordAdapter transactionRecordAdapter;
    /**
     * Backing list, shared by the adapter and the click handler. It is cleared on refresh and
     * grows by one page per successful load.
     */
    private List<TransactionRecordVo> list_transaction;
    private String service_id = "hcn.payTradeV2";
    private String service_method = "getPayTradeList";
    /**
     * Page counter starting at 1. onRefresh resets it to 1, and onLoadMore increments it before
     * the request is sent.
     */
    private int pageNumber = 1;
    /**
     * Page size, and also the end-of-data test: a page shorter than this turns load-more off.
     */
    public int pageSize = 20;
    private PMTransactionRecordTask pmTransactionRecordTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactionrecord);
        findView();
        initIDListener();
        initData();
    }

    private void initIDListener() {
        lv_listView = (WaterDropListView)findViewById(R.id.waterDropListView);
        lv_listView.setWaterDropListViewListener(this);
        lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent iten =new Intent(baseContext,TransactionDetailActivity.class);
                // The click position is one higher than the list index, so tapping position 1
                // passes list_transaction.get(0) to the detail screen.
                iten.putExtra("mTransactionRecordVo",list_transaction.get(position-1));
                startActivity(iten);
            }
        });
    }

    private void initData()
    {
        lv_listView.setPullLoadEnable(false);
        lv_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lv_listView.setWaterDropListViewListener(this);
        lv_listView.setPullLoadEnable(true);

        // Wraps the list view so it can be swapped for an empty or error view. The error view's
        // button retries through mErrorClickListener.
        mEmptyLayout = new EmptyLayout(baseContext,lv_listView);
        mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
        mEmptyLayout.setEmptyViewRes(R.layout.my_view_empty);
        mEmptyLayout.setEmptyMessage("暂无交易记录",R.id.textViewMessage);

        list_transaction = new ArrayList<TransactionRecordVo>();
        transactionRecordAdapter = new TransactionRecordAdapter(baseContext,list_transaction);
        lv_listView.setAdapter(transactionRecordAdapter);

        // Load-more stays off until the first response. onPostExecute turns it back on only when a
        // full page arrives.
        lv_listView.setPullLoadEnable(false);
        // With no network, no request is sent and the list stays as it is.
        if(CommonUtil.isNetworkAvailable(this))
        {
            pmTransactionRecordTask = new PMTransactionRecordTask();
            pmTransactionRecordTask.execute();
        }
    }

    // 错误界面点击事件
    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An AsyncTask instance can execute only once, so each retry builds a new task. The
            // retry reloads whatever page pageNumber points to.
            pmTransactionRecordTask = new PMTransactionRecordTask();
            pmTransactionRecordTask.execute();
        }
    };

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("交易记录");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }
        });
    }

    class PMTransactionRecordTask extends AsyncTask<Void, Void, ResultModel<List<TransactionRecordVo>>>
    {
        @Override
        protected ResultModel<List<TransactionRecordVo>> doInBackground(Void... params)
        {
            List list = new ArrayList();

            // Positional arguments for getPayTradeList: the page number first, then the page size.
            list.add(pageNumber);
            list.add(pageSize);

            return HttpApi.parserArray(TransactionRecordVo.class, "*.jsonRequest", service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<TransactionRecordVo>> result)
        {
            closeLoadingDialog();

            if (result.statue == 1)
            {
                if (result.list != null)
                {
                    // The empty view appears only when the first page is empty. An empty later
                    // page falls to the else branch, where 0 < 20 turns load-more off and nothing
                    // is appended.
                    if (result.list.size() == 0 && pageNumber == 1) {
                        showEmptyView();
                    }else {
                        // With pageSize 20, a response of 13 rows marks the last page and hides
                        // load-more. A response of 20 rows keeps it available.
                        if (result.list.size() < pageSize) {
                            lv_listView.setPullLoadEnable(false);
                        }else {
                            lv_listView.setPullLoadEnable(true);
                        }
                        list_transaction.addAll(result.list);
                        transactionRecordAdapter.refresh(list_transaction);
                    }
                } else
                {
                    showEmptyView();
                }
            } else
            {
                showErrorView();
            }
            // Both indicators are stopped on every outcome, so neither the pull header nor the
            // load footer stays spinning after success, empty or error.
            lv_listView.stopRefresh();
            lv_listView.stopLoadMore();
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            showLoadingDialog();
        }
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        // The list is cleared before the request is sent, so the refreshed first page replaces the
        // old rows instead of adding to them.
        list_transaction.clear();
        pmTransactionRecordTask = new PMTransactionRecordTask();
        pmTransactionRecordTask.execute();
    }

    @Override
    public void onLoadMore() {
        pageNumber++;
        pmTransactionRecordTask = new PMTransactionRecordTask();
        pmTransactionRecordTask.execute();
    }
}

/*
 * Shows the user's payment history as a paged list with pull-to-refresh and load-more. pageNo and
 * pageSize go to getPayHistory, and each page's rows are appended to the shared list and pushed to
 * RechargeHistoryAdapter. Refresh returns to page 1 and empties the list first, while load-more
 * advances pageNo. After every response, both the refresh and the load-more indicators are
 * stopped.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.recharge.RechargeHistoryAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.recharge.RechargePayVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费历史
 *
 */
public class RechargeHistoryActivity extends BaseActivity{
    
    private WaterDropListView waterDropListView;
    private RechargeHistoryAdapter adapter;
    
    private List<RechargePayVo> list = new ArrayList<RechargePayVo>();
    
    /**
     * Page numbers start at 1. Refresh resets this value, and load-more increments it.
     */
    public int pageNo = 1;
    /**
     * Rows requested per page, and also the total list size below which addData turns load-more
     * off.
     */
    public int pageSize = 10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        findView();
        initData();
    }
    
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("历史缴费");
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
    }
    
    private void initData() {
        adapter = new RechargeHistoryAdapter(baseContext, list);
        getDataTask = new GetDataTask();
        
        waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
        waterDropListView.setAdapter(adapter);
        waterDropListView.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and the adapter refreshed before fetching, so page 1
                // replaces the old rows instead of being appended after them.
                pageNo = 1;
                list.clear();
                adapter.refresh(list);
                getDataFromServer();
            }
            
            @Override
            public void onLoadMore() {
                // pageNo is incremented before the fetch, so the request asks for the next page.
                pageNo++;
                getDataFromServer();
            }
        });
        getDataFromServer();
    }
    
    private void getDataFromServer() {
        // A new task is built for every request, because an AsyncTask instance can be executed
        // only once.
        getDataTask = new GetDataTask();
        getDataTask.execute();
    }
    
    private GetDataTask getDataTask;
    
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<RechargePayVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }
        
        @Override
        protected void onPostExecute(ResultModel<List<RechargePayVo>> result) {
            super.onPostExecute(result);
            actionBar.endTitleRefresh();
            // Only status 1 with a non-empty page reaches addData. Otherwise nothing is appended,
            // the load-more setting stays as it was, and the indicators are still stopped.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0)
                    addData(result.list);
            }
            waterDropListView.stopLoadMore();
            waterDropListView.stopRefresh();
        }
        
        @Override
        protected ResultModel<List<RechargePayVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(pageNo);
            list.add(pageSize);
            return HttpApi.parserArray(RechargePayVo.class, "*.jsonRequest", "hcn.payTrade", "getPayHistory", list);
        }
    }
    
    /**
     * Appends a page to the shared list and refreshes the adapter with it.
     */
    private void addData(List<RechargePayVo> newData) {
        list.addAll(newData);
        adapter.refresh(list);
        // The check uses the whole list, not the last page. A first page of 7 rows gives 7 < 10,
        // so load-more is turned off. Pages of 10 and then 3 rows give 13, so load-more stays on.
        if (list.size() < pageSize)
            waterDropListView.setPullLoadEnable(false);
        else
            waterDropListView.setPullLoadEnable(true);
    }
    
}

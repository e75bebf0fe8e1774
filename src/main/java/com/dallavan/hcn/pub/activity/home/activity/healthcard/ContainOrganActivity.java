/*
 * Shows a pull-to-refresh list of organisations with a load-more footer, fetched page by page from
 * a remote service. onCreate builds the views and adapters, then starts GetDataTask. The task
 * calls the service in the background and, on the main thread, sets the footer state and notifies
 * the adapter, or shows the empty or error view. pageNo and pageSize come from the base class and
 * are shared by the refresh, load-more and error-retry paths.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee.DepositActivity;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PayFeeHistoryVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PaymentRecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 覆盖机构
 */
public class ContainOrganActivity extends BaseRecyclerViewActivity {
    /**
     * Footer of the list; its state is set after each successful response and its canLoad result
     * gates paging.
     */
    private LoadMoreView loadView;
    private RecyclerView recyclerview;
    private MyAdapter mMyAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organ_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // findView must run before taskGetData because onPostExecute dereferences loadView,
        // mMyAdapter and mLoadMoreWrapper.
        findView();
        taskGetData();
    }

    @Override
    public void onRefresh() {
        // Resetting to the first page makes a refresh reload from the start instead of continuing
        // the current page count.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // A null adapter counts as empty, so the base class can ask before findView has created
        // it.
        return mMyAdapter == null ? true : mMyAdapter.isEmpty();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("覆盖机构");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
        recyclerview = findViewById(R.id.recyclerView);
        initPtrFrameLayout();

        mMyAdapter = new MyAdapter();
        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // A retry from the footer re-requests the current pageNo without changing it.
                taskGetData();
            }
        });
        mLoadMoreWrapper = new LoadMoreWrapper(mMyAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo advances only when loadView.canLoad() holds, so a footer that refuses
                // loading does not skip a page number.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);

        //条目点击事件
        mMyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List holders, int position) {

            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object holders, int position, int clickPosition) {
                // Only clicks on mainView whose pay print status is "0" open DepositActivity, with
                // the item passed as the "item" extra; other views and statuses do nothing.
                PaymentRecordBean item = (PaymentRecordBean) holders;
                if (view.getId() == R.id.mainView) {
                    if ("0".equals(item.getPayPrintStatus())) {
                        Intent intent = new Intent(baseContext, DepositActivity.class);
                        intent.putExtra("item", item);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List holders, int position) {
                return false;
            }
        });

        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);
        recyclerview.setAdapter(mLoadMoreWrapper);
    }

    private GetDataTask task;

    /**
     * A new task is made on every call because an AsyncTask instance may be executed only once;
     * the field keeps only the latest one.
     */
    private void taskGetData() {
        task = new GetDataTask();
        task.execute();
    }

    //自定义异步类
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PayFeeHistoryVo>>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayFeeHistoryVo>> doInBackground(String... params) {
            // Runs off the main thread; the service receives the five positional values of params1
            // in this order, and the response is parsed into a list of PayFeeHistoryVo.
            List params1 = new ArrayList();
            Map param = new HashMap();
            param.put("pageNo", pageNo + "");
            param.put("pageSize", pageSize + "");
            params1.add("hcn.baoshihua");
            params1.add("1212");
            params1.add("0109");
            params1.add("0");
            params1.add("0");
            return HttpApi.parserArray(PayFeeHistoryVo.class, "*.jsonRequest", "hcn.ehcService", "getOrgByServiceCode", params1);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayFeeHistoryVo>> result) {
            super.onPostExecute(result);
            // The loading dialog is closed first, so it goes away whatever the outcome.
            closeLoadingDialog();
            // statue equal to 1 is treated as success; only then is the first element's payment
            // record list checked for content.
            if (result != null && result.statue == 1) {
                refreshComplete();
                if (result.list != null && !result.list.isEmpty() && result.list.get(0).getPaymentRecord() != null && result.list.get(0).getPaymentRecord().size() > 0) {
                    viewHelper.restore();
                    // If pageSize is 10, a page holding 7 records sets state 3, while a full page
                    // of 10 sets state 1, so load-more stays possible.
                    loadView.setState(result.list.get(0).getPaymentRecord().size() < pageSize ? 3 : 1);
                    int mPageSize = pageNo;
                    mLoadMoreWrapper.notifyDataSetChanged();

                } else {
                    // With no records the adapter is cleared and the empty view shown, even when
                    // this was a later page.
                    mMyAdapter.clear();
                    mLoadMoreWrapper.notifyDataSetChanged();
                    showEmptyView();
                }
            } else if (result == null) {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            } else {
                refreshComplete();
                showErrorView();
            }
        }
    }

    /**
     * Binds PayFeeHistoryVo rows into the item_doc_list layout and starts with no data.
     */
    public class MyAdapter extends CommonAdapter<PayFeeHistoryVo> {
        String teamLeaderId;

        public MyAdapter() {
            super(R.layout.item_doc_list, null);
        }

        public void setTeamLeaderId(String teamLeaderId) {
            this.teamLeaderId = teamLeaderId;
        }

        @Override
        protected void convert(ViewHolder holder, PayFeeHistoryVo item, int position) {
            TextView name = holder.getView(R.id.tv_name);
        }
    }
}

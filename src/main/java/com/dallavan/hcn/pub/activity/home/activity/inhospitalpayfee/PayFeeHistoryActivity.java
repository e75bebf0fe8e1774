/*
 * Shows one inpatient's payment history as a paged, pull-to-refresh list. onCreate reads the
 * hospital, family member and inpatient record from intent extras, fills the header from them and
 * starts the first request. Every later load goes through taskGetData, which runs GetDataTask off
 * the main thread. The shared pageNo drives paging: onRefresh resets it to 1, the load-more
 * listener increments it, and onPostExecute replaces the rows on page 1 but appends them on later
 * pages. Only the first returned history entry is used, for both the header and the payment rows.
 */
package com.dallavan.hcn.pub.activity.home.activity.inhospitalpayfee;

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
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.inhospitalpayfee.InHosPayFeeAdapter;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.InHosRecardVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PayFeeHistoryVo;
import com.dallavan.hcn.pub.activity.home.model.inhospayfee.PaymentRecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缴费记录
 *
 */
public class PayFeeHistoryActivity extends BaseRecyclerViewActivity {
    private RecyclerView recyclerview;
    private InHosPayFeeAdapter mInHosPayFeeAdapter;
    /**
     * Holds the most recently started request; each taskGetData call overwrites it with a new
     * task.
     */
    private GetDataTask task;
    /**
     * These three are read from intent extras in initData and feed both the header text and the
     * request parameters.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    private FamilyVo family;
    private InHosRecardVo mInHosRecardVo;
    private TextView tv_name, tv_hos_num;
    /**
     * Wraps the payment adapter so a LoadMoreView footer follows the rows; change notifications go
     * to this wrapper rather than to the inner adapter.
     */
    private LoadMoreWrapper mLoadMoreWrapper;
    /**
     * Footer whose state gates further paging: onPostExecute sets it to 3 when a page comes back
     * short or empty and to 1 when a full page arrives, and canLoad is checked before pageNo is
     * incremented.
     */
    private LoadMoreView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_feehis_ultra_recyclerview);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // initData must run before findView, because findView reads family and mInHosRecardVo to
        // fill the header.
        initData();
        findView();
        taskGetData();
    }

    private void initData() {
        // The keys "hos", "family" and "mInHosRecardVo" must match those the starting activity
        // puts; a missing extra leaves the field null.
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        mInHosRecardVo = (InHosRecardVo) getIntent().getSerializableExtra("mInHosRecardVo");
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onPostExecute replace the list instead of appending to it.
        pageNo = 1;
        taskGetData();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty both before findView creates the adapter and when the adapter has no rows.
        return mInHosPayFeeAdapter == null || mInHosPayFeeAdapter.isEmpty();

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("缴费记录");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }
        });
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_hos_num = (TextView) findViewById(R.id.tv_hos_num);
        initPtrFrameLayout();
        mInHosPayFeeAdapter = new InHosPayFeeAdapter();

        loadView = new LoadMoreView(baseContext);
        loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
            @Override
            public void onErrorListener() {
                // A retry from the footer reissues the current pageNo without incrementing it.
                taskGetData();
            }
        });

        mLoadMoreWrapper = new LoadMoreWrapper(mInHosPayFeeAdapter);
        mLoadMoreWrapper.setLoadMoreView(loadView);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageNo is bumped before the task starts because doInBackground reads it when
                // building the request.
                if (loadView.canLoad()) {
                    pageNo++;
                    taskGetData();
                }
            }
        });
        recyclerview.setAdapter(mLoadMoreWrapper);

        mInHosPayFeeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {

            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List list, int position) {
                return false;
            }

            @Override
            public void onItemViewClick(View view, ViewHolder holder, Object obj, int position, int subPos) {
                PaymentRecordBean item = (PaymentRecordBean) obj;
                // Only a tap on the row's mainView opens DepositActivity, and only for a record
                // whose payPrintStatus is the string "0"; other rows ignore the tap.
                if (view.getId() == R.id.mainView && "0".equals(item.getPayPrintStatus())) {
                    Intent intent = new Intent(baseContext, DepositActivity.class);
                    intent.putExtra("item", item);
                    startActivity(intent);
                }

            }
        });

        RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp0_6, R.dimen.dp15, R.dimen.dp0);

        // Initial header from the intent extras; setHeadView overwrites it with server values once
        // a non-empty page arrives.
        tv_name.setText("就诊人  " + StringUtil.notNull(family.personName));
        tv_hos_num.setText("住院号码  " + StringUtil.notNull(mInHosRecardVo.getInHospitalRecordCode()));
    }

    /**
     * Called with the first history entry of each non-empty response, so every later page rewrites
     * the same two header fields.
     */
    private void setHeadView(PayFeeHistoryVo mPayFeeHistoryVo) {
        tv_name.setText("就诊人  " + StringUtil.notNull(mPayFeeHistoryVo.getPatientName()));
        tv_hos_num.setText("住院号码  " + StringUtil.notNull(mPayFeeHistoryVo.getInHospitalRecordCode()));
    }

    private void taskGetData() {
        // A new task is created for each load because an AsyncTask instance can execute only once.
        task = new GetDataTask();
        task.execute();
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<PayFeeHistoryVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<PayFeeHistoryVo>> doInBackground(String... params) {
            List<Object> req = new ArrayList<>();
            Map<String, String> reqMap = new HashMap<>();
            ArrayList<PayFeeHistoryVo> mPayFeeHistoryList = new ArrayList<>();
            // orgId and the certificate fields are sent only when their source objects exist;
            // every key after this block is added unconditionally.
            if (pmSelectHospitalVo != null)
                reqMap.put("orgId", pmSelectHospitalVo.orgId);
            if (family != null) {
                reqMap.put("nationality", family.certificate.source);
                reqMap.put("certificateType", family.certificate.certificateType);
                reqMap.put("certificateNo", family.certificate.certificateNo);
            }
            // Fixed filters plus paging values sent as strings; for example, page 2 with a page
            // size of 10 goes out as "2" and "10".
            reqMap.put("status", "0");
            reqMap.put("queryType", "2");
            reqMap.put("pageNo", pageNo + "");
            reqMap.put("pageSize", pageSize + "");
            reqMap.put("patientName", family.personName);
            reqMap.put("inHospitalRecordNumber", mInHosRecardVo.getInHospitalRecordNumber());

            // The service takes its arguments as a positional list, here holding a single map.
            req.add(reqMap);
            // Calls listPaymentHistory on hcn.inpatientQueue and asks for a ResultModel whose list
            // holds PayFeeHistoryVo items.
            return HttpApi.parserArray(PayFeeHistoryVo.class, "*.jsonRequest", "hcn.inpatientQueue", "listPaymentHistory", req);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PayFeeHistoryVo>> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // A null model also raises a "请求失败" toast, while a statue other than 1 only stops the
            // refresh and shows the error view.
            if (model != null) {
                if (model.statue == 1) {
                    refreshComplete();
                    // A page counts as non-empty only when the first history entry exists and
                    // carries at least one payment record; later entries in model.list are never
                    // read.
                    if (model.list != null && model.list.size() > 0 && model.list.get(0).getPaymentRecord() != null && model.list.get(0).getPaymentRecord().size() > 0) {
                        viewHelper.restore();
                        setHeadView(model.list.get(0));
                        // With a pageSize of 10, for example, 7 records set state 3 and 10 records
                        // set state 1.
                        loadView.setState(model.list.get(0).getPaymentRecord().size() < pageSize ? 3 : 1);
                        if (pageNo == 1) {
                            mInHosPayFeeAdapter.setDatas(model.list.get(0).getPaymentRecord());
                        } else {
                            mInHosPayFeeAdapter.addDatas(model.list.get(0).getPaymentRecord());
                        }
                        // The wrapper is what the RecyclerView holds as its adapter, so it is the
                        // one notified.
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else if (pageNo > 1) {
                        // An empty later page ends loading and keeps the rows already shown.
                        loadView.setState(3);
                    } else {
                        // An empty first page clears the rows before the empty view is shown.
                        mInHosPayFeeAdapter.clear();
                        mLoadMoreWrapper.notifyDataSetChanged();
                        showEmptyView();

                    }
                } else {
                    refreshComplete();
                    showErrorView();
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

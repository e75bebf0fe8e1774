/*
 * Shows the fee detail of one family member for one year, as a header of totals above a list of
 * charged items. onCreate reads the type, year and family extras, and findView sets up the action
 * bar, the header views and the recycler view with its group adapter. getData then starts
 * GetDataTask, which sends mpiId, executionType and time to hcn.feeInquiry/getBedFee. On success
 * the task fills the header through setHeadView and hands the item details to the adapter;
 * otherwise it shows the empty or error view. Pull-to-refresh reruns the same task.
 */
package com.dallavan.hcn.pub.activity.home.activity.outdepartment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.outdepartment.OutHospitalDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.ItemDetailsBean;
import com.dallavan.hcn.pub.activity.home.model.outdepartment.OutHospitalDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutFeeHospitalDetailActivity extends BaseRecyclerViewActivity {
    //=3 时为门诊费用详情，否则为住院费用详情
    private int type;
    /**
     * Must be in the extras: doInBackground reads its mpiId without a null check.
     */
    private FamilyVo family;
    /**
     * Year string from the extras, sent unchanged as the "time" parameter.
     */
    private String currentYear;
    /**
     * Holds only the latest task, because each onRefresh replaces it, so onDestroy can cancel only
     * that one.
     */
    private GetDataTask task;
    private TextView tv_personname;
    private TextView tv_type, tv_invok, tv_hospital_name, tv_depart, tv_date;
    private TextView tv_all_date, tv_total, tv_pay_fee, tv_refund_fee;
    private RecyclerView recyclerView;
    private OutHospitalDetailGroupAdapter mOutHospitalDetailGroupAdapter;
    private LinearLayout loadLay;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_hospital_detail);
        // Defaults to 0 when the extra is absent, which falls into the inpatient branches of
        // findView and setHeadView.
        type = getIntent().getIntExtra("type", 0);
        currentYear = getIntent().getStringExtra("year");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // findView must run before getData, because onPostExecute writes into the views and the
        // adapter that it creates.
        findView();
        getData();
    }

    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        if (type == 3) {
            actionBar.setTitle("门诊费用详情");
        } else {
            actionBar.setTitle("住院费用详情");
        }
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

        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_invok = (TextView) findViewById(R.id.tv_invok);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_all_date = (TextView) findViewById(R.id.tv_all_date);
        tv_total = (TextView) findViewById(R.id.tv_total);
        tv_pay_fee = (TextView) findViewById(R.id.tv_pay_fee);
        tv_refund_fee = (TextView) findViewById(R.id.tv_refund_fee);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        mOutHospitalDetailGroupAdapter = new OutHospitalDetailGroupAdapter();
        mOutHospitalDetailGroupAdapter.setOnItemClickListener(mOutHospitalDetailGroupAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOutHospitalDetailGroupAdapter);

    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean isEmpty() {
        // Reports empty until findView has created the adapter.
        if (mOutHospitalDetailGroupAdapter != null) {
            return mOutHospitalDetailGroupAdapter.isEmpty();
        }
        return true;
    }

    /**
     * Only view clicks inside an item do anything; plain item clicks are ignored and long clicks
     * are not consumed.
     */
    MultiItemTypeAdapter.OnItemClickListener mOutHospitalDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ItemDetailsBean>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> list, int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> list, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, ItemDetailsBean itemDetailsBean, int position, int viewType) {
            // The expanded flag lives on the bean, so it survives rebinding; update(position)
            // redraws just that row.
            itemDetailsBean.isCheck = !itemDetailsBean.isCheck;
            mOutHospitalDetailGroupAdapter.update(position);
        }
    };

    /**
     * Fills the header from the response; StringUtil.notNull guards each text field, and the three
     * amounts get a "¥" prefix after NumUtil formatting.
     */
    private void setHeadView(OutHospitalDetailVo vo) {
        tv_personname.setText(StringUtil.notNull(vo.getPatientName()));
        tv_type.setText(StringUtil.notNull(vo.getMedicalInsuranceText()));
        tv_invok.setText("发票号" + StringUtil.notNull(vo.getInvoiceNumber()));
        tv_hospital_name.setText(StringUtil.notNull(vo.getHospitalName()));
        tv_depart.setText(StringUtil.notNull(vo.getDepartmentName()));
        // Keeps only the date part of the settlement time: the value is parsed as yyyy-MM-dd
        // HH:mm:ss and written back as yyyy-MM-dd.
        tv_date.setText("结算日期  " + StringUtil.notNull(DateUtil.formatDateStr(vo.getCostDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        // Only outpatient details (type 3) keep this line, and it shows the patient name; other
        // types hide it.
        if (type == 3) {
            tv_all_date.setText(StringUtil.notNull(vo.getPatientName()));
        } else {
            tv_all_date.setVisibility(View.GONE);
        }
        tv_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(vo.getCostAmount()).doubleValue()));
        tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(vo.getSelfPayAmount()).doubleValue()));
        tv_refund_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(vo.getReimburseAmount()).doubleValue()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so onPostExecute does not touch views of a destroyed
        // activity.
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Loads the detail off the main thread and moves the page into its loaded, empty or error
     * state.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHospitalDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalDetailVo> doInBackground(String... strings) {
            // The request body is a list holding one map with the three query parameters.
            final List<Object> requestData = new ArrayList<>();
            Map<String, Object> params = new HashMap<>();
            params.put("mpiId", family.mpiId);
            params.put("executionType", type + "");
            params.put("time", currentYear);
            requestData.add(params);
            return HttpApi.parserData(OutHospitalDetailVo.class, "*.jsonRequest", "hcn.feeInquiry", "getBedFee", requestData);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalDetailVo> outHospitalDetailVoResultModel) {
            super.onPostExecute(outHospitalDetailVoResultModel);
            closeLoadingDialog();
            // All three outcomes call refreshComplete. Status 1 is success, any other status is a
            // server-side failure, and a null result means the request itself failed.
            if (outHospitalDetailVoResultModel != null && outHospitalDetailVoResultModel.statue == 1) {
                refreshComplete();
                // Data counts as present only with at least one item detail; otherwise the header
                // is left unfilled and the empty view is shown.
                if (outHospitalDetailVoResultModel.data != null && outHospitalDetailVoResultModel.data.getItemDetails() != null && outHospitalDetailVoResultModel.data.getItemDetails().size() > 0) {
                    restoreView();
                    setHeadView(outHospitalDetailVoResultModel.data);
                    mOutHospitalDetailGroupAdapter.setDatas(outHospitalDetailVoResultModel.data.getItemDetails());
                } else {
                    showEmptyView();
                }
            } else if (outHospitalDetailVoResultModel != null && outHospitalDetailVoResultModel.statue != 1) {
                refreshComplete();
                showErrorView();
                return;
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

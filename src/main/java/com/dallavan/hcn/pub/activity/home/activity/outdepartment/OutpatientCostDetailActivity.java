/*
 * Shows the itemised breakdown of one cost record, with a header of patient, invoice, hospital,
 * department, settlement date and amounts above a list of item-detail groups. onCreate reads the
 * intent extras, binds the views in findView and then starts GetDataTask. The task sends
 * executionType, invoice number and hospital code to the hcn.feeInquiry getBedFee service. On
 * success with at least one item group, it fills the header through setHeadView and the adapter
 * through handleList. Tapping a group flips its isCheck flag, pull-to-refresh repeats the same
 * request, and onDestroy cancels the request still held in task.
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
import com.dallavan.hcn.pub.activity.home.model.outdepartment.CostListBean;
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

public class OutpatientCostDetailActivity extends BaseRecyclerViewActivity {
    /**
     * Record picked on the previous screen, passed as the "item" extra; its invoice number and
     * hospital code are the only keys of the detail request, so it must be present before getData
     * runs.
     */
    private CostListBean costListBean;
    private String currentYear;
    private FamilyVo family;
    /**
     * Taken from the "type" extra with a default of 0; 3 selects the outpatient title and any
     * other value the inpatient one, and the same number is sent as executionType.
     */
    private int type;
    private TextView tv_personname;
    private TextView tv_type;
    private TextView tv_invok;
    private TextView tv_hospital_name;
    private TextView tv_depart;
    private TextView tv_date;
    private TextView tv_all_date;
    private TextView tv_total;
    private TextView tv_pay_fee;
    private TextView tv_refund_fee;
    private RecyclerView recyclerView;
    private OutHospitalDetailGroupAdapter mOutHospitalDetailGroupAdapter;
    private LinearLayout loadLay;
    private GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outpatient_cost_detail);
        // The extras are read before findView and getData because findView picks the title from
        // type and the background task reads type and costListBean.
        type = getIntent().getIntExtra("type",0);
        currentYear = getIntent().getStringExtra("year");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        costListBean = (CostListBean) getIntent().getSerializableExtra("item");
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        findView();
        getData();
    }

    /**
     * Each call overwrites task with a fresh GetDataTask, so onDestroy can cancel only the most
     * recent request.
     */
    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        // The title depends only on type, so a caller that leaves out the "type" extra (value 0)
        // gets the inpatient title.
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
        // The divider and layout manager are configured before the adapter is attached, so the
        // first data set is drawn with them.
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.divider2bg, R.dimen.dp0_6, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOutHospitalDetailGroupAdapter);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean isEmpty() {
        // Also reports empty before findView has created the adapter, not only when the adapter
        // holds no groups.
        return mOutHospitalDetailGroupAdapter == null || mOutHospitalDetailGroupAdapter.isEmpty();
    }

    MultiItemTypeAdapter.OnItemClickListener mOutHospitalDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<ItemDetailsBean>() {

        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> mDatas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<ItemDetailsBean> mDatas, int position) {
            return false;
        }

        // The flag is changed on the bean itself and only this position is redrawn, so every other
        // group keeps its current isCheck state.
        @Override
        public void onItemViewClick(View view, ViewHolder holder, ItemDetailsBean data, int position, int viewType) {
            data.isCheck = !data.isCheck;
            mOutHospitalDetailGroupAdapter.update(position);
        }

    };

    /**
     * Marks the first group as checked so it starts selected. The list must be non-empty, or
     * get(0) throws; onPostExecute calls this only after checking size() > 0.
     */
    private List<ItemDetailsBean> handleList(List<ItemDetailsBean> list) {
        list.get(0).isCheck = true;
        return list;
    }

    private void setHeadView(OutHospitalDetailVo data) {
        tv_personname.setText(StringUtil.notNull(data.getPatientName()));
        tv_type.setText(StringUtil.notNull(data.getMedicalInsuranceText()));
        // Invoice status "1" appends a not-printed note after the invoice number; any other
        // status, including null, shows the number alone.
        if ("1".equals(data.getInvoiceStatus())) {
            tv_invok.setText("发票号" + StringUtil.notNull(data.getInvoiceNumber()) + "(发票未打印)");
        } else {
            tv_invok.setText("发票号" + StringUtil.notNull(data.getInvoiceNumber()));
        }
        tv_hospital_name.setText(StringUtil.notNull(data.getHospitalName()));
        tv_depart.setText(StringUtil.notNull(data.getDepartmentName()));
        // costDate is parsed with the full date-time pattern and re-emitted as year-month-day
        // only, dropping the time part.
        tv_date.setText("结算日期  " + StringUtil.notNull(DateUtil.formatDateStr(data.getCostDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")));
        if (type == 3) {
            tv_all_date.setVisibility(View.GONE);
        } else {
            tv_all_date.setVisibility(View.GONE);
        }
        // Amounts arrive as strings and are parsed with Double.valueOf. Paid is cost minus
        // reimbursement: cost "120.5" and reimbursement "20.5" show 100.0 through NumUtil. With no
        // reimbursement, the whole cost counts as paid and the refund shows 0.00.
        tv_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getCostAmount())));
        if (data.getReimburseAmount() == null) {
            tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getCostAmount())));
            tv_refund_fee.setText("¥ 0.00");
        } else {
            tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getCostAmount()) - Double.valueOf(data.getReimburseAmount())));
            tv_refund_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getReimburseAmount())));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending request is handed to AsyncTaskUtil for cancellation when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHospitalDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens here and is closed first thing in onPostExecute, whatever
            // the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalDetailVo> doInBackground(String... params) {
            List<Object> params_List = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // The request body is one map inside a list; patientCode is sent empty, so the record
            // is identified by executionType, invoice number and hospital code.
            map.put("executionType", type+"");
            map.put("invoiceNumber",costListBean.getInvoiceNumber());
            map.put("hospitalCode",costListBean.getHospitalCode());
            map.put("patientCode","");
            params_List.add(map);
            return HttpApi.parserData(OutHospitalDetailVo.class, "*.jsonRequest", "hcn.feeInquiry", "getBedFee", params_List);
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result means nothing was parsed and adds a toast to the error view. A statue
            // other than 1 shows the error view only. Every branch calls refreshComplete so the
            // pull-to-refresh indicator stops.
            if (result != null) {
                if (result.statue == 1) {
                    refreshComplete();
                    if (result.data != null && result.data.getItemDetails() != null && result.data.getItemDetails().size() > 0) {
                        // restoreView runs before the data is filled in, so an earlier empty or
                        // error view is replaced by the content.
                        restoreView();
                        setHeadView(result.data);
                        mOutHospitalDetailGroupAdapter.setDatas(handleList(result.data.getItemDetails()));
                    } else {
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

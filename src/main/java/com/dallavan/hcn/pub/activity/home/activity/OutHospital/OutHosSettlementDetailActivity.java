/*
 * Discharge cost detail screen: it loads one inpatient stay's costs through the
 * hospitalAppointmentService getDischargeCostDetail call and shows a header with patient details
 * and totals above a list of cost groups. onCreate reads the record number, hospital and family
 * member from the intent before starting the load, because the background task reads them.
 * GetDataTask runs the request off the main thread and, back on it, picks the content, empty or
 * error view. onRefresh repeats the same load. Tapping a group's child view flips its checked flag
 * and redraws that row.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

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
import com.dallavan.hcn.pub.activity.home.adpter.outhosselement.OutHospitalSelementDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.outHospital.MainCostListBean;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutHospitalSelementDetailVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出院结算费用详情
 *
 */
public class OutHosSettlementDetailActivity extends BaseRecyclerViewActivity {

    private TextView tv_personname, tv_sex, tv_age, tv_inhos_num, tv_depart,
            tv_date, tv_all_date;
    private TextView tv_total, tv_pay_fee, tv_refund_fee;
    private OutHospitalSelementDetailGroupAdapter mOutHospitalDetailGroupAdapter;
    private RecyclerView recyclerView;
    private LinearLayout loadLay;
    /**
     * Selected hospital; its orgId is sent as hospitalCode.
     */
    private PMSelectHospitalVo pmSelectHospitalVo;
    /**
     * Family member whose certificate type and number identify the patient in the request.
     */
    private FamilyVo family;
    private String inHospitalRecordNumber;
    private String currentYear;
    /**
     * Most recently started load; each refresh replaces it, so onDestroy cancels only this one.
     */
    private GetDataTask task;

    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_hos_settlement_detail);
        inHospitalRecordNumber = getIntent().getStringExtra("inHospitalRecordNumber");
        pmSelectHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        findView();
        // Loading starts only after findView, because onPostExecute writes into the views and the
        // adapter that findView creates.
        getData();
    }

    private void getData() {
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("出院费用详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                OutHosSettlementDetailActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }
        });
        tv_personname = (TextView) findViewById(R.id.tv_personname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_inhos_num = (TextView) findViewById(R.id.tv_inhos_num);
        tv_depart = (TextView) findViewById(R.id.tv_depart);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_all_date = (TextView) findViewById(R.id.tv_all_date);
        tv_total = (TextView) findViewById(R.id.tv_total_fee);
        tv_pay_fee = (TextView) findViewById(R.id.tv_zfje_fee);
        tv_refund_fee = (TextView) findViewById(R.id.tv_ybbx_fee);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        mOutHospitalDetailGroupAdapter = new OutHospitalSelementDetailGroupAdapter();
        mOutHospitalDetailGroupAdapter.setOnItemClickListener(mOutHospitalDetailGroupAdapterListener);
        //设置linearLayoutManager
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mOutHospitalDetailGroupAdapter);
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public boolean isEmpty() {
        // Returns true rather than throwing when findView has not yet created the adapter.
        return mOutHospitalDetailGroupAdapter == null || mOutHospitalDetailGroupAdapter.isEmpty();
    }

    /**
     * Called only when the response carries a non-empty cost list. The three cost strings are
     * parsed with Double.valueOf and shown through NumUtil with a ¥ prefix.
     */
    private void setHeadView(OutHospitalSelementDetailVo vo) {
        tv_personname.setText(StringUtil.notNull(vo.getPatientName()));
        tv_sex.setText(StringUtil.notNull(vo.getSexText()));
        tv_age.setText(StringUtil.notNull(vo.getPatientAge() + "岁"));
        tv_inhos_num.setText("住院号码" + StringUtil.notNull(vo.getInHospitalRecordCode()));
        tv_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(vo.getTotalCost())));
        tv_pay_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(vo.getOwnExpenseCost())));
        tv_refund_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(vo.getMedicalExpensesCost())));
    }

    MultiItemTypeAdapter.OnItemClickListener<MainCostListBean> mOutHospitalDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<MainCostListBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<MainCostListBean> datas, final int position) {

        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<MainCostListBean> datas, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, MainCostListBean data, int position, int childPosition) {
            // Flips the tapped group's checked flag in place and rebinds just that position rather
            // than the whole list.
            data.isCheck = !data.isCheck;
            mOutHospitalDetailGroupAdapter.update(position);
        }
    };

    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHospitalSelementDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the request; every branch of onPostExecute closes
            // it.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHospitalSelementDetailVo> doInBackground(String... params) {
            // The request arguments are a one-element list holding a single map of hospital code,
            // certificate type, certificate number and inpatient record number.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("hospitalCode", pmSelectHospitalVo.orgId);
            map.put("patientIdentityCardType", family.certificate.certificateType);
            map.put("patientIdentityCardNumber", family.certificate.certificateNo);
            map.put("inHospitalRecordNumber", inHospitalRecordNumber);
            list.add(map);
            // parserData returns the parsed reply directly, so the blocking request stays on this
            // background thread.
            ResultModel<OutHospitalSelementDetailVo> result = HttpApi.parserData(OutHospitalSelementDetailVo.class,
                    "*.jsonRequest", "hcn.hospitalAppointmentService", "getDischargeCostDetail", list);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<OutHospitalSelementDetailVo> model) {
            super.onPostExecute(model);
            closeLoadingDialog();
            // Three outcomes: a null model shows the error view and a request-failed toast; statue
            // 1 shows the content or the empty view; any other statue only toasts the server
            // message.
            if (null != model) {
                if (model.statue == 1) {
                    refreshComplete();
                    // Content needs both data and a non-empty main cost list; data without cost
                    // groups shows the empty view and no header.
                    if (model.data != null
                            && model.data.getMainCostList() != null
                            && model.data.getMainCostList().size() > 0) {
                        restoreView();
                        setHeadView(model.data);
                        mOutHospitalDetailGroupAdapter.setDatas(model.data.getMainCostList());
                    } else {
                        showEmptyView();
                    }
                } else {
                    showToast(model.message);
                }
            } else {
                refreshComplete();
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

}

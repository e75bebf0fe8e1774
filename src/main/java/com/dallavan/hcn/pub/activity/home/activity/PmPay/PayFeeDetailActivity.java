/*
 * Shows the fee detail for one paid invoice. onCreate reads the objects passed as the Intent
 * extras Key1, Key2, hos and family, binds the views, and starts PMPayDetailTask, which sends
 * their identifiers to the fee-detail service. When the result arrives, the record groups go into
 * the recycler adapter and setHeaderAndBottomDetail fills the header and bottom sections from the
 * response, the date and the pay status of the Key1 object. Tapping a view inside a group flips
 * that group's isCheck flag and refreshes only that row, and onDestroy cancels the task.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.adpter.pay.paydetail.PayedDetailGroupAdapter;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedDetailMianVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedInvoiceListBeanVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PayedMianVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.RecordBean;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayFeeDetailActivity extends XBaseActivity {

    private RoundImageView iv_head;
    private TextView tv_user_name;
    private TextView tv_pay_status;
    private TextView tv_back;
    private TextView tv_status;
    private TextView tv1;
    private TextView tv_total_money;
    private TextView tv2;
    private TextView tv_own_pay_fee;
    private RecyclerView recyclerView;
    private TextView invoice_num;
    private TextView tv_pay_time;
    private TextView tv_pay_type;
    private TextView tv_pay_ls_num;
    private View divider;
    private TextView tv_pay_back_time;
    private LinearLayout ll_pay_date;
    private TextView tv_pay_back_num;
    private LinearLayout ll_pay_back;
    private LinearLayout loadLay;
    private LinearLayout ll_bottom;
    private PayedDetailGroupAdapter mPayedDetailGroupAdapter;
    private PayedInvoiceListBeanVo mPayedInvoiceListBeanVo;
    private PayedMianVo mPayedMianVo;
    private PMSelectHospitalVo orgVo;
    private FamilyVo family;
    /**
     * Kept as a field so onDestroy can cancel the request that getData started.
     */
    private PMPayDetailTask mPMPayDetailTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee_detail);
        // Key1 and Key2 must be present: their getters are called without null checks when the
        // request is built and when the pay time is shown.
        mPayedInvoiceListBeanVo = (PayedInvoiceListBeanVo) getIntent().getSerializableExtra("Key1");
        mPayedMianVo = (PayedMianVo) getIntent().getSerializableExtra("Key2");
        // hos and family are optional; when either is absent, doInBackground leaves orgId or mpiId
        // out of the request map.
        orgVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        StatusBarUtil.setRootViewFitsSystemWindows(PayFeeDetailActivity.this, false);
        StatusBarUtil.setStatusBarColor(PayFeeDetailActivity.this, getResources().getColor(R.color.transparent));
        // initView must run before getData, because onPostExecute writes into these views and into
        // the adapter created there.
        initView();
        setOnClick();
        getData();
    }

    private void setOnClick() {
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        mPMPayDetailTask = new PMPayDetailTask();
        mPMPayDetailTask.execute();
    }

    /**
     * The base class requires findView; this screen binds its views in initView instead.
     */
    @Override
    public void findView() {

    }

    private void initView() {
        iv_head = (RoundImageView) findViewById(R.id.iv_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv_own_pay_fee = (TextView) findViewById(R.id.tv_own_pay_fee);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        invoice_num = (TextView) findViewById(R.id.invoice_num);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_pay_ls_num = (TextView) findViewById(R.id.tv_pay_ls_num);
        divider = findViewById(R.id.divider);
        tv_pay_back_time = (TextView) findViewById(R.id.tv_pay_back_time);
        ll_pay_date = (LinearLayout) findViewById(R.id.ll_pay_date);
        tv_pay_back_num = (TextView) findViewById(R.id.tv_pay_back_num);
        ll_pay_back = (LinearLayout) findViewById(R.id.ll_pay_back);
        loadLay = (LinearLayout) findViewById(R.id.loadLay);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

        // The listener is attached before any data arrives, so rows added later by setDatas
        // respond to taps at once.
        mPayedDetailGroupAdapter = new PayedDetailGroupAdapter();
        mPayedDetailGroupAdapter.setOnItemClickListener(mPayedDetailGroupAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg,
                R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mPayedDetailGroupAdapter);
    }

    private void setHeaderAndBottomDetail(PayedDetailMianVo data) {
        // Each field missing from the response shows an empty name or the "无" text given as the
        // second argument to StringUtil.notNull.
        tv_user_name.setText(StringUtil.notNull(data.getUserName()));
        // The avatar value is appended to a fixed upload path, so the response must carry a
        // relative file name, not a full URL.
        BitmapUtil.showNetWorkImage(baseContext, iv_head, "http://hcn-portal.example/hcn-web/upload/" + data
                .getAvatar(), R.drawable.avatar_none);
        tv_status.setText(StringUtil.notNull(data.insuranceType, "无"));
        // The insurance label is hidden when there is no insurance type, rather than showing the
        // "无" fallback set on the line above.
        if (StringUtil.isEmpty(data.insuranceType)) {
            tv_status.setVisibility(View.GONE);
        }
        // Both amounts pass through NumUtil.numberFormatString and get the "￥" prefix.
        tv_own_pay_fee.setText("￥" + NumUtil.numberFormatString(data.payAmount));
        tv_total_money.setText("￥" + NumUtil.numberFormatString(data.dec));
        invoice_num.setText(StringUtil.notNull(data.getInvoiceNumber(), "无"));
        // The pay time comes from the Key1 object passed in, not from the fee-detail response.
        tv_pay_time.setText(StringUtil.notNull(mPayedInvoiceListBeanVo.getCostdate(), "无"));
        tv_pay_type.setText(StringUtil.notNull(data.payType, "无"));
        tv_pay_ls_num.setText(StringUtil.notNull(data.agtOrderNumber, "无"));

        // payStatus: "1" refunded, "0" paid, anything else unknown
        if (mPayedInvoiceListBeanVo != null && !StringUtil.isEmpty(mPayedInvoiceListBeanVo.getPayStatus())) {
            // Reached only with a non-empty status; otherwise the status label, the divider and
            // the refund rows keep their layout defaults.
            if (mPayedInvoiceListBeanVo.getPayStatus().equals("1")) {
                // In the refund case the refund date and number rows stay visible and are filled
                // from the response.
                tv_pay_status.setText("已退款");
                tv_pay_back_time.setText(StringUtil.notNull(data.refundTime, "无"));
                tv_pay_back_num.setText(StringUtil.notNull(data.refundNumber, "无"));
            } else if (mPayedInvoiceListBeanVo.getPayStatus().equals("0")){
                tv_pay_status.setText("已支付");
                // In the paid case and the unknown case the divider is shown and both refund rows
                // are hidden, since there is no refund to describe.
                divider.setVisibility(View.VISIBLE);
                ll_pay_date.setVisibility(View.GONE);
                ll_pay_back.setVisibility(View.GONE);
            } else {
                tv_pay_status.setText("未知");
                divider.setVisibility(View.VISIBLE );
                ll_pay_date.setVisibility(View.GONE);
                ll_pay_back.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An inner, non-static task, so it can reach the activity's fields and views from
     * onPostExecute.
     */
    class PMPayDetailTask extends AsyncTask<Void, Void, ResultModel<PayedDetailMianVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PayedDetailMianVo> doInBackground(Void... params) {
            // The service takes a positional argument list, and here it holds a single map of
            // named parameters.
            List<Object> list = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            if (family != null) {
                map.put("mpiId", family.mpiId);
            }
            if (orgVo != null) {
                map.put("orgId", orgVo.orgId);
            }
            // outpatientType is always 1 here, while the patient and invoice codes come from the
            // Key2 and Key1 objects.
            map.put("outpatientType", 1);
            map.put("patientCode", mPayedMianVo.getPatientCode());
            map.put("invoiceNumber", mPayedInvoiceListBeanVo.getInvoiceNumber());
            list.add(map);
            // The remote call is made on the background thread, and parserData turns the reply
            // into a ResultModel holding a PayedDetailMianVo.
            return HttpApi.parserData(PayedDetailMianVo.class, "*.jsonRequest",
                    "hcn.diagnosisPayTrade", "getFeeDetail",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<PayedDetailMianVo> result) {

            closeLoadingDialog();
            // Only statue 1 is handled as success; any other value shows the server's message as a
            // toast and leaves the screen empty.
            if (result.statue == 1) {
                if (result.data != null) {
                    PayedDetailMianVo data = result.data;
                    // A null or empty record list leaves the adapter with its initial empty data,
                    // but the header and bottom are still filled.
                    if (data.record != null && data.record.size() > 0) {
                        mPayedDetailGroupAdapter.setDatas(data.record);
                    }
                    setHeaderAndBottomDetail(data);
                } else {
                    // With no data, the empty view is shown and the bottom section is hidden; the
                    // header keeps its layout defaults.
                    showEmptyView();
                    ll_bottom.setVisibility(View.GONE);
                }
            } else {
                showToast(result.message);
            }
        }
    }

    /**
     * Taps on a whole row and long presses do nothing; only a click on a view inside a row is
     * handled.
     */
    MultiItemTypeAdapter.OnItemClickListener<RecordBean> mPayedDetailGroupAdapterListener
            = new MultiItemTypeAdapter.OnItemClickListener<RecordBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<RecordBean> datas, int position) {
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<RecordBean> datas, int position) {
            return false;
        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, RecordBean t, int position, int resId) {
            // Flips isCheck on the tapped group, and update(position) redraws just that row
            // instead of the whole list.
            t.isCheck = !t.isCheck;
            mPayedDetailGroupAdapter.update(position);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The detail task is cancelled when the screen closes, so its result is not applied to a
        // destroyed activity.
        AsyncTaskUtil.cancelTask(mPMPayDetailTask);
    }
}

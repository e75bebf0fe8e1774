/*
 * Shows the detail of one paid or refunded cloud payment. onCreate reads the list entry, the main
 * record, the hospital and the family member from the intent extras, binds the views and starts
 * PMPayDetailTask. That task requests the fee detail in the background and, on the UI thread,
 * fills the grouped fee list and the header and bottom fields through setHeaderAndBottomDetail.
 * Tapping a fee group toggles its isCheck flag and refreshes that entry, and onDestroy cancels the
 * task.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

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

/*
    云缴费详情
 */
public class CloudPayFeeDetailActivity extends XBaseActivity {
    private LinearLayout ll_pay_back;
    private LinearLayout ll_pay_date;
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
    private TextView tv_pay_back_num;

    private PayedDetailGroupAdapter mPayedDetailGroupAdapter;
    private PMSelectHospitalVo orgVo;
    private FamilyVo family;
    private LinearLayout loadLay;
    private LinearLayout ll_bottom;
    private TextView tv_pay_status;
    private RoundImageView iv_head;
    private TextView tv_user_name;
    private PMPayDetailTask mPMPayDetailTask;
    private PayedInvoiceListBeanVo mPayedInvoiceListBeanVo;
    private PayedMianVo mPayedMianVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fee_detail);
        // The "Key1" and "Key2" extras must be present, because doInBackground calls getters on
        // both without a null check, while "hos" and "family" may be absent.
        mPayedInvoiceListBeanVo = (PayedInvoiceListBeanVo) getIntent().getSerializableExtra("Key1");
        mPayedMianVo = (PayedMianVo) getIntent().getSerializableExtra("Key2");
        orgVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.transparent));
        // Views must be bound before getData runs, since the task's onPostExecute writes to these
        // views and to the adapter.
        initView();
        setOnClick();
        getData();

    }

    private void setOnClick() {
        // The back text acts as the back button and just closes this screen.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        // The task is kept in a field so onDestroy can hand it to AsyncTaskUtil.cancelTask.
        mPMPayDetailTask = new PMPayDetailTask();
        mPMPayDetailTask.execute();
    }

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
        mPayedDetailGroupAdapter = new PayedDetailGroupAdapter();
        // The listener field is initialised with the instance, before onCreate runs, so it is
        // already non-null here.
        mPayedDetailGroupAdapter.setOnItemClickListener(mPayedDetailGroupAdapterListener);
        RecyclerViewUtil.initLinearV(baseContext, recyclerView, R.color.bg, R.dimen.dp15, R.dimen.dp0, R.dimen.dp0);
        recyclerView.setAdapter(mPayedDetailGroupAdapter);
    }

    /**
     * The request runs off the UI thread. onPreExecute and onPostExecute run on the UI thread and
     * bracket it with the loading dialog.
     */
    class PMPayDetailTask extends AsyncTask<Void, Void, ResultModel<PayedDetailMianVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PayedDetailMianVo> doInBackground(Void... params) {
            // The service takes a one-element argument list holding a single parameter map.
            List<Object> objects = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            // mpiId and orgId are left out of the map entirely when their extras are missing. For
            // example, with no family extra, the map holds only orgId, outpatientType, orderId,
            // patientCode and invoiceNumber.
            if (family != null) {
                map.put("mpiId", family.mpiId);
            }
            if (orgVo != null) {
                map.put("orgId", orgVo.orgId);
            }
            // outpatientType is always sent as the fixed value 2.
            map.put("outpatientType", 2);
            // orderId : 订单号
            // invoiceNumber : 发票号
            map.put("orderId", mPayedInvoiceListBeanVo.getOrderId());
            // patientCode : 患者编码
            map.put("patientCode", mPayedMianVo.getPatientCode());
            map.put("invoiceNumber", mPayedInvoiceListBeanVo.getInvoiceNumber());
            objects.add(map);
            return HttpApi.parserData(PayedDetailMianVo.class, "*.jsonRequest", "hcn.diagnosisPayTrade", "getFeeDetail", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<PayedDetailMianVo> result) {
            // The dialog is closed before any branch, so it goes away on success, on an empty
            // result and on failure alike.
            closeLoadingDialog();
            // A statue of 1 is treated as success. Any other value only shows the server's
            // message, and the screen keeps its initial layout.
            if (result.statue == 1) {
                if (result.data != null) {
                    PayedDetailMianVo data = result.data;
                    // A null or empty record list leaves the adapter untouched, so the header and
                    // bottom still get filled with no fee groups shown.
                    if (data.record != null && data.record.size() > 0) {
                        mPayedDetailGroupAdapter.setDatas(data.record);
                    }

                    /**
                     * 头部以及底部数据填充
                     */
                    setHeaderAndBottomDetail(data);
                } else {
                    // A successful call with no data shows the empty view and hides the bottom
                    // block.
                    showEmptyView();
                    ll_bottom.setVisibility(View.GONE);
                }
            } else {
                showToast(result.message);
            }

        }
    }

    private void setHeaderAndBottomDetail(PayedDetailMianVo data) {
        // 头
        tv_user_name.setText(StringUtil.notNull(data.getUserName()));
        BitmapUtil.showNetWorkImage(baseContext, iv_head, "http://upload-host.example/hcn-web/upload/" + data.getAvatar(), R.drawable.avatar_none);
        tv_status.setText(StringUtil.notNull(data.insuranceType, "无"));

        if (StringUtil.isEmpty(data.insuranceType)) {
            tv_status.setVisibility(View.GONE);
        }

        //  底
        tv_own_pay_fee.setText("￥" + NumUtil.numberFormatString(data.payAmount));
        tv_total_money.setText("￥" + NumUtil.numberFormatString(data.dec));
        invoice_num.setText(StringUtil.notNull(data.getInvoiceNumber(), "无"));
        // The payment time comes from the list entry passed in, not from the detail response.
        tv_pay_time.setText(StringUtil.notNull(mPayedInvoiceListBeanVo.getCostdate(), "无"));
        tv_pay_type.setText(StringUtil.notNull(data.payType, "无"));

        tv_pay_ls_num.setText(StringUtil.notNull(data.agtOrderNumber, "无"));

        // payStatus - 支付状态; 0 - 已支付  1 - 已退款
        if (mPayedInvoiceListBeanVo != null && !StringUtil.isEmpty(mPayedInvoiceListBeanVo.getPayStatus())) {
            // The refunded case ("1") fills the refund time and refund number and leaves the
            // visibility of ll_pay_date and ll_pay_back as the layout sets it.
            if (mPayedInvoiceListBeanVo.getPayStatus().equals("1")) {
                tv_pay_status.setText("已退款");
                tv_pay_back_time.setText(StringUtil.notNull(data.refundTime, "无"));
                tv_pay_back_num.setText(StringUtil.notNull(data.refundNumber, "无"));
            } else if (mPayedInvoiceListBeanVo.getPayStatus().equals("0")) {
                tv_pay_status.setText("已支付");
                divider.setVisibility(View.VISIBLE);
                ll_pay_date.setVisibility(View.GONE);
                ll_pay_back.setVisibility(View.GONE);
            } else {
                tv_pay_status.setText("未知");
                divider.setVisibility(View.VISIBLE);
                ll_pay_date.setVisibility(View.GONE);
                ll_pay_back.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops the running request once the activity's views are gone.
        AsyncTaskUtil.cancelTask(mPMPayDetailTask);
    }

    /**
     * recyclerView中每个item的点击事件
     */
    MultiItemTypeAdapter.OnItemClickListener mPayedDetailGroupAdapterListener = new MultiItemTypeAdapter.OnItemClickListener<RecordBean>() {
        @Override
        public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<RecordBean> strings, int position) {

        }

        @Override
        public void onItemViewClick(View view, ViewHolder holder, RecordBean recordBean, int index, int position) {
            // Flipping isCheck and then calling update(index) redraws only the tapped group. The
            // flag lives on the RecordBean, so it survives rebinding of that row.
            recordBean.isCheck = !recordBean.isCheck;
            mPayedDetailGroupAdapter.update(index);
        }

        @Override
        public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<RecordBean> strings, int position) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    };
}

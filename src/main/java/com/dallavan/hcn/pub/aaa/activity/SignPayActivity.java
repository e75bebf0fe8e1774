/*
 * Payment confirmation for a signing order. The SignResultBean from the "vo" extra is turned into
 * PMFeeVo fee records and shown as totals plus a countdown, and the organisation's pay types are
 * requested through the base class. Tapping a payment row toggles payType and keeps the three
 * checkboxes exclusive. The pay button builds a PMOrderVo and sends it with CreateOrderTask. That
 * task's result goes to the HPay SDK for "6-" codes, to the base class pay otherwise, or straight
 * to dealResult when the amount is zero. dealResult then opens the failure or success screen.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignResultActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMOrderVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SignPayActivity extends BasePayActivity implements View.OnClickListener {
    /**
     * Null when the "vo" extra is absent. setData and setPay check for that, but getOrderInfo and
     * dealResult dereference it directly.
     */
    protected SignResultBean mSignResultBean;
    TextView tv_serviceTotaoFee, tv_serviceCount;
    TextView tvTotalPrice;
    private Button btn_pay;
    private LinearLayout lay_package;
    private LinearLayout ll_view;
    TextView btnSubmit;
    private RelativeLayout rl_yinlian, rl_alipay, rl_weixin, rl_paytype;
    private CheckBox cb_alipay, cb_weixin, cb_yinlian;
    public String payType = "";
    /**
     * The default stays only when there is no bean, since setData replaces it with totalFee. The
     * pay button parses it as a double.
     */
    protected String totalPrice = "0.01";
    ImageView imgAlipayCheckState;
    private TextView tvTimes;
    LayoutInflater mLayoutInflater;
    /**
     * Filled once in getIntentData and sent unchanged as the order's feeRecords.
     */
    private List<PMFeeVo> feeList = new ArrayList<>();
    private ConsultationBean mDoctorInfo;
    /**
     * Holds the active countdown; startCountdown cancels the previous one before replacing it.
     */
    protected CountDownRunnable runnable;
    private TextView tv_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_pay);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Created before getIntentData, which writes totalFee into it. tradeType and optType are
        // set on the base class here, while getOrderInfo writes "05" into the order directly.
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        tradeType = "05";
        optType = "2";
        // Order matters. Intent data is read first, then views are bound, then setData writes them
        // and may start the countdown, which needs tvTimes and btn_pay. initIDListener binds the
        // payment rows used by onClick and showPayType, and only then does setPay request the pay
        // types.
        getIntentData();

        findView();

        setData();
        initIDListener();
        setPay();
    }

    /**
     * Draws the first tick at once through setUpTimes, which already decrements remainTime. The
     * runnable is scheduled one second later only if time remained.
     */
    public void startCountdown(SignResultBean model) {
        if (model != null && model.remainTime != null) {
            if (runnable != null) {
                runnable.cancel();
            }
            boolean shouldStart = setUpTimes(model.getRemainTimes(), model);
            tvTimes.setVisibility(View.VISIBLE);
            if (!shouldStart) {
                return;
            }
            runnable = new CountDownRunnable(model);
            tvTimes.postDelayed(runnable, 1000);
        }
    }

    /**
     * 设置时间
     **/
    public boolean setUpTimes(long remainTimes, SignResultBean model) {
        // remainTimes is in seconds. For 3725: hour = 1, minute = 3725 % 3600 / 60 = 2, second =
        // 5, and the hour part appears only when hour > 0. The bean then holds 3724 for the next
        // tick. At zero or below it shows the cancelled text, hides the pay button and returns
        // false, which stops the loop.
        if (remainTimes > 0) {
            tvTimes.setVisibility(View.VISIBLE);
            long hour = remainTimes / 3600;
            long minute = remainTimes % 3600 / 60;
            long second = remainTimes % 60;
            if (hour > 0)
                tvTimes.setText("请在" + hour + "小时" + minute + "分" + second + "秒内完成支付，超时订单自动取消");
            else
                tvTimes.setText("请在" + minute + "分" + second + "秒内完成支付，超时订单自动取消");
            model.remainTime = remainTimes - 1;
            return true;
        } else {
            tvTimes.setText("订单超时已自动取消");
            btn_pay.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Only the rows get this activity as a click listener; the checkboxes are just set checked or
     * unchecked from onClick.
     */
    private void initIDListener() {
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_alipay.setOnClickListener(this);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_weixin.setOnClickListener(this);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_yinlian.setOnClickListener(this);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_yinlian = (CheckBox) findViewById(R.id.cb_yinlian);
    }

    public void getIntentData() {
        final Intent i = getIntent();
        // 签约页面
        mSignResultBean = (SignResultBean) i.getSerializableExtra("vo");
        if (mSignResultBean != null) {
            pmPreSettlementResultVo.totalFee = String.valueOf(mSignResultBean.totalFee);
        }
        // 签约订单中的家医费用
        if (mSignResultBean != null && mSignResultBean.pcnApplyPack != null && mSignResultBean.pcnApplyPack.size() > 0) {
            for (ServicePackageBean pack : mSignResultBean.pcnApplyPack) {
                PMFeeVo vo = new PMFeeVo();
                // Each id is turned into a string and parsed with Integer.valueOf, so a
                // non-numeric or out-of-range value throws NumberFormatException. These
                // family-doctor entries set serviceName, while the special-service entries below
                // set spServiceId and spServiceName instead.
                vo.applyId = Integer.valueOf("" + pack.applyId);
                vo.aserviceId = Integer.valueOf("" + pack.aserviceId);
                vo.price = Double.valueOf(pack.price);
                vo.serviceId = Integer.valueOf(pack.serviceId + "");
                vo.serviceName = pack.serviceName;
                vo.tenantId = pack.tenantId;
                feeList.add(vo);
            }
        }

        // 签约订单中的包服务费用
        if (mSignResultBean != null && mSignResultBean.specialServiceList != null && mSignResultBean.specialServiceList.size() > 0) {
            for (ServicePackageBean pack : mSignResultBean.specialServiceList) {
                PMFeeVo vo = new PMFeeVo();
                vo.applyId = Integer.valueOf(pack.applyId + "");
                vo.aserviceId = Integer.valueOf(pack.aserviceId + "");
                vo.price = Double.valueOf(pack.price);
                vo.serviceId = Integer.valueOf(pack.serviceId + "");
                vo.spServiceId = pack.getSpServiceId();
                vo.spServiceName = pack.spServiceName;
                vo.tenantId = pack.tenantId;
                feeList.add(vo);
            }
        }

    }

    @Override
    public void findView() {
        initActionBar();
        tv_serviceTotaoFee = (TextView) findViewById(R.id.tv_serviceTotaoFee);
        tv_serviceCount = (TextView) findViewById(R.id.tv_serviceCount);
        tvTotalPrice = (TextView) findViewById(R.id.tv_money);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        btn_pay.setOnClickListener(this);
        lay_package = (LinearLayout) findViewById(R.id.lay_package);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        ll_view.setVisibility(View.GONE);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setVisibility(View.GONE);
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("支付确认");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    public void setData() {
        if (mSignResultBean != null) {
            // The label uses a full-width ￥ prefix, while tvTotalPrice shows the bare number.
            tv_serviceTotaoFee.setText("￥" + mSignResultBean.totalFee);
            tv_serviceCount.setText(mSignResultBean.signPackNum + "个");
            // 总费用
            tvTotalPrice.setText("" + (mSignResultBean.totalFee));
            // 实际付款金额
            totalPrice = String.valueOf(mSignResultBean.totalFee);
        }
        // The countdown starts only for a positive remaining time; otherwise tvTimes keeps its
        // layout state and the pay button stays visible.
        if (mSignResultBean != null && mSignResultBean.remainTime != null && mSignResultBean.remainTime > 0) {
            startCountdown(mSignResultBean);
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_pay: {
                // A total of zero or less skips pay-type selection: payType becomes "99", and
                // onPostExecute treats that as already paid by calling dealResult("2"). A
                // non-numeric totalPrice throws NumberFormatException here.
                if (Double.parseDouble(totalPrice) > 0) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 如果订单为0，无需再支付平台，直接完成支付
                    payType = "99";
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }
            }
            break;
            case R.id.rl_alipay://支付宝支付
            {
                // With zfpayTapeFlage set, the code gets a "6-" prefix and CreateOrderTask routes
                // it through the HPay SDK. payType is assigned first and cleared again if this row
                // was already checked, so a second tap deselects it. The other boxes are always
                // unchecked, leaving at most one selected.
                if (zfpayTapeFlage) {
                    payType = "6-2";
                } else {
                    payType = "2";
                }
                if (cb_alipay.isChecked())// 如果已经勾上
                {
                    payType = "";
                    cb_alipay.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
            }
            break;
            case R.id.rl_weixin://微信
            {
                if (zfpayTapeFlage) {
                    payType = "6-3";
                } else {
                    payType = "3";
                }
                cb_alipay.setChecked(false);
                if (cb_weixin.isChecked()) {
                    payType = "";
                    cb_weixin.setChecked(false);
                } else {
                    cb_weixin.setChecked(true);
                }
                cb_yinlian.setChecked(false);
            }
            break;
            case R.id.rl_yinlian://银联支付
            {
                // UnionPay has no "6-" variant, so it always goes through the base class pay.
                payType = "4";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                if (cb_yinlian.isChecked()) {
                    payType = "";
                    cb_yinlian.setChecked(false);
                } else {
                    cb_yinlian.setChecked(true);
                }
            }
            break;
        }
    }

    /**
     * Requires mSignResultBean and its signApply to be non-null. externalTradeNo and applyId both
     * come from signApply.applyId. This runs on the background thread inside doInBackground.
     */
    public PMOrderVo getOrderInfo() {
        PMOrderVo vo = new PMOrderVo();
        vo.orgId = mSignResultBean.signApply.orgId;
        vo.patientId = "";
        vo.totalFee = totalPrice;
        vo.precalId = "";
        vo.externalTradeNo = String.valueOf(mSignResultBean.signApply.applyId);
        vo.status = mSignResultBean.signApply.status;
        vo.payType = payType;
        vo.applyId = mSignResultBean.signApply.applyId;
        vo.tradeType = "05";
        vo.feeRecords = feeList;
        return vo;
    }

    private void setPay() {
        // Without signApply the pay-type row stays hidden and no pay types are requested; ll_view
        // becomes visible in both cases.
        if (mSignResultBean != null && mSignResultBean.signApply != null) {
            rl_paytype.setVisibility(View.VISIBLE);
            getPayType(mSignResultBean.signApply.orgId);
        } else {
            rl_paytype.setVisibility(View.GONE);
        }
        ll_view.setVisibility(View.VISIBLE);

    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> payTypes) {
        // Rows are only ever made visible here. Codes other than "2", "3" and "4" are ignored,
        // including any "6-" code.
        for (int i = 0; i < payTypes.size(); i++) {
            PMGetPayTypeVo vo = payTypes.get(i);
            if (vo.payType.equals("2"))// 支付宝支付
            {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if (vo.payType.equals("3"))// 微信支付
            {
                rl_weixin.setVisibility(View.VISIBLE);
            } else if (vo.payType.equals("4"))// 银联支付
            {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void dealResult(String result) {
        // "0" means failure; any other string is treated as success. On success, one Intent is
        // reused for two broadcasts, with its action changed in between. The result screen is then
        // started with the doctor name, and this activity finishes.
        if (result.equals("0")) {
            // 跳转到失败页面
            startActivity(new Intent(baseContext,PMPayFailActivity.class));
        } else {
            // 成功
            Intent in = new Intent(baseContext, NewSignResultActivity.class);
            in.putExtra("doctorname", mSignResultBean.doctorName);
            /*** 支付成功后发送广播签约成功。 **/
            Intent intent = new Intent();
            intent.setAction("com.dallavan.mhealthp.sign.signcomplete");
            sendBroadcast(intent);
            intent.setAction("com.dallavan.mhealthp.sign.refresh");
            sendBroadcast(intent);
            startActivity(in);
            finish();
        }
    }

    /**
     * Kept as a field so onDestroy can cancel a pending request.
     */
    private CreateOrderTask createOrderTask;

    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request and closed first thing in onPostExecute, whatever the
            // outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            List<Object> objects = new ArrayList<>();
            objects.add(getOrderInfo());
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                if (payType.equals("99")){
                    dealResult("2");
                } else {
                    if (zfpayTapeFlage && payType.startsWith("6-"))
                    {
                        pmTradeVo = result.data;
                        // tradeInfo is split on "&", and elements 1 and 2 go to hPayApi.doPay, so
                        // it must have at least three parts. Callback code "1001" triggers
                        // queryResultFromServer; any other code goes to the failure screen.
                        String[] results = pmTradeVo.tradeInfo.split("&");
                        hPayApi.doPay(baseContext, results[1], results[2], new HPayResultListener() {
                            @Override
                            public void result(String code, String result) {
                                Log.i("devlog", code + "=====" + result);
                                if ("1001".equals(code)) {
                                    queryResultFromServer();
                                } else {
                                    dealResult("0");
                                }
                            }
                        });
                    } else {
                        // Non-HPay codes are passed with the stored trade to the base class pay
                        // method.
                        pmTradeVo = result.data;
                        pay(payType, pmTradeVo);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending order request when the activity is destroyed.
        AsyncTaskUtil.cancelTask(createOrderTask);
    }

    /**
     * Reposts itself every second while setUpTimes returns true. Because mBean is the same object
     * that setUpTimes decrements, each run reads the value left by the previous tick. cancel only
     * sets a flag, so a post already queued returns without drawing.
     */
    private class CountDownRunnable implements Runnable {
        private boolean isCancel = false;
        private SignResultBean mBean;

        public CountDownRunnable(SignResultBean mBean) {
            this.mBean = mBean;
        }

        @Override
        public void run() {
            if (mBean == null || isCancel)
                return;
            long currTime = mBean.remainTime;
            boolean isBegin = setUpTimes(currTime, mBean);
            if (isBegin)
                tvTimes.postDelayed(this, 1000);
            else
                isCancel = true;
        }

        public void cancel() {
            isCancel = true;
        }
    }

}

/*
 * Shows a pre-settled bill and pays it. initData reads the settlement result, fee list and patient
 * identifiers from intent extras and fills in the totals and item rows. It asks for the hospital's
 * pay types only when the self-pay amount is above zero. The user picks at most one pay row, which
 * sets payType. The pay button then runs CreateOrderTask, which sends getOrderInfo to the server
 * and on success hands the returned trade to the inherited pay call, to the external pay SDK, or
 * straight to dealResult for a zero amount.
 */
package com.dallavan.hcn.pub.activity.app.payment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMItemsVo;
import com.dallavan.hcn.pub.model.app.payment.PMOrderVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class NewPMPayActivity extends BasePayActivity implements View.OnClickListener {

    private RelativeLayout rl_alipay;
    private RelativeLayout rl_weixin;
    private RelativeLayout rl_yinlian;
    private RelativeLayout rl_paytype;

    private CheckBox cb_alipay;
    private CheckBox cb_weixin;
    private CheckBox cb_yinlian;

    private TextView tv_money;
    private TextView tv_total_money;
    private TextView tv_extraFeeDesc;
    private Button btn_pay;


    /**
     * Pre-settlement result from the "pmPreVo" extra; its selfPay string is parsed as a number in
     * several places, so it must be numeric.
     */
    public PMPreSettlementResultVo pmPreVo;

    /**
     * Fee records sent with the order; initData replaces this list with the "feeList" extra.
     */
    private List<PMFeeVo> feeList = new ArrayList<PMFeeVo>();
    private LinearLayout ll_pay_item;
    private LinearLayout ll_view;
    CreateOrderTask createOrderTask;

    private String localOrgId;//院内结算机构ID
    FamilyVo mFamilyVo;
    private String hospitalId, patientId;
    private String selfPay;
    /**
     * Selected pay code: "" when nothing is chosen; "2", "3" or "4"; "6-2" or "6-3" when
     * zfpayTapeFlage is set; and "99" for a zero self-pay amount.
     */
    public String payType = "";

    private List<Object> pmReceiptVos = new ArrayList<Object>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpay1);
        // findView must run before initData because showPreView and the pay-type row use the views
        // it looks up.
        findView();
        initData();
        initIDListener();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Intent intent = getIntent();
        localOrgId = intent.getStringExtra("localOrgId");
        hospitalId = intent.getStringExtra("hospitalId");
        patientId = intent.getStringExtra("patientId");
        feeList = (List<PMFeeVo>) intent.getSerializableExtra("feeList");
        pmReceiptVos = (List<Object>) intent.getSerializableExtra("PMReceiptVos");
        pmPreVo = (PMPreSettlementResultVo) intent.getSerializableExtra("pmPreVo");
        mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("mFamilyVo");
        selfPay = intent.getStringExtra("selfPay");
        // tradeType and optType are inherited fields set here to fixed codes; getOrderInfo also
        // writes tradeType "02" into the order itself.
        tradeType = "02";

        optType = "2";
        pmPreSettlementResultVo = (PMPreSettlementResultVo) intent
                .getSerializableExtra("PMPreSettlementResultVo");
        showPreView();
        // A self-pay such as "0.00" parses to 0, so the pay-type row stays hidden and no pay types
        // are requested; a non-numeric string throws here.
        if (Double.parseDouble(pmPreVo.selfPay) > 0) {
            rl_paytype.setVisibility(View.VISIBLE);
            getPayType(hospitalId);
        } else {
            rl_paytype.setVisibility(View.GONE);
        }


    }

    @SuppressWarnings("ResourceType")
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

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }
        });

        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_extraFeeDesc = (TextView) findViewById(R.id.tv_extraFeeDesc);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        btn_pay.setOnClickListener(this);

        ll_pay_item = (LinearLayout) findViewById(R.id.ll_pay_item);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        ll_view.setVisibility(View.GONE);

    }

    /**
     * Each row first sets its code and then acts as a toggle: if its box was already checked, the
     * code is cleared and the box is unchecked. The other boxes are always unchecked, so at most
     * one box is checked and payType is empty exactly when none is. Tapping the second row twice
     * gives "3" and then "".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                if (zfpayTapeFlage) {
                    payType = "6-2";
                } else {
                    payType = "2";
                }
                if (cb_alipay.isChecked()) {
                    payType = "";
                    cb_alipay.setChecked(false);
                } else {
                    cb_alipay.setChecked(true);
                }
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_weixin:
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
                break;
            case R.id.rl_yinlian:
                // This row has no alternative code when zfpayTapeFlage is set.
                payType = "4";
                cb_alipay.setChecked(false);
                cb_weixin.setChecked(false);
                if (cb_yinlian.isChecked()) {
                    payType = "";
                    cb_yinlian.setChecked(false);
                } else {
                    cb_yinlian.setChecked(true);
                }
                break;
            case R.id.btn_pay:
                // For a positive amount a pay row must be chosen first; otherwise payType is
                // forced to "99" and the order is created without any selection.
                if (Double.parseDouble(pmPreVo.selfPay) > 0) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    payType = "99";
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }

                break;

            default:
                break;
        }

    }

    /**
     * Called once from initData; each call would append another set of item rows to ll_pay_item.
     * The extra-fee note is shown, with its prefix, only when it differs from the empty string.
     */
    public void showPreView() {
        ll_view.setVisibility(View.VISIBLE);
        tv_total_money.setText(pmPreVo.totalFee);
        tv_money.setText(pmPreVo.selfPay);
        if (!"".equals(pmPreVo.extraFeeDesc)) {
            tv_extraFeeDesc.setVisibility(View.VISIBLE);
            tv_extraFeeDesc.setText("说明：" + pmPreVo.extraFeeDesc);
        } else {
            tv_extraFeeDesc.setVisibility(View.GONE);
        }
        if (null != pmPreVo.items) {
            List<PMItemsVo> vo = pmPreVo.items;
            for (int i = 0; i < vo.size(); i++) {
                PMItemsVo preSet = vo.get(i);
                View item = LayoutInflater.from(baseContext).inflate(
                        R.layout.item_pay_display, null);
                TextView tv_display_name = (TextView) item.findViewById(R.id.tv_display_name);
                TextView tv_fee = (TextView) item.findViewById(R.id.tv_fee);
                tv_display_name.setText(preSet.displayName);
                tv_fee.setText(preSet.value);
                ll_pay_item.addView(item);
            }

        }
    }

    /**
     * Only codes "2", "3" and "4" reveal a row; other codes are ignored, and no row is hidden
     * here.
     */
    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {
        for (int i = 0; i < list.size(); i++) {
            PMGetPayTypeVo vo = list.get(i);
            if (vo.payType.equals("2")) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if (vo.payType.equals("3")) {
                rl_weixin.setVisibility(View.VISIBLE);
            } else if (vo.payType.equals("4")) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Result "0" opens the failure screen and leaves this activity open. Any other code broadcasts
     * PMStayPayFragment.ACTION_PAY, opens the success screen with that code, and closes this
     * activity.
     */
    @Override
    public void dealResult(String resultCode) {
        if (resultCode.equals("0")) {
            startActivity(new Intent(baseContext,
                    PMPayFailActivity.class));
        } else {
            Intent intent = new Intent();
            intent.setAction(PMStayPayFragment.ACTION_PAY);
            sendBroadcast(intent);
            Intent intent2 = new Intent(baseContext,
                    PMPaySuccessActivity.class);
            intent2.putExtra("resultCode", resultCode);
            startActivity(intent2);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any order request still running when the activity is destroyed.
        AsyncTaskUtil.cancelTask(createOrderTask);
    }

    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {
            // The order is wrapped as the single argument of the "createPaymentOrder" call on
            // "hcn.payTradeV2".
            ArrayList<Object> list = new ArrayList<Object>();
            list.add(getOrderInfo());
            return HttpApi.parserData(PMTradeVo.class,
                    "*.jsonRequest", "hcn.payTradeV2",
                    "createPaymentOrder", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();
            // Success needs both statue 1 and non-null data; anything else shows the result's own
            // message.
            if (result.statue == 1 && result.data != null) {
                // Zero-amount orders need no payment step and are reported at once as result "2".
                if (payType.equals("99")) {
                    dealResult("2");
                } else {
                    if (zfpayTapeFlage && payType.startsWith("6-")) {
                        pmTradeVo = result.data;
                        // tradeInfo is split on "&" and its second and third parts go to the SDK,
                        // so it needs at least three parts: "a&b&c" passes "b" and "c".
                        String[] payParam = pmTradeVo.tradeInfo.split("&");

                        hPayApi.doPay(baseContext, payParam[1], payParam[2], new HPayResultListener() {
                            @Override
                            public void result(String pCode, String pMsg) {
                                Log.i("longyao", pCode + "=====" + pMsg);
                                // Only code "1001" triggers the result query; other codes are only
                                // logged.
                                if ("1001".equals(pCode)) {
                                    queryResultFromServer();
                                }
                            }
                        });
                    } else {
                        pmTradeVo = result.data;
                        pay(payType, pmTradeVo);
                    }
                }

            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * Builds the order from the pre-settlement data. totalFee carries the self-pay amount, and
     * precalId also serves as the external trade number. The certificate comes from the family
     * member when one was passed, otherwise from the logged-in user.
     */
    public PMOrderVo getOrderInfo() {
        PMOrderVo vo = new PMOrderVo();
        vo.orgId = hospitalId;
        vo.localOrgId = localOrgId;
        vo.patientId = patientId;
        vo.totalFee = pmPreVo.selfPay;
        if (mFamilyVo != null) {
            vo.certificateType = mFamilyVo.certificate.certificateType;
            vo.certificateNo = mFamilyVo.certificate.certificateNo;
        } else {
            vo.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            vo.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
        }
        vo.precalId = pmPreVo.precalId;
        vo.externalTradeNo = pmPreVo.precalId;
        vo.payType = payType;
        vo.tradeType = "02";
        vo.feeRecords = feeList;
        return vo;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking here is paired with onPause under the same page name.
        MobclickAgent.onPageStart("PMPayActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PMPayActivity");
        MobclickAgent.onPause(baseContext);
    }

}

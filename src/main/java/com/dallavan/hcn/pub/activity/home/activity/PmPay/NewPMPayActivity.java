/*
 * Shows a payment preview for a self-service fee bill and drives the payment through the base pay
 * activity. initIntentData reads the pre-calculated bill, patient, hospital and fee records from
 * the intent and fixes orgId and payPrice, which the base class later asks for through
 * getPayTypeId, getPayPrice and getOrderInfo. onCreate builds the view, requests payment types and
 * registers with EventBus so that changePayButton can show the pay button once types arrive. A
 * click on that button starts taskTradeInfo, and the trade outcome reaches handleTradeState, which
 * opens the result screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.PmPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.WaitPayMianVo;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自助缴费  预览界面
 */
public class NewPMPayActivity extends XBasePayActivity {

    private Button btn_pay;
    private LinearLineWrapLayout layApp;
    private PrecalMainVo mPrecalMainVo;
    private WaitPayMianVo mWaitPayMianVo;
    /**
     * Fee records passed on unchanged; they go into the order body only when the list is not
     * empty.
     */
    private List<Object> feeList;
    private String hospitalId;
    private String identificationNumbers;
    FamilyVo mFamilyVo;
    /**
     * Hospital chosen earlier; its orgId serves both as the pay type id and as the order's
     * hospitalCode.
     */
    private PMSelectHospitalVo hospitalVo;
    /**
     * Both are set once in initIntentData; payPrice is the text form of the bill's pay amount,
     * parsed on the pay click and sent as amt.
     */
    private String orgId, payPrice;

    @Override
    protected void handleTradeState(String resultCode) {
        // The result code is passed on unchanged, and NewPMPayResultActivity handles "0", "1" and
        // "2". This screen is not finished here, so it stays open beneath the result screen.
        Intent mIntent = new Intent(baseContext, NewPMPayResultActivity.class);
        mIntent.putExtra("resultCode", resultCode);
        startActivity(mIntent);
    }


    @Override
    protected String getPayTypeId() {
        return orgId;
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    @Override
    protected void initIntentData() {
        Intent mIntent = getIntent();
        identificationNumbers = mIntent.getStringExtra("identificationNumbers");
        mPrecalMainVo = (PrecalMainVo) mIntent.getSerializableExtra("Key1");
        mFamilyVo = (FamilyVo) getIntent().getSerializableExtra("mFamilyVo");
        hospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("hos");
        feeList = (List<Object>) mIntent.getSerializableExtra("feeList");
        mWaitPayMianVo = (WaitPayMianVo) getIntent().getSerializableExtra("waitpaymianvo");
        hospitalId = mIntent.getStringExtra("hospitalId");

        // hospitalVo and mPrecalMainVo are dereferenced here, so both extras must be present when
        // this runs.
        orgId = hospitalVo.orgId;
        // Appending an empty string turns the amount into the text that Double.valueOf parses when
        // the pay button is clicked.
        payPrice = mPrecalMainVo.getPayAmount() + "";
    }


    @Override
    protected List<Object> getOrderInfo() {
        // Builds one order map with top-level trade fields and a nested body map. For example, a
        // bill with budget number B, pay amount 12.5 and two fee records gives hospitalCode, amt
        // "12.5" and payType, plus a body holding busType "2", paymentBudgetNumber B,
        // invoiceNumber, the two feeRecords and patientCode.
        List<Object> orderInfos = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> body = new HashMap<>();
        params.put("hospitalCode", orgId);
        // mobile is left out entirely when the family member has no phone number.
        if (!StringUtil.isEmpty(mFamilyVo.phoneNo)) {
            params.put("mobile", mFamilyVo.phoneNo);
        }
        // A null or empty budget number is sent as an empty string rather than being omitted.
        params.put("externalTradeNo", StringUtil.isEmpty(mPrecalMainVo.getPaymentBudgetNumber()) ? "" : mPrecalMainVo.getPaymentBudgetNumber());
        params.put("amt", payPrice);
        params.put("payType", curPayType);
        String busType = "2";
        body.put("busType", busType);
        if (mPrecalMainVo != null) {
            body.put("paymentBudgetNumber", mPrecalMainVo.getPaymentBudgetNumber());
            body.put("invoiceNumber", mPrecalMainVo.getInvoiceNumber());
        }
        if (feeList != null && feeList.size() > 0) {
            body.put("feeRecords", feeList);
        }

        if (mWaitPayMianVo != null) {
            body.put("patientCode", mWaitPayMianVo.getPatientCode());
        }
        params.put("body", body);
        orderInfos.add(params);
        return orderInfos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pmpay);
        findView();
        taskPayTypeList();
        setListener();
        // The isRegistered guard keeps EventBus from throwing when the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast only appears when no pay type is selected and a pay type id (orgId)
                // exists.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }

                // taskTradeInfo runs only for a positive amount: "12.5" proceeds, while "0" or an
                // empty price does nothing and shows no message. A non-numeric price would make
                // Double.valueOf throw.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();
                }

            }
        });

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付");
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

        btn_pay = (Button) findViewById(R.id.btn_pay);
        layApp = (LinearLineWrapLayout) findViewById(R.id.layApp);
        // The preview is built only if mPrecalMainVo is already set by the time findView runs.
        if (mPrecalMainVo != null) {
            showPreView();
        }

    }

    public void showPreView() {
        // Clears earlier content so that a repeated call does not stack a second header.
        layApp.removeAllViews();
        View view = View.inflate(baseContext, R.layout.layout_pay_pm_header, null);
        TextView tvNeedPay, tvTotalMoney, tvCashPayment, tvAcountPay, tvOverallPayment;
        tvNeedPay = (TextView) view.findViewById(R.id.tv_need_pay);
        tvTotalMoney = (TextView) view.findViewById(R.id.tv_total_money);
        tvCashPayment = (TextView) view.findViewById(R.id.tv_cash_payment);
        tvAcountPay = (TextView) view.findViewById(R.id.tv_acount_pay);
        tvOverallPayment = (TextView) view.findViewById(R.id.tv_overall_payment);

        // Each amount is formatted by NumUtil and prefixed with ¥; the overall-payment row always
        // reads ¥0.00.
        tvNeedPay.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPrecalMainVo.getPayAmount()), "0.00"));
        tvTotalMoney.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPrecalMainVo.getTotalFee()), "0.00"));
        tvCashPayment.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPrecalMainVo.getAmount()), "0.00"));
        tvAcountPay.setText(StringUtil.notNull("¥" + NumUtil.numberFormatString(mPrecalMainVo.getTotalFee()), "0.00"));
        tvOverallPayment.setText(StringUtil.notNull("¥0.00"));
        layApp.addView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering on destroy stops EventBus from holding the finished activity and calling
        // changePayButton on it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> payTypes) {
        // Each posted payment-type list decides the button's visibility: a null or empty list
        // hides it, so no payment can start without a type to choose.
        if (payTypes != null && payTypes.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }


    /**
     * Fixed values the base class requests; both getModuleId and getOptionType return "2" for this
     * screen.
     */
    @Override
    protected String getModuleId() {
        return "2";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }

}

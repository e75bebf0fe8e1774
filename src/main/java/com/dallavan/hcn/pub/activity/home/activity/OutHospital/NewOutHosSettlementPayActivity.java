/*
 * Pay screen for a discharge settlement. It takes a precalculated settlement and a settlement
 * record from the launching intent, shows the amount due, and hands order building and payment to
 * XBasePayActivity through the overridden getters. The pay button appears only after an EventBus
 * post of a non-empty PayType list arrives. A click sends the trade only when a pay type is chosen
 * and the amount is positive. handleTradeState forwards the result code the base class reports to
 * OutHosSelementPayResultActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutHosSeletmentVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutPrecalVo;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOutHosSettlementPayActivity extends XBasePayActivity {

    /**
     * Precalculated settlement; its pay amount is both shown and paid, and it also feeds the
     * budget number and fees in the order body.
     */
    private OutPrecalVo mOutPrecalVo;
    /**
     * Settlement record supplying the inpatient record number and patient code for the order body.
     */
    private OutHosSeletmentVo mOutHosSeletmentVo;
    String phoneNo;
    /**
     * Hospital code; sent as hospitalCode and also returned as the pay type id.
     */
    private String orgId;
    /**
     * Copy of mOutPrecalVo's pay amount; stays null when that extra is missing.
     */
    private String payPrice;
    private Button btn_pay;

    @Override
    protected void handleTradeState(String resultCode) {
        // The code is passed on unchanged and this screen is not finished here; the result page
        // closes it only when the code is "1".
        Intent intent = new Intent(baseContext, OutHosSelementPayResultActivity.class);
        intent.putExtra("resultCode", resultCode);
        startActivity(intent);
    }

    /**
     * 从上一界面获取数据
     */
    @Override
    protected void initIntentData() {
        Intent intent = getIntent();
        mOutPrecalVo = (OutPrecalVo) intent.getSerializableExtra("Key1");
        mOutHosSeletmentVo = (OutHosSeletmentVo) intent.getSerializableExtra("Key2");
        phoneNo = getIntent().getStringExtra("phoneNo");
        orgId = getIntent().getStringExtra("orgId");
        if (mOutPrecalVo != null) {
            payPrice = mOutPrecalVo.getPayAmount();
        }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_out_hos_settlement_pay);
        findView();
        taskPayTypeList();
        setListener();
        // The isRegistered guard keeps EventBus from raising its error for registering the same
        // subscriber twice.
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
                // The toast fires only when no pay type is chosen and orgId is non-empty; with an
                // empty orgId the click passes this check without any selection.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // A trade is requested only when the price parses to a number above zero, e.g.
                // "120.50"; an empty or zero price makes the click do nothing.
                if (StringUtil.isEmpty(getPayPrice()) || Double.valueOf(getPayPrice()) <= 0) {
                } else {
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
                NewOutHosSettlementPayActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }
        });
        btn_pay = (Button) findViewById(R.id.btn_pay);
        // Depends on initIntentData having filled mOutPrecalVo; when it is null the total keeps
        // its layout text.
        if (mOutPrecalVo != null) {
            showPreView();
        }
    }

    /**
     * 显示界面值
     */
    public void showPreView() {
        TextView tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_total_money.setText(mOutPrecalVo.getPayAmount());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> payTypes) {
        // Null and empty lists both hide the button, so no payment can start until at least one
        // pay type is known.
        if (payTypes != null && payTypes.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    @Override
    protected List<Object> getOrderInfo() {
        // Builds a one-element argument list: a map of hospital, optional mobile, amount and
        // chosen pay type, with the settlement details nested under body.
        List<Object> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();
        HashMap<String, Object> body = new HashMap<>();
        map.put("hospitalCode", orgId);
        // mobile is left out rather than sent empty when no phone number was passed.
        if (!StringUtil.isEmpty(phoneNo)) {
            map.put("mobile", phoneNo);
        }
        map.put("amt", payPrice);
        map.put("payType", curPayType);
        // busType reuses getModuleId so the body and the module id always carry the same value.
        body.put("busType", getModuleId());
        body.put("merchantOrderNo", "");
        body.put("inHospitalRecordNumber", mOutHosSeletmentVo.getInHospitalRecordNumber());
        body.put("paymentBudgetNumber", mOutPrecalVo.getPaymentBudgetNumber());
        body.put("totalFee", mOutPrecalVo.getTotalFee());
        body.put("payAmount", mOutPrecalVo.getPayAmount());
        body.put("patientCode", mOutHosSeletmentVo.getPatientCode());
        map.put("body", body);
        list.add(map);

        return list;
    }

    @Override
    protected String getModuleId() {
        return "5";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }


}

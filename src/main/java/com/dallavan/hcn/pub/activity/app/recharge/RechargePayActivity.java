/*
 * Takes an inpatient prepayment for the patient passed in the launching intent. On create it binds
 * the views, hides the three pay-type rows and calls getPayType for the patient's orgId, and
 * showPayType then reveals the rows whose codes come back. Tapping a row sets payType and the
 * check images. Submit builds a PMOrderVo through getOrderInfo, posts it in CreateOrderTask and
 * hands the returned trade to pay. dealResult sends the outcome to the success or failure screen.
 */
package com.dallavan.hcn.pub.activity.app.recharge;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMPayFailActivity;
import com.dallavan.hcn.pub.activity.app.payment.PMPaySuccessActivity;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.payment.PMStayPayFragment;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMOrderVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.app.recharge.InPatientVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 住院充值
 */
public class RechargePayActivity extends BasePayActivity implements View.OnClickListener {
    private TextView tv_name, tv_all_money, tv_more, tv_suggest_money;
    private Button btn_submit;
    private EditText et_recharge_money;
    private ImageView iv_alipay_check, iv_weixin_check, iv_yinlian_check;
    private RelativeLayout rl_alipay, rl_weixin, rl_yinlian;
    private InPatientVo vo;
    /**
     * Pay-type code of the selected row: "" until a row is tapped, then "2", "3" or "4". Submit
     * refuses to create an order while it is empty.
     */
    public String payType = "";
    public CreateOrderTask createOrderTask;
    /**
     * Trade returned by createPaymentOrder, stored before it is passed to pay.
     */
    public PMTradeVo pmTradeVo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_pay);
        // findView must run before initData, which writes the patient name into tv_name.
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("住院预缴金支付");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        tv_name = (TextView) findViewById(R.id.tv_name);
        et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_suggest_money = (TextView) findViewById(R.id.tv_suggest_money);

        iv_alipay_check = (ImageView) findViewById(R.id.iv_alipay_check);
        iv_weixin_check = (ImageView) findViewById(R.id.iv_weixin_check);
        iv_yinlian_check = (ImageView) findViewById(R.id.iv_yinlian_check);

        btn_submit = (Button) findViewById(R.id.btn_submit);

        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);

        // Every row starts hidden and only rows whose codes come back in showPayType are made
        // visible, so a row can only be tapped once its code has been returned.
        rl_alipay.setVisibility(View.GONE);
        rl_weixin.setVisibility(View.GONE);
        rl_yinlian = (RelativeLayout) findViewById(R.id.rl_yinlian);
        rl_yinlian.setVisibility(View.GONE);


        rl_alipay.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
        rl_yinlian.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_more.setOnClickListener(this);
    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> list) {
        // Each entry is matched by its payType code. Codes other than "2", "3" and "4" are
        // ignored, and an empty list leaves every row hidden. Rows are only ever shown here, never
        // hidden again.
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

    @Override
    public void dealResult(String result) {
        // A result of "0" opens the failure screen and keeps this activity open. Any other value
        // is treated as success.
        if (result.equals("0")) {
            startActivity(new Intent(baseContext, PMPayFailActivity.class));
        } else {
            Intent intent = new Intent();
            // Broadcasts PMStayPayFragment.ACTION_PAY to receivers of that action, then passes the
            // result on as resultCode and closes this screen.
            intent.setAction(PMStayPayFragment.ACTION_PAY);
            sendBroadcast(intent);

            Intent intent1 = new Intent(baseContext, PMPaySuccessActivity.class);
            intent1.putExtra("resultCode", result);
            startActivity(intent1);

            finish();
        }
    }

    private void initData() {
        // The launching intent must carry an InPatientVo under "vo". Its orgId scopes the pay-type
        // lookup and later the order.
        vo = (InPatientVo) getIntent().getSerializableExtra("vo");
        tv_name.setText(vo.patientName);
        // The base class reads the pre-settlement total when asking for the pay types; a recharge
        // has none yet, so it asks with the base class's default amount.
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        getPayType(vo.orgId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Only emptiness of the amount is checked here. The text is sent as typed, as
                // totalFee.
                if (!et_recharge_money.getText().toString().equals("")) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(baseContext, "请输入充值金额", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_alipay:
                // The chosen row gets btn_checked_n and the other two get btn_checked_p. The same
                // pattern repeats for each row.
                payType = "2";
                iv_weixin_check.setImageResource(R.drawable.btn_checked_p);
                iv_alipay_check.setImageResource(R.drawable.btn_checked_n);
                iv_yinlian_check.setImageResource(R.drawable.btn_checked_p);
                break;
            case R.id.rl_weixin:
                payType = "3";
                iv_weixin_check.setImageResource(R.drawable.btn_checked_n);
                iv_alipay_check.setImageResource(R.drawable.btn_checked_p);
                iv_yinlian_check.setImageResource(R.drawable.btn_checked_p);
                break;
            case R.id.rl_yinlian:
                payType = "4";
                iv_weixin_check.setImageResource(R.drawable.btn_checked_p);
                iv_alipay_check.setImageResource(R.drawable.btn_checked_p);
                iv_yinlian_check.setImageResource(R.drawable.btn_checked_n);
                break;
            case R.id.tv_more:
                Intent intent = new Intent(baseContext, RechargeBillActivity.class);
                // Forwards the same patient under the same "vo" key.
                intent.putExtra("vo", vo);
                startActivity(intent);
                break;
        }
    }

    public PMOrderVo getOrderInfo() {
        PMOrderVo vo = new PMOrderVo();
        vo.orgId = this.vo.orgId;
        // The amount comes straight from the input field, orgId from the patient vo and payType
        // from the selected row. tradeType is fixed to "01".
        vo.totalFee = et_recharge_money.getText().toString();
        vo.payType = payType;
        vo.tradeType = "01";
        vo.patientName = "预缴金";
        vo.bedNo = "1122";
        vo.idCard = "000000000000000000";
        vo.inpatientSerialNo = "1212121";
        vo.inpatientNo = "12345";
        return vo;
    }

    /**
     * Creates the payment order off the UI thread, with a loading dialog shown for the length of
     * the call.
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<Object>();
            params.add(getOrderInfo());
            // Sends the order as the single parameter of createPaymentOrder on
            // hcn.inpatientPayTrade and parses the reply into PMTradeVo.
            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.inpatientPayTrade", "createPaymentOrder", params);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> model) {
            closeLoadingDialog();
            // Payment starts only when statue is 1 and a trade came back. Any other reply,
            // including success with no data, just shows the failure toast.
            if (model.statue == 1 && model.data != null) {
                pmTradeVo = model.data;
                pay(payType, pmTradeVo);
            } else {
                Toast.makeText(baseContext, "生成订单失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

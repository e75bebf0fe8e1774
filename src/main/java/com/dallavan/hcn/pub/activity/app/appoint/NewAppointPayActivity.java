/*
 * Takes payment for a booked appointment: it reads a payment budget from the launching intent,
 * shows the fee breakdown, and counts down the time left to pay. Pressing pay hands off to the
 * inherited trade flow when the amount is above zero; otherwise CreateOrderTask creates the order
 * directly. The outcome arrives through handleTradeState, which shows either a failure dialog or a
 * success dialog leading to AppointSuccessActivity. findView reads mPaymentBudgetVo and countTime,
 * so initIntentData has to have run before it. EventBus is registered in onCreate and unregistered
 * in onDestroy, which also cancels both timers.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointSuccessActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.PmPayMainActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.base.pay.bean.pay.TradeVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.dallavan.hcn.pub.model.app.payment.PMItemsVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;
import com.dallavan.hcn.pub.util.ToastSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewAppointPayActivity extends XBasePayActivity {

    private Button btn_pay;
    private TextView tv_total_money, tv_money, tv_extraFeeDesc, tv_countdown, tv_appoint_des;
    private CountDownTimer countDownTimer;
    /**
     * Seconds left to pay, taken from the budget's remaining payment time; the countdown
     * multiplies it by 1000 to get milliseconds.
     */
    private long countTime;
    private RelativeLayout rl_paytype;
    private LinearLayout ll_pay_item, ll_view;
    private String sourceItemCode;
    private String sourceItemName;
    private String deptRegName;
    private String patientId;
    private String hisOrderNumber;
    private String regDeptId;
    private PaymentBudgetVo mPaymentBudgetVo;
    private String orgId;

    public String payType = "";
    public PMTradeVo pmTradeVo;
    /**
     * Amount as text, made with String.valueOf from the budget amount. getOrderInfo compares it
     * with "0.0", and the pay button parses it as a double.
     */
    private String payPrice;
    /**
     * Drives the three-second auto-redirect of the success dialog; it is cancelled in onDestroy.
     */
    CountDownTimer downTimer;

    @Override
    protected void handleTradeState(String tradeStatus) {
        // Any status other than "0" counts as success and is forwarded unchanged to the success
        // page as "payresult".
        if (tradeStatus.equals("0")) {
            showPayFailDialog();
        } else {
            showPaySuccessDialog(tradeStatus);
        }
    }


    @Override
    protected String getPayTypeId() {
        // The hospital id is returned as the pay-type id, so the pay button demands a chosen pay
        // type only when this id is non-empty.
        return orgId;
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    @Override
    protected void initIntentData() {
        Intent i = getIntent();
        orgId = i.getStringExtra("hospitalId");
        deptRegName = "";
        sourceItemCode = i.getStringExtra("sourceItemCode");
        sourceItemName = i.getStringExtra("sourceItemName");
        deptRegName = i.getStringExtra("deptRegName");
        regDeptId = i.getStringExtra("regDeptId");
        patientId = i.getStringExtra("patientId");
        hisOrderNumber = i.getStringExtra("hisOrderNumber");
        // The budget object must be in the intent; the two lines below dereference it and would
        // throw otherwise.
        mPaymentBudgetVo = (PaymentBudgetVo) i.getSerializableExtra("mPaymentBudgetVo");
        payPrice = String.valueOf(mPaymentBudgetVo.getPayAmount());
        countTime = Long.valueOf(mPaymentBudgetVo.getRemainingPaymentTime());
    }

    @Override
    protected List<Object> getOrderInfo() {
        List<Object> orderInfoList = new ArrayList<>();
        Map<String, Object> orderInfo = new HashMap<>();
        Map<String, Object> bodyMap = new HashMap<>();
        orderInfo.put("hospitalCode", orgId);
        // Null or empty order numbers are sent as "", so every key is present in the request.
        if (!TextUtils.isEmpty(hisOrderNumber)) {
            orderInfo.put("externalTradeNo", hisOrderNumber);
        } else {
            orderInfo.put("externalTradeNo", "");
        }
        orderInfo.put("amt", payPrice);
        // A zero amount is detected by its exact text "0.0" (what String.valueOf(0.0) gives). For
        // a zero amount, payType "99" is sent in place of the chosen pay type.
        if ("0.0".equals(payPrice)) {
            orderInfo.put("payType", "99");
        } else {
            orderInfo.put("payType", curPayType);
        }
        // The nested body map carries the business fields; busType and invoiceNumber are fixed.
        bodyMap.put("busType", "1");
        if (!TextUtils.isEmpty(hisOrderNumber)) {
            bodyMap.put("hisOrderNumber", hisOrderNumber);
        } else {
            bodyMap.put("hisOrderNumber", "");
        }
        if (!TextUtils.isEmpty(mPaymentBudgetVo.getPaymentBudgetNumber())) {
            bodyMap.put("paymentBudgetNumber", mPaymentBudgetVo.getPaymentBudgetNumber());
        } else {
            bodyMap.put("paymentBudgetNumber", "");
        }

        bodyMap.put("invoiceNumber", "");
        orderInfo.put("body", bodyMap);
        orderInfo.put("sourceItemCode", sourceItemCode);
        orderInfo.put("sourceItemName", sourceItemName);

        // The request takes a list of arguments, and here it holds exactly one map.
        orderInfoList.add(orderInfo);
        return orderInfoList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmpay_new);
        findView();
        setListener();
        taskPayTypeList();
        // The guard prevents a second registration if onCreate runs again on the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("支付");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                NewAppointPayActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }
        });

        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_extraFeeDesc = (TextView) findViewById(R.id.tv_extraFeeDesc);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        ll_pay_item = (LinearLayout) findViewById(R.id.ll_pay_item);
        ll_view = (LinearLayout) findViewById(R.id.ll_view);
        ll_view.setVisibility(View.GONE);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        tv_appoint_des = (TextView) findViewById(R.id.tv_appoint_des);
        // The fee rows and countdown both depend on data read in initIntentData.
        showPreView();
        shouCountdown();
    }

    /**
     * This checks the selected pay type, not the amount; getOrderInfo's "99" substitution does not
     * change curPayType.
     */
    private boolean isPayZero() {
        if (TextUtils.equals(curPayType, "99"))
            // 不需要支付方式，走无输入,支付成功
            return true;
        else {
            return false;
        }
    }

    public void showPreView() {
        ll_view.setVisibility(View.VISIBLE);
        tv_total_money.setText(mPaymentBudgetVo.getPayAmount() + "");
        tv_money.setText("¥"+mPaymentBudgetVo.getPayAmount());
        // The code expects at least three segments split by the full-width comma, each in
        // name：value form. For example, "A：50，B：30，C：20" yields rows B/30 and C/20. The first
        // segment is never shown as a row.
        String settlement = mPaymentBudgetVo.getSettlementDetails().replace("其中", "");
        String[] settlements = settlement.split("，");
        List<PMItemsVo> pmItemsVos = new ArrayList<>();
        String[] fee1 = settlements[1].split("：");
        String[] fee2 = settlements[2].split("：");
        PMItemsVo pmItemsVo = new PMItemsVo();
        pmItemsVo.displayName = fee1[0];
        pmItemsVo.value = fee1[1];
        pmItemsVos.add(pmItemsVo);
        PMItemsVo pmItemsVo2 = new PMItemsVo();
        pmItemsVo2.displayName = fee2[0];
        pmItemsVo2.value = fee2[1];
        pmItemsVos.add(pmItemsVo2);
        // A fourth segment adds a third row; any further segments are ignored.
        if (settlements.length != 3) {
            String[] fee3 = settlements[3].split("：");
            PMItemsVo pmItemsVo3 = new PMItemsVo();
            pmItemsVo3.displayName = fee3[0];
            pmItemsVo3.value = fee3[1];
            pmItemsVos.add(pmItemsVo3);
        }
        // Rows are appended to ll_pay_item and never cleared, so calling showPreView twice would
        // duplicate them.
        for (int i = 0; i < pmItemsVos.size(); i++) {
            PMItemsVo vo = pmItemsVos.get(i);
            LayoutInflater inflater = LayoutInflater.from(baseContext);
            View view = inflater.inflate(R.layout.item_pay_display, null);
            TextView tv_display_name = (TextView) view.findViewById(R.id.tv_display_name);
            TextView tv_fee = (TextView) view.findViewById(R.id.tv_fee);
            tv_display_name.setText(vo.displayName);
            tv_fee.setText(vo.value);
            ll_pay_item.addView(view);
        }
    }

    private void shouCountdown() {
        // With no time left, the page is closed at once. The timer below is still built and
        // started.
        if (countTime == 0) {
            ToastSingle.showToast(baseContext, "支付超时,已释放号源");
            finish();
        }
        tv_countdown.setVisibility(View.VISIBLE);
        tv_appoint_des.setVisibility(View.VISIBLE);

        // The one-millisecond interval refreshes the text as often as the timer allows, so the
        // display does not lag behind the real remaining time.
        countDownTimer = new CountDownTimer(countTime * 1000, 1) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The 15 ms added here make a value just under a whole second display as that
                // second. For example, 125,990 ms becomes 126,005, which gives 126 s, that is 2
                // minutes 6 seconds, shown as "00:02:06".
                millisUntilFinished = millisUntilFinished + 15;
                long millisSpan = millisUntilFinished / 1000;
                long seconds = millisSpan % 60;
                long fullMinutes = millisSpan / 60;
                String minutes = "";
                // The hour part is always "00". Minutes and seconds are zero-padded to two digits;
                // a value of 100 minutes or more would show three digits.
                if (fullMinutes >= 10) {
                    minutes = "00:" + fullMinutes + ":";
                } else {
                    minutes = "00:0" + fullMinutes + ":";
                }
                if (seconds >= 10) {
                    minutes += seconds;
                } else {
                    minutes += "0" + seconds;
                }
                String des = "请在 <font color='#35b46f'>" + minutes + "</font> 内完成支付";
                tv_countdown.setText(Html.fromHtml(des));

            }

            @Override
            public void onFinish() {
                // The field is cleared so that onDestroy does not cancel a timer that has already
                // finished.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                payOutTime();
            }
        };
        countDownTimer.start();

    }

    /**
     * The countdown line is reused to show the timeout. The pay button text changes, and its click
     * handler closes this page so that the appointment can be booked again.
     */
    private void payOutTime() {
        tv_countdown.setText("缴费超时");
        tv_countdown.setTextColor(Color.parseColor("#ff6c0a"));
        tv_money.setTextColor(Color.parseColor("#999999"));
        tv_appoint_des.setText("如需继续预约挂号，请重新预约");
        btn_pay.setText("重新预约");
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * This runs on the main thread for any List posted to the default bus. The pay button appears
     * only when at least one pay type is available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> typeList) {
        if (typeList != null && typeList.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Both the payment countdown and the success-dialog timer are cancelled here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A missing pay type blocks payment only when there is a non-empty pay-type id to
                // choose from.
                if (TextUtils.isEmpty(getCurPayType())
                        && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // A positive amount goes through the inherited trade flow. An empty, zero or
                // negative amount creates the order directly.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();
                } else {
                    mCreateOrderTask = new CreateOrderTask();
                    mCreateOrderTask.execute();
                }
            }
        });

    }

    CreateOrderTask mCreateOrderTask;

    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<TradeVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<TradeVo> doInBackground(Void... params) {
            // This runs off the main thread and sends the single order map built by getOrderInfo
            // to the createPaymentOrder method.
            return HttpApi.parserData(TradeVo.class, "*.jsonRequest","hcn.payTradeV2", "createPaymentOrder", getOrderInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<TradeVo> result) {
            closeLoadingDialog();
            // Success needs both statue 1 and a non-null payload; anything else shows the result's
            // own message.
            if (result.statue == 1 && result.data != null) {
                if (isPayZero()) {
                    // For these department ids or names, the app opens PmPayMainActivity and this
                    // page stays open. Other departments go straight to the success dialog, as if
                    // the trade had returned status "1".
                    if ("254".equals(regDeptId) || "255".equals(regDeptId) || "核酸检测".equals(deptRegName) || "核酸检测（东）".equals(deptRegName)) {
                        Intent intent = new Intent(NewAppointPayActivity.this, PmPayMainActivity.class);
                        startActivity(intent);
                    } else {
                        handleTradeState("1");
                    }
                } else {
                    // The trade is kept in the inherited field before payPermission, which hands
                    // it to the chosen payment channel.
                    tradeVo = result.data;
                    payPermission(curPayType, tradeVo);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    @Override
    protected String getModuleId() {
        // These are fixed codes that the base pay class reads to identify this payment context.
        return "1";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }

    private void showPaySuccessDialog(final String tradeStatus) {
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        View view = LayoutInflater.from(baseContext).inflate(R.layout.pay_success_dialog, null);
        final TextView time = (TextView) view.findViewById(R.id.pay_success_dialog_time);
        // This timer counts 3 s in 1 s ticks; the label shows the remaining whole seconds before
        // the automatic redirect.
        downTimer = new CountDownTimer(3000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                time.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                if (downTimer != null) {
                    downTimer.cancel();
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                goToSuccessPage(tradeStatus);
            }
        };
        downTimer.start();
        // Skip goes to the success page at once without cancelling downTimer. The finish() in
        // goToSuccessPage leads to onDestroy, which cancels it, so onFinish does not redirect a
        // second time.
        view.findViewById(R.id.pay_success_dialog_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                goToSuccessPage(tradeStatus);
            }
        });
        // The dialog is fixed at 300 dp wide, converted to pixels, and wraps its content in
        // height.
        dialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(baseContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

    }

    private void goToSuccessPage(String tradeStatus) {
        Intent intent = new Intent(baseContext, AppointSuccessActivity.class);
        // The appointment details and card extras are passed through unchanged from the intent
        // that opened this page. This page is then closed so that Back does not return to payment.
        AppointSuccessVo vo = (AppointSuccessVo) getIntent().getSerializableExtra("vo");
        intent.putExtra("vo", vo);
        intent.putExtra("payresult", tradeStatus);
        intent.putExtra("card", getIntent().getStringExtra("card"));
        startActivity(intent);
        finish();
    }

    private void showPayFailDialog() {
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        View view = LayoutInflater.from(baseContext).inflate(R.layout.pay_fail_dialog, null);
        // The button only closes the dialog. The page stays open, so the user can choose a pay
        // type and try again before the countdown ends.
        view.findViewById(R.id.pay_success_dialog_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view, new LinearLayout.LayoutParams(DensityUtil.dip2px(baseContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }
}

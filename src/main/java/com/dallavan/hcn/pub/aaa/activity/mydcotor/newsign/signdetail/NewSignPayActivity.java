/*
 * This is the payment confirmation screen for a signing order. It reads the SignResultBean passed
 * as the "vo" extra and turns its ordinary and special packages into PMFeeVo fee records. It shows
 * the total fee and the package count, and ticks a per-second countdown until the order times out.
 * XBasePayActivity calls back into the overrides here for the pay type id, price, order info and
 * trade state, and the pay button starts taskTradeInfo. setData and the order map both read state
 * that only initIntentData fills, and an EventBus pay-type list shows or hides the pay button.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewSignPayActivity extends XBasePayActivity {
    private LinearLayout ll_view;
    private RelativeLayout rl_paytype;
    private Button btn_pay;
    private LinearLayout lay_package;
    TextView tv_serviceTotaoFee;
    TextView tv_serviceCount;
    private TextView tv_more;
    TextView tvTotalPrice;
    private TextView tvTimes;

    private SignResultBean mSignResultBean;
    private ConsultationBean mDoctorInfo;
    LayoutInflater mLayoutInflater;

    TextView btnSubmit;

    private String orgId;
    private String payPrice;
    /**
     * This list is filled only by initIntentData, which appends one record per package, and it is
     * sent as feeRecords in the order body.
     */
    private List<PMFeeVo> feeList = new ArrayList();


    @Override
    protected String getModuleId() {
        return "12";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }

    /**
     * A trade state of "0" opens the payment failure screen; any other state is passed as
     * resultCode to the sign result screen.
     */
    @Override
    protected void handleTradeState(String tradeState) {
        if (tradeState.equals("0")) {
            startActivity(new Intent(baseContext, NewPMPayFailActivity.class));
        } else {
            Intent intent = new Intent(baseContext, NewSignResultActivity.class);
            intent.putExtra("resultCode", tradeState);
            startActivity(intent);
        }
    }

    @Override
    protected String getPayTypeId() {
        return orgId;
    }

    @Override
    protected String getPayPrice() {
        //支付金额
        return payPrice;
    }

    @Override
    protected void initIntentData() {
        mSignResultBean = (SignResultBean) getIntent().getSerializableExtra("vo");
        // orgId serves both as the pay type id and as the hospitalCode of the order. payPrice is
        // totalFee turned into text, and the pay button later parses it back as a double.
        orgId = mSignResultBean.signApply.orgId;
        payPrice = String.valueOf(mSignResultBean.totalFee);

        if (mSignResultBean != null) {
            if (mSignResultBean.pcnApplyPack != null && mSignResultBean.pcnApplyPack.size() > 0) {
                for (ServicePackageBean bean : mSignResultBean.pcnApplyPack) {
                    PMFeeVo vo = new PMFeeVo();
                    // Each id is concatenated to a string and parsed with Integer.valueOf, so it
                    // must render as a decimal integer in int range, or a NumberFormatException is
                    // thrown.
                    vo.applyId = Integer.valueOf("" + bean.applyId);
                    vo.aserviceId = Integer.valueOf("" + bean.aserviceId);
                    vo.price = Double.valueOf(bean.price);
                    vo.serviceId = Integer.valueOf("" + bean.serviceId);
                    vo.serviceName = bean.serviceName;
                    vo.tenantId = bean.tenantId;
                    feeList.add(vo);
                }
            }
            // Special packages build the same record plus spServiceId and spServiceName, but they
            // set no serviceName, unlike the ordinary packages above.
            if (mSignResultBean.specialServiceList != null && mSignResultBean.specialServiceList.size() > 0) {
                for (ServicePackageBean bean : mSignResultBean.specialServiceList) {
                    PMFeeVo vo = new PMFeeVo();
                    vo.applyId = Integer.valueOf("" + bean.applyId);
                    vo.aserviceId = Integer.valueOf("" + bean.aserviceId);
                    vo.price = Double.valueOf(bean.price);
                    vo.serviceId = Integer.valueOf("" + bean.serviceId);
                    vo.spServiceId = bean.getSpServiceId();
                    vo.spServiceName = bean.spServiceName;
                    vo.tenantId = bean.tenantId;
                    feeList.add(vo);
                }
            }
        }
    }

    @Override
    protected List<Object> getOrderInfo() {
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> body = new HashMap<String, Object>();
        map.put("hospitalCode", orgId);
        if (!StringUtil.isEmpty(mSignResultBean.signApply.tel))
            map.put("mobile", mSignResultBean.signApply.tel);
        map.put("externalTradeNo", String.valueOf(mSignResultBean.signApply.applyId));
        map.put("amt", payPrice);
        map.put("payType", curPayType);
        //busType 业务类型 签约:12
        body.put("busType", "12");
        if (feeList != null && feeList.size() > 0) {
            //feeRecords 收费列表
            body.put("feeRecords", feeList);
        }
        map.put("body", body);
        list.add(map);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_pay_new);
        findView();
        taskPayTypeList();
        setListener();
        setData();
        // The check avoids a second register call, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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
        lay_package = (LinearLayout) findViewById(R.id.lay_package);
        tvTimes = (TextView) findViewById(R.id.tvTimes);

        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_more.setVisibility(View.GONE);
    }

    public void setData() {
        if (mSignResultBean != null) {
            tv_serviceTotaoFee.setText("￥" + mSignResultBean.totalFee);
            tv_serviceCount.setText(mSignResultBean.signPackNum + "个");
            tvTotalPrice.setText(mSignResultBean.totalFee + "");
        }

        // The countdown starts only when some time is left; a missing or non-positive remainTime
        // leaves tvTimes as the layout sets it.
        if (mSignResultBean != null && mSignResultBean.remainTime != null && mSignResultBean.remainTime > 0) {
            startCountdown(mSignResultBean);
        }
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


    /**
     * This is the running countdown tick, kept so that a restart can cancel it before posting a
     * new one.
     */
    protected CountDownRunnable runnable;

    public void startCountdown(SignResultBean mSignResultBean) {
        if (mSignResultBean == null || mSignResultBean.remainTime == null)
            return;
        // A cancelled runnable returns without reposting, which ends the old chain, so only one
        // countdown updates tvTimes.
        if (runnable != null)
            runnable.cancel();
        // The first display is drawn at once from getRemainTimes(). setUpTimes then stores that
        // value minus one in remainTime, and the runnable reads remainTime one second later.
        boolean mShowCountdown = setUpTimes(mSignResultBean.getRemainTimes(), mSignResultBean);
        tvTimes.setVisibility(View.VISIBLE);
        if (!mShowCountdown) {
            return;
        }
        runnable = new CountDownRunnable(mSignResultBean);
        tvTimes.postDelayed(runnable, 1000);
    }

    /**
     * Each run reads the shared bean's remainTime, redraws it, and reposts itself on tvTimes one
     * second later for as long as setUpTimes reports time left.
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
            long remainTimes = mBean.remainTime;
            if (setUpTimes(remainTimes, mBean)) {
                tvTimes.postDelayed(this, 1000);
            } else {
                isCancel = true;
            }
        }

        public void cancel() {
            this.isCancel = true;
        }
    }

    /**
     * Formats a count of seconds as hours, minutes and seconds. For example, 3725 gives
     * 3725/3600=1 hour, 3725%3600/60=125/60=2 minutes and 3725%60=5 seconds, and the hour part is
     * dropped when it is 0. It writes times minus one back into bean.remainTime and returns true.
     * At zero or below, it shows the timeout text, hides the pay button and returns false, which
     * stops the countdown.
     */
    public boolean setUpTimes(long times, SignResultBean bean) {
        if (times > 0) {
            tvTimes.setVisibility(View.VISIBLE);
            long h = times / 3600;
            long mi = times % 3600 / 60;
            long s = times % 60;
            if (h > 0) {
                tvTimes.setText("请在" + h + "小时" + mi + "分" + s + "秒内完成支付，超时订单自动取消");
            } else {
                tvTimes.setText("请在" + mi + "分" + s + "秒内完成支付，超时订单自动取消");
            }
            bean.remainTime = times - 1;
            return true;
        } else {
            tvTimes.setText("订单超时已自动取消");
            btn_pay.setVisibility(View.GONE);
            return false;
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getCurPayType())
                        && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // Payment starts only for a non-empty price above zero, so a zero total does
                // nothing on click. Double.valueOf throws if the price text is not numeric.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();
                }
            }
        });
    }

    /**
     * Receives the pay-type list posted on EventBus and runs on the main thread. A null or empty
     * list hides the pay button; any other list shows it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> list) {
        if (list != null && list.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, matching the guarded register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

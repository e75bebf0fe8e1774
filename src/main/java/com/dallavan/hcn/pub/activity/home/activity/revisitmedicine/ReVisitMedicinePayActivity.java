/*
 * Payment screen for an online consultation order. It reads the consult detail from the launching
 * Intent, shows the doctor, hospital, consult type and price, and counts down the time left to
 * pay. Pressing pay runs a pre-settlement request, which may replace the amount, and then calls
 * the inherited taskTradeInfo. The base class reads the order through getOrderInfo, getPayTypeId
 * and getPayPrice, and reports the outcome to handleTradeState. An EventBus list of pay types
 * decides whether the pay button is shown.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.PreSettlementVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReVisitMedicinePayActivity extends XBasePayActivity {
    LayoutInflater mLayoutInflater;
    TextView tv_doc_name, professionaltitle, tv_hos_name, tv_depart_name;
    TextView tvTotalPrice, btnSubmit;
    private Button btn_pay;
    private ConsultationBean mDoctorInfo;
    /**
     * Amount sent for payment as a string; it starts as the consult price and may be overwritten
     * by the pre-settlement result before the trade is started.
     */
    private String payPrice;
    private List<PMFeeVo> feeList = new ArrayList<>();
    private RelativeLayout rl_paytype;
    private LinearLayout ll_view;
    private LinearLayout lay_package;//套餐布局
    private String orgId;/*选择医院id*/
    private ConsultDocDetailVo mConsultDocDetailVo;
    private ConsultDetailVo mConsultDetailVo;
    private String arouter;
    private String consultId; //咨询单号
    private String consultType; //咨询类型

    private TextView tv_price, tv_type;
    private RoundImageView header;
    private TextView tvTimes;
    /**
     * Remaining pay time, decremented by 1000 on each tick and formatted as mm:ss, so the runnable
     * treats it as milliseconds.
     */
    private long countdownTime;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Example: 65000 becomes 64000 and formats as "01:04", which is shown as "00:01:04".
            countdownTime -= 1000;
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            String result = formatter.format(countdownTime);
            tvTimes.setText(new SpanUtils()
                    .append("请在  ")
                    .append("00:" + result)
                    .setForegroundColor(getResources().getColor(R.color.actionbar_bg))
                    .append("  内完成支付").create());
            // The next tick is queued before the end check, so removeCallbacks below must run
            // after it to cancel that queued tick.
            handler.postDelayed(this, 1000);
            // Stops only when minutes and seconds both format to zero, then hides the timer and
            // the pay button so an expired order cannot be paid.
            if (("00:" + result).equals("00:00:00")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                btn_pay.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Consult type keys that match getConsultType(); initConsultType maps them to display labels.
     */
    public static final String DHWZ = "telephone"; //电话咨询
    public static final String FZPY = "returnVisit"; //复诊配药
    public static final String SPWZ = "video"; //视频咨询
    public static final String TWWZ = "imageAble"; //图文咨询
    public static final String YZS = "cloudClinic"; //云诊室

    @Override
    protected void handleTradeState(String resultCode) {
        // "0" opens the failure screen, "1" opens the success screen with the route and consult
        // detail, and any other code opens a result screen with the code and consult type.
        if (resultCode.equals("0")) { //支付失败
            startActivity(new Intent(baseContext, com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity.class));
        } else if (resultCode.equals("1")) { //成功
            Intent intent = new Intent(baseContext, ReVisitPaySuccessActivity.class);
            intent.putExtra("arouter", arouter);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("consultDetial", mConsultDetailVo);
            startActivity(intent);
        } else {
            Intent intent = new Intent(baseContext, ReVisitPayResultActivity.class);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("consultType", mConsultDetailVo.getConsultType());
            startActivity(intent);
        }
    }

    @Override
    protected String getPayTypeId() {
        // The consult's organisation id stands in as the pay type id; the click check uses it to
        // decide whether a pay method must be chosen.
        return orgId;
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    @Override
    protected void initIntentData() {
        // Requires the "consultDetial" extra; the org id and price are copied from it at once, so
        // it must be present.
        mConsultDetailVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        orgId = mConsultDetailVo.getOrgId();
        payPrice = String.valueOf(mConsultDetailVo.getPrice());
        arouter = getIntent().getStringExtra("arouter");
    }

    @Override
    protected List<Object> getOrderInfo() {
        // Request parameters: one map whose "body" entry is a nested map. The consult id serves as
        // both the external trade number and the body consultId.
        List<Object> objects = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        Map<String, String> bodyMap = new HashMap<>();
        param.put("hospitalCode", orgId);
        param.put("amt", payPrice);
        param.put("payType", curPayType);
        param.put("externalTradeNo", mConsultDetailVo.getConsultId());
        // Same value "6" that getModuleId returns.
        bodyMap.put("busType", "6");
        bodyMap.put("doctorCode", mConsultDetailVo.getDoctorId());
        bodyMap.put("patientCode", "");
        bodyMap.put("consultId", mConsultDetailVo.getConsultId());
        param.put("body", bodyMap);
        objects.add(param);
        return objects;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activtiy_consult_pay);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Views must be bound before the listener and setData use them.
        findView();

        //初始化支付方式列表
        taskPayTypeList();
        setListener();
        setData();
        // The countdown starts only when time is left; otherwise the timer text is never updated.
        if (mConsultDetailVo != null && mConsultDetailVo.getPayRemainingSeconds() > 0) {
            setTimeDown();
        }
        // The guard avoids registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setTimeDown() {
        countdownTime = mConsultDetailVo.getPayRemainingSeconds();
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void findView() {
        initActionBar();
        header = (RoundImageView) findViewById(R.id.header);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        professionaltitle = (TextView) findViewById(R.id.professionaltitle);
        tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
        tv_depart_name = (TextView) findViewById(R.id.tv_depart_name);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        lay_package = (LinearLayout) findViewById(R.id.lay_package);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tvTimes = findViewById(R.id.tvTimes);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    public void setData() {
        if (mConsultDetailVo != null) {
            tv_doc_name.setText(mConsultDetailVo.getDoctorName());
            // An empty title hides its view rather than showing a blank.
            if (!StringUtil.isEmpty(mConsultDetailVo.getDoctorTitle())) {
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.getDoctorTitle()));
            } else {
                professionaltitle.setVisibility(View.GONE);
            }
            // Hospital name is passed through getTextLimit with a limit of 8.
            tv_hos_name.setText(StringUtil.getTextLimit(StringUtil.notNull(mConsultDetailVo.getOrgName()), 8));
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
            BitmapUtil.showNetWorkImage(baseContext, header,
                    "http://hospital.example/hcn-web/upload/" + mConsultDetailVo.getAvatarFileId(),
                    R.drawable.avatar_none_doctor);

            // Consult types not in the map yield null, so the label is left empty.
            tv_type.setText(initConsultType().get(mConsultDetailVo.getConsultType()));
            tv_price.setText(new SpanUtils()
                    .append("¥ ")
                    .append(NumUtil.numberFormatString(mConsultDetailVo.getPrice()))
                    .setFontSize(18, true)
                    .create());

        }
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("支付");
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

    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blocks payment only when no pay method is chosen while an org id exists; with an
                // empty org id it goes on without one.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // Empty or non-positive prices do nothing on click, so pre-settlement and trade
                // creation are reached only for a positive amount.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    //做预结算，判断是否需要支付
                    new GetPreSettlementDataTask().execute();
                }

            }

        });
    }


    /**
     * Runs on the main thread because it changes view visibility; the button shows only when at
     * least one pay type was delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> payTypes) {
        if (payTypes != null && payTypes.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued tick so the runnable does not update views after the screen is gone.
        handler.removeCallbacks(runnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 预结算接口
     */
    private class GetPreSettlementDataTask extends AsyncTask<Void, Void, ResultModel<PreSettlementVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Sends the org id and consult id to pcn.returnVisit.preSettlement as a single map
         * parameter.
         */
        @Override
        protected ResultModel<PreSettlementVo> doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> param = new HashMap<>();
            param.put("orgId", mConsultDetailVo.getOrgId());
            param.put("consultId", mConsultDetailVo.getConsultId());
            params.add(param);
            ResultModel<PreSettlementVo> result = HttpApi.parserData(PreSettlementVo.class,
                    "*.jsonRequest", "pcn.returnVisit", "preSettlement", params);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<PreSettlementVo> model) {
            super.onPostExecute(model);
            // The dialog is closed before the result is checked, so it closes on every outcome.
            closeLoadingDialog();
            if (model != null) {
                // A null model is ignored silently, and status 1 with no data does nothing; any
                // other status shows the server message.
                if (model.statue == 1) {
                    if (model.data != null) {
                        PreSettlementVo preSettlement = model.data;
                        // Only flag "1" replaces the price with the settled payAmount; otherwise
                        // the consult price is kept and taskTradeInfo is still called.
                        if ("1".equals(preSettlement.getPreSettlementFlag())) {
                            payPrice = String.valueOf(preSettlement.getPayAmount());
                        }
                        taskTradeInfo();
                    }
                } else {
                    ToastUtil.showLength(model.message);
                }
            }
        }
    }

    /**
     * Builds a new key-to-label map on each call; setData uses it once per call to label the
     * consult type.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> list = new HashMap<>();
        list.put(TWWZ, "图文咨询");
        list.put(DHWZ, "电话咨询");
        list.put(SPWZ, "视频咨询");
        list.put(FZPY, "复诊配药");
        list.put(YZS, "云诊室");
        return list;
    }

    /**
     * Module and option ids are fixed values that this activity returns to the base pay class.
     */
    @Override
    protected String getModuleId() {
        return "6";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }
}

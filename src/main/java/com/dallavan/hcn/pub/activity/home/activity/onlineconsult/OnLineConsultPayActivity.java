/*
 * Runs the payment screen for a single consultation order on top of XBasePayActivity, which drives
 * payment-type loading and trade submission through the hooks overridden here. The consultation
 * detail read in initIntentData is the shared source: it feeds the hospital id, price, order body
 * and on-screen doctor info. onCreate binds views, requests pay types, attaches listeners, fills
 * the views and, when time remains, starts a one-second countdown on a Handler. An EventBus
 * subscription shows or hides the pay button as pay-type lists arrive. handleTradeState routes the
 * outcome by status and consult type.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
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
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitPayResultActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitPaySuccessActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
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

public class OnLineConsultPayActivity extends XBasePayActivity {
    private ConsultationBean mDoctorInfo;
    private String orgId;
    /**
     * Price kept as a string; it is both the amount checked by the pay button and the "amt" sent
     * in the order.
     */
    private String payPrice;
    private List<PMFeeVo> feeList = new ArrayList<>();
    private LinearLayout ll_view;
    private Button btn_pay;
    private RelativeLayout rl_paytype;
    private TextView tv_price;
    private RoundImageView header;
    TextView tv_doc_name;
    TextView professionaltitle;
    TextView tv_hos_name;
    TextView tv_depart_name;
    private TextView tvTimes;
    private LinearLayout lay_package;
    private TextView tv_type;
    private String consultId;
    private String consultType;
    TextView btnSubmit;
    TextView tvTotalPrice;
    LayoutInflater mLayoutInflater;
    private ConsultDetailVo mConsultDetailVo;
    private ConsultDocDetailVo mConsultDocDetailVo;
    /**
     * Only forwarded to the refill success screen.
     */
    private String arouter;


    /**
     * 处理返回的支付结果
     *
     * @param resultStatus
     */
    @Override
    protected void handleTradeState(String resultStatus) {
        // Status "0" opens the failure screen for every consult type.
        if (resultStatus.equals("0")) {
            Intent intent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(intent);
        } else {
            // Refill orders use refill-specific result screens. Every other consult type uses the
            // generic online-consult result screen.
            if (mConsultDetailVo.getConsultType().equals(FZPY)) {
                // Only status "1" opens the refill success screen, which gets arouter and the full
                // detail. Other non-zero statuses open the result screen with just the code and
                // type.
                if (resultStatus.equals("1")) {
                    Intent intent = new Intent(baseContext, ReVisitPaySuccessActivity.class);
                    intent.putExtra("arouter", arouter);
                    intent.putExtra("resultCode", resultStatus);
                    intent.putExtra("consultDetial", mConsultDetailVo);

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseContext, ReVisitPayResultActivity.class);
                    intent.putExtra("resultCode", resultStatus);
                    intent.putExtra("consultType", mConsultDetailVo.getConsultType());
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(baseContext, OnLinePayResultActivity.class);
                intent.putExtra("resultCode", resultStatus);
                intent.putExtra("consultType", mConsultDetailVo.getConsultType());
                startActivity(intent);
            }
        }
    }

    @Override
    protected String getPayTypeId() {
        // The hospital id serves as the pay-type id. The pay button's check treats an empty one as
        // not needing a chosen pay type.
        return orgId;
    }

    @Override
    protected String getModuleId() {
        // Must stay in step with busType in getOrderInfo, which uses the same rule: "7" for
        // refills and "6" for everything else.
        return mConsultDetailVo.getConsultType().equals(FZPY) ? "7" : "6";
    }

    @Override
    protected String getPayPrice() {
        return payPrice;
    }

    @Override
    protected String getOptionType() {
        return "2";
    }

    @Override
    protected void initIntentData() {
        // The detail is dereferenced at once, so launching without the "consultDetial" extra fails
        // here.
        mConsultDetailVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        orgId = mConsultDetailVo.getOrgId();
        // Example: a price of 25.5 becomes "25.5".
        payPrice = String.valueOf(mConsultDetailVo.getPrice());
        arouter = getIntent().getStringExtra("arouter");

    }

    @Override
    protected List<Object> getOrderInfo() {
        // Builds one map holding hospital, amount, chosen pay type and the consult id as the
        // external trade number, with business details nested under "body".
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<String, Object>();
        HashMap<String, Object> map1 = new HashMap<>();
        map.put("hospitalCode", orgId);
        map.put("amt", payPrice);
        map.put("payType", curPayType);
        map.put("externalTradeNo", mConsultDetailVo.getConsultId());
        map1.put("busType", mConsultDetailVo.getConsultType().equals(FZPY) ? "7" : "6");
        map1.put("doctorCode", mConsultDetailVo.getDoctorId());
        // Always sent as an empty string.
        map1.put("patientCode", "");
        map1.put("consultId", mConsultDetailVo.getConsultId());
        map.put("body", map1);

        list.add(map);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onlien_activtiy_consult_pay);
        //设置状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        findView();
        taskPayTypeList();
        setListener();
        setData();
        // The countdown starts only when the server reports remaining time above zero; otherwise
        // no timer text is set.
        if (mConsultDetailVo != null) {
            if (mConsultDetailVo.getPayRemainingSeconds() > 0) {
                setTimeDown();
            }
        }

        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded so a second registration never happens; balanced by the unregister in
            // onDestroy.
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 倒计时
     */
    private void setTimeDown() {
        // The first tick runs one second later and subtracts 1000 before showing, so the initial
        // value is never displayed itself.
        countdownTime = mConsultDetailVo.getPayRemainingSeconds();
        handler.postDelayed(runnable, 1000);
    }

    private long countdownTime;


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
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    public void setData() {
        if (mConsultDetailVo != null) {
            tv_doc_name.setText(mConsultDetailVo.getDoctorName());
            // An empty title hides the title view entirely instead of leaving a blank gap.
            if (!StringUtil.isEmpty(mConsultDetailVo.getDoctorTitle())) {
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.getDoctorTitle()));
            } else {
                professionaltitle.setVisibility(View.GONE);
            }
            // The hospital name is passed through getTextLimit with a limit of 8 before display.
            tv_hos_name.setText(StringUtil.getTextLimit(StringUtil.notNull(mConsultDetailVo.getOrgName()), 8));
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
            // The avatar URL is the fixed upload prefix plus the file id, with a placeholder
            // avatar drawable passed along.
            BitmapUtil.showNetWorkImage(baseContext, header, "http://hospital.example/hcn-web/upload/" + mConsultDetailVo.getAvatarFileId(), R.drawable.avatar_none_doctor);
            // The display label comes from the consult-type map; a type not in the map gives null.
            tv_type.setText(initConsultType().get(mConsultDetailVo.getConsultType()));

            // Shows the currency sign followed by the formatted price, with the amount sized
            // separately.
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
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A toast appears only when no pay type is chosen but a pay-type id exists. If the
                // price is missing or not above zero, the tap does nothing.
                if (TextUtils.isEmpty(getCurPayType()) && !(TextUtils.isEmpty(getPayTypeId()))) {
                    showToast("请先选择支付方式");
                    return;
                } else if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();
                }
            }
        });
    }

    //支付方式订阅
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> mPayTypeList) {
        // Hides the pay button when a null or empty list arrives, so payment can't start without a
        // pay type.
        if (mPayTypeList != null && mPayTypeList.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the countdown from touching views after the screen is
        // destroyed.
        handler.removeCallbacks(runnable);
        // 取消注册事件
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    Handler handler = new Handler();
    /**
     * Each tick subtracts 1000, redraws the prompt with the remaining time highlighted, and
     * reschedules itself.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            //倒计时减1000
            countdownTime -= 1000;
            // countdownTime is formatted as a millisecond value into minutes and seconds, then
            // shown after a fixed "00:" prefix.
            String mydate = new SimpleDateFormat("mm:ss").format(countdownTime);
            tvTimes.setText(new SpanUtils()
                    .append("请在  ")
                    .append("00:" + mydate)
                    .setForegroundColor(getResources().getColor(R.color.actionbar_bg))
                    .append("  内完成支付")
                    .create());
            // The next tick is posted before the zero check, so the removeCallbacks below cancels
            // that just-posted tick.
            handler.postDelayed(this, 1000);
            // When minutes and seconds both read 00, the timer text and the pay button are hidden
            // and ticking stops.
            if (("00:" + mydate).equals("00:00:00")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
                btn_pay.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Consult-type codes compared against the detail's consult type; FZPY selects the refill path
     * in the result routing, module id and busType.
     */
    public static final String SPWZ = "video";
    public static final String TWWZ = "imageAble";
    public static final String DHWZ = "telephone";
    public static final String FZPY = "returnVisit";

    /**
     * A new map is built on each call; the "cloudClinic" code has no matching constant.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put(TWWZ, "图文咨询");
        map.put(DHWZ, "电话咨询");
        map.put(SPWZ, "视频咨询");
        map.put(FZPY, "复诊配药");
        map.put("cloudClinic", "云诊室");
        return map;
    }
}

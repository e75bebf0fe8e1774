/*
 * Lets the user pay for a revisit medicine order and then routes them to the right result page. It
 * reads the order and optional settlement data from the intent, shows the total fee and a payment
 * countdown, and gives the pay base class the hospital id, price, module and business type and the
 * request body for the trade. When the base class reports a trade state, handleTradeState opens
 * the fail page or a result page chosen by the order's take way. The pay button is shown or hidden
 * by pay-type lists posted on EventBus. initIntentData must have filled mMedicineOrderVo before
 * setData and the countdown read it.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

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
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ApplyPrescriptionResultVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
import com.dallavan.hcn.pub.base.pay.XBasePayActivity;
import com.dallavan.hcn.pub.base.pay.bean.pay.PayType;
import com.dallavan.hcn.pub.model.app.payment.PMFeeVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.event.ClinicPayEvent;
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

public class ReVisitMedicinePrescriptionPayActivity extends XBasePayActivity {
	/**
	 * Order taken from the intent extra "mMedicineOrderVo"; it supplies orgId, payPrice, the
	 * external trade number, the take way and the remaining pay time.
	 */
	private MedicineOrderVo mMedicineOrderVo;
    private ConsultationBean mDoctorInfo;
    private ConsultDetailVo mConsultHistoryVo;
    private ConsultDetailVo mConsultDetailVo;
    private ConsultDocDetailVo mConsultDocDetailVo;
    private ApplyPrescriptionResultVo mApplyPrescriptionResultVo;
    private String consultType;
    private String orgId;
    private String consultId;
    /**
     * String form of the order's total fee; setListener parses it as a double to decide whether a
     * trade is started.
     */
    private String payPrice;
    private PrecalMainVo mPrecalMainVo;
    /**
     * Starts as getPayRemainingSeconds(); each countdown tick subtracts 1000 and formats the value
     * with SimpleDateFormat, which reads it as milliseconds.
     */
    private long countdownTime;
    private String arouter;
    /**
     * When this equals "3", the module id and busType become "9"; any other value, including null,
     * gives "8".
     */
    private String source;
    private List<PMFeeVo> feeList = new ArrayList<>();

    private Button btn_pay;
    private RelativeLayout rl_paytype;
    private LinearLayout lay_package;

    private TextView tv_price;
    private TextView tv_type;
    private TextView tvTimes;
    TextView btnSubmit;
    TextView tvTotalPrice;
    LayoutInflater mLayoutInflater;

    public static final String CHUFANG_AROUTER = "1";//处方
    public static final String WLPS = "1"; //配送
    /**
     * Compared in handleTradeState with the take way turned into a string, so a take way of 2
     * selects the self-pickup success page.
     */
    public static final String DYZQ = "2"; //到院自取
    public static final String DETAIL_AROUTER = "3"; //订单详情跳过来


    public static final String HIS_AROUTER = "2";//his

    public static final String TWWZ = "imageAble";
    public static final String DHWZ = "telephone";
    public static final String SPWZ = "video";
    public static final String FZPY = "returnVisit";

    public static final String YZS = "cloudClinic";
    private RoundImageView header;

    private LinearLayout ll_view;

    @Override
    protected String getPayTypeId() {
        // The hospital's org id serves as the pay type id; the pay button's check for a selected
        // pay type only runs when this is non-empty.
        return orgId;
    }

    @Override
    protected String getModuleId() {
        // Must stay in step with the busType rule in getOrderInfo, which tests source the same
        // way.
        if (!StringUtil.isEmpty(source) && source.equals("3")) {
            return "9";
        } else {
            return "8";
        }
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
        Intent atIntent = getIntent();
        // The extra is required: if it is missing, getOrgId on the next line throws a
        // NullPointerException.
        mMedicineOrderVo = (MedicineOrderVo) getIntent().getSerializableExtra("mMedicineOrderVo");
        orgId = mMedicineOrderVo.getOrgId();
        payPrice = String.valueOf(mMedicineOrderVo.getTotalFee());

        arouter = getIntent().getStringExtra("arouter");
        source = getIntent().getStringExtra("source");
        // Optional; when null, the settlement fields are left out of the trade request body.
        mPrecalMainVo = (PrecalMainVo) getIntent().getSerializableExtra("mPrecalMainVo");
    }

    @Override
    protected void handleTradeState(String resultCode) {
        // "0" means failure; any other code, whether 1 for success or 2 for processing, takes the
        // success path. A null resultCode would throw here.
        if(resultCode.equals("0"))  //失败
        {
            Intent intent = new Intent(baseContext, NewPMPayFailActivity.class);
            startActivity(intent);
        } else {    //1成功 2处理中
            EventBus.getDefault().post(new ClinicPayEvent());  //通知前面的界面，刷新数据
            // Appending "" turns the numeric take way into a string so it can be compared with
            // DYZQ; for example, 2 becomes "2", which matches.
            if (DYZQ.equals(mMedicineOrderVo.getTakeWay() + "")) {
                Intent i = new Intent(baseContext, ReVisitPrescriptionPaySucessResultActivity.class);  //这是一个（付款+待自取状态）的页面
                i.putExtra("resultCode", resultCode);
                i.putExtra("arouter", arouter);
                // The trade number from the base class's tradeVo is copied onto the order before
                // the order is serialized into the intent, because only the pickup page receives
                // the whole order.
                mMedicineOrderVo.setTradeNo(tradeVo.tradeNo);
                i.putExtra("mMedicineOrderVo", mMedicineOrderVo);
                startActivity(i);
            } else if (3 == (mMedicineOrderVo.getTakeWay())) {
                Intent i = new Intent(baseContext, ReVisitPrescriptionPayResultActivity2.class);
                i.putExtra("resultCode", resultCode);
                i.putExtra("arouter", arouter);
                startActivity(i);
            } else {    //配送
                Intent i = new Intent(baseContext, ReVisitPrescriptionPayResultActivity.class);
                i.putExtra("resultCode", resultCode);
                i.putExtra("arouter", arouter);
                startActivity(i);
            }

        }

    }


    @Override
    protected List<Object> getOrderInfo() {
        // Builds a one-element argument list holding a map: hospital code, amount, the chosen pay
        // type, the order id as the external trade number, and a nested "body" map with the
        // business fields.
        List<Object> argList = new ArrayList<>();
        Map<String, Object> arg = new HashMap<>();
        Map<String, Object> busInfo = new HashMap<>();
        arg.put("hospitalCode", orgId);
        arg.put("amt", payPrice);
        arg.put("payType", curPayType);
        arg.put("externalTradeNo", mMedicineOrderVo.getOrderId());
        if (!StringUtil.isEmpty(source) && source.equals("3")) {
            busInfo.put("busType", "9");
        } else {
            busInfo.put("busType", "8");
        }
        if (mPrecalMainVo != null) {
            busInfo.put("paymentBudgetNumber", mPrecalMainVo.getPaymentBudgetNumber());
            busInfo.put("invoiceNumber", mPrecalMainVo.getInvoiceNumber());
            // feeRecords is only sent when the list is non-empty, so a null or empty list leaves
            // the key out of the request.
            if (mPrecalMainVo.getFeeRecords() != null
                    && mPrecalMainVo.getFeeRecords().size() > 0) {
                busInfo.put("feeRecords", mPrecalMainVo.getFeeRecords());
            }
        }
        busInfo.put("patientCode", "");
        arg.put("body", busInfo);
        argList.add(arg);
        return argList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activtiy_prescription_pay);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // Views must be bound before setListener, setData, the countdown and the EventBus callback
        // touch them.
        findView();
        taskPayTypeList();
        setListener();

        setData();

        // The countdown only starts when time remains; when it is zero or less, tvTimes keeps its
        // layout state and the pay button stays usable.
        if (mMedicineOrderVo != null && mMedicineOrderVo.getPayRemainingSeconds() > 0) {
            setTimeDown();
        }
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    private void setTimeDown() {
        countdownTime = mMedicineOrderVo.getPayRemainingSeconds();
        // The first tick runs one second after the call; each tick then posts the next.
        handler.postDelayed(runnable, 1000);
    }


    @Override
    public void findView() {
        initActionBar();

        btn_pay = (Button) findViewById(R.id.btn_pay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        lay_package = (LinearLayout) findViewById(R.id.lay_package);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    public void setData() {
        if (mMedicineOrderVo != null) {
            // Shows the total fee formatted by NumUtil after a "¥ " prefix.
            tv_price.setText(new SpanUtils().append("¥ ").append(NumUtil.numberFormatString(mMedicineOrderVo.getTotalFee())).setFontSize(18, true).create());
        }
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("支付");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                ReVisitMedicinePrescriptionPayActivity.this.finish();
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
                // Blocks payment only when an org id exists but no pay type has been picked; with
                // an empty org id, no selection is required.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // An empty price or one of 0 or less does nothing; for example, "0.0" parses to
                // 0.0 and no trade request is made. A non-numeric price would throw
                // NumberFormatException.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) { //有的图文咨询是0，就不走支付流程
                    taskTradeInfo();
                }

            }
        });

    }

    /**
     * Delivered on the main thread so the button can be changed directly; a null or empty list
     * hides the pay button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> payTypeLists) {
        if (payTypeLists != null && payTypeLists.size() > 0) {
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Each tick lowers the value by 1000 and shows it as "00:" plus mm:ss; for example,
            // 61000 becomes 60000 and shows "00:01:00".
            countdownTime -= 1000;
            SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
            String hms = sdf.format(countdownTime);
            tvTimes.setText(new SpanUtils().append("请在  ").append("00:" + hms).setForegroundColor(getResources().getColor(R.color.actionbar_bg)).append("  内完成支付").create());
            // The next tick is posted before the end check, so removeCallbacks below also cancels
            // that tick once the display reaches 00:00:00.
            handler.postDelayed(this, 1000);
            if (("00:" + hms).equals("00:00:00")) {
                tvTimes.setVisibility(View.INVISIBLE);
                handler.removeCallbacks(runnable);
                btn_pay.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending ticks are removed so the runnable does not update views after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put(TWWZ, "图文咨询");
        map.put(DHWZ, "电话咨询");
        map.put(SPWZ, "视频咨询");
        map.put(FZPY, "复诊配药");
        map.put(YZS, "云诊室");
        return map;
    }
}

/*
 * Lets the patient pay for a cloud clinic consultation passed in through the intent, on top of the
 * shared payment flow of XBasePayActivity. initIntentData pulls the consult record and fixes orgId
 * and payPrice. The getPayTypeId and getPayPrice overrides hand those values back to the base
 * class, and getOrderInfo builds the trade request from the same record. onCreate fills the doctor
 * card, starts the payment-window countdown when time remains, and registers for EventBus so
 * changePayButton can show or hide the pay button as pay types are posted. A tap on the pay button
 * calls taskTradeInfo, and handleTradeState sends the trade outcome either to the fail page or to
 * CloudPayResultActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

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
import com.dallavan.hcn.pub.activity.home.activity.PmPay.NewPMPayFailActivity;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ApplyPrescriptionResultVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.MedicineOrderVo;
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

/**
 * 云诊室在线支付页
 */
public class CloudPayActivity extends XBasePayActivity {
    /**
     * 复诊配药
     */
    public static final String FZPY = "returnVisit";
    /**
     * 电话问诊
     */
    public static final String DHWZ = "telephone";
    /**
     * 视频问诊
     */
    public static final String SPWZ = "video";
    /**
     * 图文问诊
     */
    public static final String TWWZ = "imageAble";
    /**
     * 云诊室
     */
    public static final String YZS = "cloudClinic";
    LayoutInflater mLayoutInflater;
    private ConsultationBean mDoctorInfo;
    private Button btn_pay;
    /**
     * Filled only by GetPreSettlementDataTask when its pre-settlement call returns status 1 with
     * data.
     */
    private PrecalMainVo mPrecalMainVo;
    private String orgId;
    private String payPrice;
    private RoundImageView header;
    private TextView tv_price;
    private TextView tvTimes;
    private TextView tv_type;
    TextView tv_doc_name;
    TextView tv_hos_name;
    TextView tv_depart_name;
    TextView professionaltitle;
    TextView btnSubmit;
    TextView tvTotalPrice;
    private RelativeLayout rl_paytype;
    private LinearLayout lay_package;


    private ApplyPrescriptionResultVo mApplyPrescriptionResultVo;
    private MedicineOrderVo mMedicineOrderVo;
    private String consultType;
    private ConsultDocDetailVo mConsultDocDetailVo;
    private ConsultDetailVo mConsultHistoryVo;
    private ConsultDetailVo mConsultDetailVo;
    private List<PMFeeVo> feeList = new ArrayList<>();
    private LinearLayout ll_view;
    private String consultId;
    /**
     * Source tag read from the intent and forwarded unchanged to the result page, which uses it to
     * decide which screens of the flow to close.
     */
    private String arouter;
    /**
     * Remaining time used by the countdown runnable; each tick subtracts 1000 and hands the rest
     * to SimpleDateFormat, which reads a long as milliseconds.
     */
    private long countdownTime;

    /**
     * State "0" opens the generic fail page; any other state, such as "1" or "2", goes to the
     * result page, which picks its texts from resultCode. consultType is always sent as the cloud
     * clinic code.
     */
    @Override
    protected void handleTradeState(String state) {
        if (state.equals("0")) {//失败
            startActivity(new Intent(baseContext, NewPMPayFailActivity.class));
        } else {
            Intent intent = new Intent(baseContext, CloudPayResultActivity.class);
            intent.putExtra("resultCode", state);
            intent.putExtra("consultType", YZS);
            intent.putExtra("arouter", arouter);//arouter标识来源,以便在结果界面finish掉整个支付流程
            intent.putExtra("orgId", orgId);
            startActivity(intent);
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
    protected void initIntentData() {
        getIntent();
        // The record must be put under the exact key "consultDetial"; if the extra is missing,
        // getOrgId on the next line throws a NullPointerException.
        mConsultDetailVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
        orgId = mConsultDetailVo.getOrgId();
        // The price is turned into text once here; getPayPrice returns this text and the pay click
        // parses it back with Double.valueOf.
        payPrice = String.valueOf(mConsultDetailVo.getPrice());
        arouter = getIntent().getStringExtra("arouter");

    }

    @Override
    protected List<Object> getOrderInfo() {
        // Trade request built for the base class: the consult ID doubles as the external trade
        // number, curPayType is the method the user picked, busType "16" matches getModuleId, and
        // patientCode is sent empty.
        List<Object> list = new ArrayList<>();
        Map<String, Object> mapApply = new HashMap<>();
        Map<String, Object> mapBody = new HashMap<>();
        mapApply.put("hospitalCode", orgId);
        mapApply.put("amt", payPrice);
        mapApply.put("payType", curPayType);
        mapApply.put("externalTradeNo", mConsultDetailVo.getConsultId());
        mapBody.put("busType", "16");
        mapBody.put("doctorCode", mConsultDetailVo.getDoctorId());
        mapBody.put("patientCode", "");
        mapBody.put("consultId", mConsultDetailVo.getConsultId());
        mapApply.put("body", mapBody);
        list.add(mapApply);
        list.add(mapApply);
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_activtiy_prescription_doc_pay);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // findView must run before setData, because setData writes into the views that findView
        // looks up.
        findView();
        taskPayTypeList();
        setListener();
        setData();
        // The countdown starts only with a positive remaining time; otherwise tvTimes keeps its
        // layout content and no timer ever hides the pay button.
        if (mConsultDetailVo != null && mConsultDetailVo.getPayRemainingSeconds() > 0) {
            setTimeDown();
        }
        // Guarded because EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setTimeDown() {
        countdownTime = mConsultDetailVo.getPayRemainingSeconds();
        // The first tick runs one second after the start, and the runnable then reposts itself
        // each second.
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
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_type = (TextView) findViewById(R.id.tv_type);
    }

    public void setData() {
        // Nothing is filled in when no consult record was passed.
        if (mConsultDetailVo != null) {
            tv_doc_name.setText(mConsultDetailVo.getDoctorName());
            // An empty title hides the title view instead of leaving a blank slot.
            if (!StringUtil.isEmpty(mConsultDetailVo.getDoctorTitle())) {
                professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.getDoctorTitle()));
            } else {
                professionaltitle.setVisibility(View.GONE);
            }
            // The hospital name goes through getTextLimit with a limit of 8, and null values
            // become text through notNull first.
            tv_hos_name.setText(StringUtil.getTextLimit(StringUtil.notNull(mConsultDetailVo.getOrgName()), 8));
            tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
            // The avatar is loaded from the upload path plus the record's file ID, falling back to
            // the default doctor picture.
            String url = "http://hcn.example/hcn-web/upload/" + mConsultDetailVo.getAvatarFileId();
            BitmapUtil.showNetWorkImage(baseContext, header, url, R.drawable.avatar_none_doctor);
            // The label comes from initConsultType; a consult type missing from that map yields
            // null, so the label text is cleared.
            Map<String, String> map = initConsultType();
            tv_type.setText(map.get(mConsultDetailVo.getConsultType()));
            // The price is drawn as the ¥ sign followed by NumUtil's formatted number, with the
            // font-size call made after the number is appended.
            tv_price.setText(new SpanUtils().append("¥ ").append(NumUtil.numberFormatString(mConsultDetailVo.getPrice()))
                    .setFontSize(18, true).create());
        }

    }

    /**
     * init ActionBar初始化ActionBar
     */
    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("在线支付");
        // The back arrow only closes this page and leaves any started trade alone.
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
            public void onClick(View view) {
                // The toast appears only when no pay method is chosen and getPayTypeId, which is
                // orgId, is non-empty; with an empty orgId this check is skipped.
                if (TextUtils.isEmpty(getCurPayType()) && !TextUtils.isEmpty(getPayTypeId())) {
                    showToast("请先选择支付方式");
                    return;
                }
                // A trade is requested only for a positive price; an empty or zero price makes the
                // tap do nothing, e.g. "0.0" parses to 0 and is ignored.
                if (!StringUtil.isEmpty(getPayPrice()) && Double.valueOf(getPayPrice()) > 0) {
                    taskTradeInfo();
                }
            }
        });
    }

    /**
     * 回调是否显示按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changePayButton(List<PayType> params) {
        //避免payType为空
        if (params != null && params.size() > 0) {
            // Runs on the main thread for each posted List of PayType: a null or empty list hides
            // the pay button, and any non-empty list shows it.
            btn_pay.setVisibility(View.VISIBLE);
        } else {
            btn_pay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the countdown, so no tick touches the views of a destroyed
        // page; unregistering stops pay-type events from reaching it.
        handler.removeCallbacks(runnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Maps the consult type codes declared at the top of the class to the labels shown in tv_type.
     */
    private Map<String, String> initConsultType() {
        Map<String, String> map = new HashMap<>();
        map.put(TWWZ, "图文问诊");
        map.put(DHWZ, "电话问诊");
        map.put(SPWZ, "视频问诊");
        map.put(FZPY, "复诊配药");
        map.put(YZS, "云诊室");
        return map;
    }

    @Override
    protected String getModuleId() {
        // Same module value as busType in getOrderInfo.
        return "16";
    }

    @Override
    protected String getOptionType() {
        return "2";
    }

    /**
     * Fetches the pre-calculated fee for the consult's organization. On status 1 with data, it
     * replaces payPrice with the returned pay amount and goes straight on to taskTradeInfo, so the
     * trade uses the server figure. Any other status shows the server message, and a null result
     * only closes the loading dialog.
     */
    private class GetPreSettlementDataTask extends AsyncTask<Void, Void, ResultModel<PrecalMainVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PrecalMainVo> doInBackground(Void... voids) {
            List<Object> list = new ArrayList<>();
            Map<String, String> mapAppoint = new HashMap<>();

            mapAppoint.put("orgId", mConsultDetailVo.getOrgId());

            list.add(mapAppoint);

            return HttpApi.parserData(PrecalMainVo.class, "*.jsonRequest",
                    "hcn.diagnosisPayTrade", "getPrecalculatedFee", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PrecalMainVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mPrecalMainVo = result.data;
                        payPrice = String.valueOf(mPrecalMainVo.getPayAmount());
                        taskTradeInfo();
                    }
                } else {
                    ToastUtil.showLength(result.message);
                }
            }
        }
    }

    /**
     * Created while the activity is being constructed on the UI thread, so every countdown tick
     * runs there and may update views.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick subtracts 1000 before formatting; e.g. 90000 becomes 89000, which mm:ss
            // formats as "01:29" and the label shows as "00:01:29".
            countdownTime = countdownTime - 1000;
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
            String time = formatter.format(countdownTime);
            tvTimes.setText(new SpanUtils().append("请在  ").append("00:" + time).setForegroundColor(getResources().getColor(R.color.actionbar_bg)).append("  内完成支付").create());
            // The next tick is queued before the end check, so removeCallbacks below can cancel it
            // on the final tick.
            handler.postDelayed(this, 1000);
            // The prefix turns "00:00" into "00:00:00", so the loop ends once the formatted
            // minutes and seconds both reach zero; the timer text is then hidden and the pay
            // button removed.
            if (("00:" + time).equals("00:00:00")) {
                tvTimes.setVisibility(View.INVISIBLE);
                handler.removeCallbacks(runnable);//关闭定时器
                btn_pay.setVisibility(View.GONE);
            }
        }
    };

}

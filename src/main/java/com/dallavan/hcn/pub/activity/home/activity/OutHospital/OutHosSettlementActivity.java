/*
 * Shows the discharge settlement for one patient at one hospital and lets the user pay the
 * balance. The hospital starts as the first stored visited hospital. The patient starts as the
 * latest stored patient, or else the logged-in user. GetDataTask loads the settlement using the
 * hospital code and the patient's certificate, and setView draws it. A hospital broadcast, a
 * location-driven SearchTask, patient or family events, or an OutSelmentEvent all rerun
 * GetDataTask. The pay button runs CreateOrderTask from the shared fields payType, totalPrice,
 * outHosSeletmentVo, pmSelectHospitalVo and family. The trade then goes to hPayApi.doPay or to
 * pay, and dealResult routes to the result screens.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BasePayActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.dialog.ShowFamilyBottomDialog;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutHosSeletmentVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMGetPayTypeVo;
import com.dallavan.hcn.pub.model.app.payment.PMPreSettlementResultVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.app.payment.PMTradeVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.quadedex.payment.hpaysdk.interfaces.HPayResultListener;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @类 名：OutHosSettlementActivity
 * @描 述：出院结算主界面
 */
public class OutHosSettlementActivity extends BasePayActivity implements View.OnClickListener {

    /**
     * Request code that checkGps passes to startActivityForResult when it opens the system
     * location settings.
     */
    private final int GPS_SETTING = 1;
    /**
     * Each trigger creates a new GetDataTask, because an AsyncTask instance can be executed only
     * once.
     */
    private GetDataTask task;
    private SearchTask searchTask;
    /**
     * Hospital in use. initData, the broadcast receiver or SearchTask sets it, and its orgId is
     * sent as hospitalCode and orgId in the requests below.
     */
    public PMSelectHospitalVo pmSelectHospitalVo; //医院信息
    /**
     * Used only in initData, where its amount seeds pmPreSettlementResultVo.totalFee.
     */
    private PrecalMainVo mPrecalMainVo;
    /**
     * Patient whose certificate type and number select the settlement. onChangeFamily replaces it;
     * onChangePatient edits it in place.
     */
    private FamilyVo family;
    /**
     * An empty string means no payment method is chosen. onClick toggles it between "" and the
     * tapped row's code, and sets "99" for orders whose total is not above zero. CreateOrderTask
     * sends it twice, in extraData and in the order map.
     */
    public String payType = "";//支付类型
    private GetFamilyDataTask mGetFamilyDataTask;
    private CreateOrderTask createOrderTask;

    private ImageView iv_back;
    private ImageView iv_hospital_more, iv_hospital_loc;
    private TextView tv_hospital_name;
    private RelativeLayout rl_top;
    private TextView tv;
    private RelativeLayout rl_select_hospital, rl_hospital_name;
    private ImageView iv_refresh;
    private ImageView iv_search;
    private TextView tv_name, tv_sex, tv_age, tv_type;
    private TextView tv_patient;
    private TextView tv_hos_num, textViewMessage;
    private LinearLayout emptyView;
    private TextView tv_hosbed_num;
    private TextView tv_date_time, tv_inhos_diagnose, tv_outhos_diagnose;
    private RelativeLayout rl_detail;
    private TextView tv1, tv_inhos_total, tv2, tv_ybbx_fee, tv3, tv_yjze_fee, tv4, tv_dtje_fee;
    private TextView tv_check_detail;
    private ImageView iv_left_blue;
    private RelativeLayout rl_paytype;
    private ImageView iv_alipay;
    private TextView tv_alipay_t, tv_alipay_b;
    private LinearLayout ll_alipay;
    private CheckBox cb_alipay;
    private RelativeLayout rl_alipay;
    private ImageView iv_weixin;
    private TextView tv_weixin_t, tv_weixin_b;
    private LinearLayout ll_weixin;
    private CheckBox cb_weixin;
    private RelativeLayout rl_weixin;
    private ImageView iv;
    private TextView tv_num, tv_money, btn_pay, tvPayText;
    private LinearLayout ll_butom, ll_allFee;

    /**
     * Last settlement returned by GetDataTask. CreateOrderTask reads the cost, patient code and
     * record number from it, and sends an empty order map while it is null.
     */
    private OutHosSeletmentVo outHosSeletmentVo;
    /**
     * Total cost as text, set by setView. It stays null until a settlement with an in-hospital
     * record number arrives, and the pay button does nothing while it is null.
     */
    private String totalPrice;

    private RelativeLayout rl_yinlian;
    private CheckBox cb_yinlian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_hos_pay_fee_main);
        // Views must be bound before initData and setClick, because both write to or attach
        // listeners on them.
        this.initView();
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // May leave pmSelectHospitalVo null and open the hospital chooser when no visited hospital
        // is stored.
        this.initData();
        // Can start SearchTask later, which may swap the hospital and reload the settlement a
        // second time.
        this.checkGps();
        this.setClick();
        this.initIDListener();

        // The first load uses whatever hospital and patient initData settled on. With no hospital,
        // an empty hospitalCode is sent.
        this.getData();

        //注册消息
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //注册广播，当改变挂号医院的时候，实现刷新功能
        IntentFilter filter = new IntentFilter();
        // The same action is checked again in onReceive before the extra is read.
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33, a dynamically registered receiver must declare its export state.
            // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
            this.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // On older versions, only senders holding this package-scoped permission can deliver
            // the broadcast.
            this.registerReceiver(broadcastReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if registered, so a partial onCreate does not throw here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //取消注册广播
        if (broadcastReceiver != null) {
            // The field is nulled afterwards so a repeated onDestroy does not unregister twice,
            // which would throw IllegalArgumentException.
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    private void getData() {
        // Overlapping calls each start their own task, and the last onPostExecute to finish
        // decides what is shown.
        task = new GetDataTask();
        task.execute();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.visit.hos.his".equals(intent.getAction())) {
                // The "orgVo" extra must be a PMSelectHospitalVo; the cast fails otherwise, and a
                // missing extra makes the next line throw.
                pmSelectHospitalVo = (PMSelectHospitalVo) intent.getSerializableExtra("orgVo");
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                // Rebuilds the settlement for the new hospital through getData.
                changeOrg();
            }
        }
    };


    private void initIDListener() {
        // These rows were already found in initView; here they also get this activity as their
        // click listener. The checkboxes have no listener of their own, so checking happens in
        // onClick through the rows.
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

    public void initData() {
        // Only the first entry of the stored visited-hospital list is used.
        List<PMSelectHospitalVo> pmSelectHospitalVoList = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(pmSelectHospitalVoList)) {
            pmSelectHospitalVo = pmSelectHospitalVoList.get(0);
            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        } else {
            // With no stored hospital, the chooser opens with type "0115", and pmSelectHospitalVo
            // stays null until a hospital arrives.
            Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intent.putExtra("type", "0115");
            startActivity(intent);
        }
        mPrecalMainVo = new PrecalMainVo();
        pmPreSettlementResultVo = new PMPreSettlementResultVo();
        // The seeded total is the amount of a freshly constructed PrecalMainVo.
        pmPreSettlementResultVo.totalFee = "" + mPrecalMainVo.getAmount();
        // tradeType is later sent as tradeType in the order map. optType is only set here.
        tradeType = "10";
        optType = "02";
        family = new FamilyVo();
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            // Copies fields one by one into family.certificate, which requires the new FamilyVo to
            // already hold a certificate object.
            PatientVo patientVo = LocalDataUtil.getInstance().getLatestPatient();
            family.personName = patientVo.getPersonName();
            family.mpiId = patientVo.getMpiId();
            family.sex = patientVo.getSex();
            family.dob = patientVo.getDob();
            family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
            family.certificate.certificateType = patientVo.getCertificate().certificateType;

        } else {
            // In this fallback branch the header is filled at once. In the latest-patient branch,
            // setView fills it after the first load.
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
            tv_name.setText(StringUtil.notNull(family.personName));
            tv_sex.setText(StringUtil.notNull(family.getSexValue()));
            tv_age.setText(family.getAge() + "岁");
            tv_hos_num.setText("住院号码  暂无");
        }
    }


    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without cancelling running tasks.
                finish();
            }
        });

        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser opens with type "0103". A changed hospital reaches this screen only
                // through the broadcast receiver or SearchTask.
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0103");
                startActivity(intent);
            }
        });

        // Needs tv_patient from initView.
        setFamilyClick();

    }

    @Override
    public void showPayType(List<PMGetPayTypeVo> payTypeList) {
        // Rows are only ever made visible here, never hidden. A later call with fewer codes leaves
        // earlier rows shown.
        tvPayText.setVisibility(View.VISIBLE);
        for (int i = 0; i < payTypeList.size(); i++) {
            PMGetPayTypeVo payTypeVo = payTypeList.get(i);
            // Code "2" shows the rl_alipay row, "3" shows rl_weixin and "4" shows rl_yinlian; any
            // other code is skipped.
            if (payTypeVo.payType.equals("2")) {
                rl_alipay.setVisibility(View.VISIBLE);
            } else if (payTypeVo.payType.equals("3")) {
                rl_weixin.setVisibility(View.VISIBLE);
            } else if (payTypeVo.payType.equals("4")) {
                rl_yinlian.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 接口调用完成 支付成功或者失败
     */
    @Override
    public void dealResult(String resultCode) {
        // "0" opens the failure screen. Any other code is passed on as the resultCode extra;
        // CreateOrderTask passes "2" for orders that need no payment.
        if (resultCode.equals("0")) {//支付失败
            startActivity(new Intent(baseContext, OutHosSelementFailActivity.class));
        } else {
            Intent intent = new Intent(baseContext, OutHosSelementPayResultActivity.class);
            intent.putExtra("resultCode", resultCode);
            startActivity(intent);
        }
    }

    private void initView() {
        // Binds every view once. Several rows are bound again in initIDListener, which runs later
        // and reassigns the same fields.
        ll_butom = (LinearLayout) findViewById(R.id.ll_butom);
        ll_allFee = (LinearLayout) findViewById(R.id.ll_all_fee);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_hospital_more = (ImageView) findViewById(R.id.iv_hospital_more);
        iv_hospital_loc = (ImageView) findViewById(R.id.iv_hospital_loc);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_hospital_name = (RelativeLayout) findViewById(R.id.rl_hospital_name);
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv = (TextView) findViewById(R.id.tv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_hos_num = (TextView) findViewById(R.id.tv_hos_num);
        textViewMessage = (TextView) findViewById(R.id.textViewMessage);
        emptyView = (LinearLayout) findViewById(R.id.emptyView);
        tv_hosbed_num = (TextView) findViewById(R.id.tv_hosbed_num);
        tv_date_time = (TextView) findViewById(R.id.tv_date_time);
        tv_inhos_diagnose = (TextView) findViewById(R.id.tv_inhos_diagnose);
        tv_outhos_diagnose = (TextView) findViewById(R.id.tv_outhos_diagnose);
        rl_detail = (RelativeLayout) findViewById(R.id.rl_detail);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv_inhos_total = (TextView) findViewById(R.id.tv_inhos_total);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv_ybbx_fee = (TextView) findViewById(R.id.tv_ybbx_fee);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv_yjze_fee = (TextView) findViewById(R.id.tv_yjze_fee);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv_dtje_fee = (TextView) findViewById(R.id.tv_dtje_fee);
        tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
        iv_left_blue = (ImageView) findViewById(R.id.iv_left_blue);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        iv_alipay = (ImageView) findViewById(R.id.iv_alipay);
        tv_alipay_t = (TextView) findViewById(R.id.tv_alipay_t);
        tv_alipay_b = (TextView) findViewById(R.id.tv_alipay_b);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        cb_alipay = (CheckBox) findViewById(R.id.cb_alipay);
        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        tv_weixin_t = (TextView) findViewById(R.id.tv_weixin_t);
        tv_weixin_b = (TextView) findViewById(R.id.tv_weixin_b);
        ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        iv = (ImageView) findViewById(R.id.iv);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        tvPayText = (TextView) findViewById(R.id.tvPayText);

        // The pay button is handled by the switch in onClick.
        btn_pay.setOnClickListener(this);
    }

    public void checkGps() {
        // On API 23+ with GPS off, only the dialog is shown and no position is requested. The
        // settings screen opened from it does not restart locating here.
        if (Build.VERSION.SDK_INT >= 23 && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "健康通申请以下权限:\n " + "获取和存储您的位置信息", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent gpsIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                    startActivityForResult(gpsIntent, GPS_SETTING);
                }
            }, null);
        } else {
            // Without location permission nothing is requested, and the hospital from initData
            // stays in use.
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil mPositionUtil = new PositionUtil(baseContext);
                mPositionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getAddress(final Address address) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude) {
                        Logger.i("经纬度" + "(" + latitude + "，" + longitude + "）");
                        // The fix is also saved locally through LocalDataUtil.
                        LocalDataUtil.getInstance().setLoaction(latitude, longitude);//保存经纬度
                        // The fix itself is sent to SearchTask; the stored copy keeps only whole
                        // degrees.
                        mLatitude = latitude;
                        mLongitude = longitude;
                        // The task is created and started on the main thread, since the position
                        // callback may arrive on another thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> poi) {

                    }
                });
                // Each coordinate callback starts a new SearchTask, so repeated fixes can query
                // and switch hospitals repeatedly.
                mPositionUtil.getPosition();

            }

        }

    }

    /**
     * The last fix, read by SearchTask.doInBackground; both are 0.0 before the first callback.
     */
    double mLatitude;
    double mLongitude;

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_pay:
                // totalPrice is null before a settlement with a record number has been drawn, so
                // the tap is ignored.
                if (StringUtil.isEmpty(totalPrice)) {//价格未加载完成
                    return;
                }
                // For example, "120.5" needs a chosen method, while "0.0" or "-30" sets payType
                // "99" and creates the order without asking. A non-numeric totalPrice throws
                // NumberFormatException.
                if (Double.parseDouble(totalPrice) > 0) {
                    if (!payType.equals("")) {
                        createOrderTask = new CreateOrderTask();
                        createOrderTask.execute();
                    } else {
                        Toast.makeText(baseContext, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    payType = "99";//无需支付
                    createOrderTask = new CreateOrderTask();
                    createOrderTask.execute();
                }
                break;
            case R.id.rl_alipay:
                // payType is set first, then cleared if the box was already checked. Tapping the
                // row twice gives "2" with the box checked, then "" with it unchecked. With
                // zfpayTapeFlage set, the code becomes "6-2" instead.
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
                // Unchecking the other boxes keeps at most one method selected, matching the
                // single payType value.
                cb_weixin.setChecked(false);
                cb_yinlian.setChecked(false);
                break;
            case R.id.rl_weixin:
                if (zfpayTapeFlage) {
                    // Same toggle as the alipay row, with "3" or "6-3".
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
            case R.id.rl_yinlian://银联
                // Unlike the other two rows, this code has no zfpayTapeFlage variant.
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
        }
    }

    private void setView(final OutHosSeletmentVo data) {
        tv_name.setText(StringUtil.notNull(data.getPatientName()));
        tv_sex.setText(StringUtil.notNull(data.getSexText()));
        // Patient name, sex, age and record code are written even when the settlement has no
        // record number.
        tv_age.setText(data.getPatientAge());
        tv_hos_num.setText("住院号码 " + StringUtil.notNull(data.getInHospitalRecordCode(), "暂无"));
        // An empty in-hospital record number counts as no settlement. totalPrice is cleared, the
        // empty view is shown, and the fee rows keep their previous text.
        if (StringUtil.isEmpty(data.getInHospitalRecordNumber())) {
            totalPrice = null;
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // getTotalCost is read again below through Double.valueOf, so it must parse as a
            // number.
            totalPrice = String.valueOf(data.getTotalCost());
            tv_money.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getTotalCost())));
            emptyView.setVisibility(View.GONE);
            // Department name, then ward number, then the "房" suffix, for example "内科" + "12" +
            // "房".
            tv_hosbed_num.setText(StringUtil.notNull(data.getDepartmentName()) + data.getWardNumber() + "房");
            tv_inhos_diagnose.setText(StringUtil.notNull(data.getHospitalizedDiagnosis()));
            tv_outhos_diagnose.setText(StringUtil.notNull(data.getLeaveHospitalDiagnosis()));
            // The admission date is followed by a span built from "共", the day count in the action
            // bar colour, and "天".
            tv_date_time.setText(StringUtil.notNull(data.getHospitalizedDate()) + new SpanUtils().append("共")
                    .append(data.getDays()).setForegroundColor(baseContext.getResources().getColor(R.color.actionbar_bg))
                    .append("天").create());
            // "1" shows the self-pay label and "2" the insurance label. Any other value hides the
            // label but keeps its space, because INVISIBLE still reserves layout.
            if (data.getCostType().equals("1")) {
                tv_type.setText("自费");
            } else if (data.getCostType().equals("2")) {
                tv_type.setText("医保");
            } else {
                tv_type.setVisibility(View.INVISIBLE);
            }

            // For example, a pending cost of 50 labels the row as an amount to refund and hides
            // the pay bar. A pending cost of 0 or -50 labels it as an amount to pay, shows the bar
            // and requests payment methods.
            if (Double.valueOf(data.getPaymentPendingCost()) > 0) {
                tv4.setText("待退金额");
                ll_butom.setVisibility(View.GONE);
            } else {
                tv4.setText("待缴金额");
                ll_butom.setVisibility(View.VISIBLE);
                // Requests the payment methods for the current hospital's orgId.
                getPayType(pmSelectHospitalVo.orgId);
            }
            tv_inhos_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getTotalCost())));
            tv_ybbx_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getMedicalExpensesCost())));
            tv_yjze_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getDepositCost())));
            tv_dtje_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getPaymentPendingCost())));
        }

        // The listener is rebuilt on every load and captures this settlement's record number. It
        // is attached even when the record number is empty.
        ll_allFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseContext, OutHosSettlementDetailActivity.class);
                intent.putExtra("family", family);
                intent.putExtra("hos", pmSelectHospitalVo);
                intent.putExtra("inHospitalRecordNumber", data.getInHospitalRecordNumber());
                startActivity(intent);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeFamily(FamilyVo familyVo) {//切换成员
        // Replaces the whole patient, including the certificate sent by GetDataTask, then reloads.
        family = familyVo;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(OutSelmentEvent event) {
        // Any OutSelmentEvent reloads the settlement with the current hospital and patient.
        getData();
    }

    /**
     * 切换医院
     */
    private void changeOrg() {
        // Changing hospital needs nothing beyond a reload, because every request reads
        // pmSelectHospitalVo when it runs.
        getData();
    }

    private void setFamilyClick() {
        EffectUtil.addClickEffect(tv_patient);
        // The listener reads pmSelectHospitalVo at click time, so the chooser gets the hospital
        // current at that moment.
        tv_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0104");
                // "support" stays true unless a service property with code "011211" has data "2".
                // For example, [{"011211","1"}] gives true and [{"011211","2"}] gives false. The
                // loop stops at the first false.
                boolean b = true;
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo pmServicePropertysVo : pmSelectHospitalVo.servicePropertys) {
                        if (pmServicePropertysVo.exPropertyCode.equals("011211")) {
                            if (!StringUtil.isEmpty(pmServicePropertysVo.exPropertyData) && pmServicePropertysVo.exPropertyData.equals("2")) {
                                b = false;
                                break;
                            }
                        }
                    }

                }
                intent.putExtra("support", b);
                startActivity(intent);


            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        // Only name, mpiId and certificate are copied into the existing family; sex and dob keep
        // their earlier values.
        PatientVo patientVo = event.getPatientVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        // Reloads so the settlement matches the newly chosen patient.
        getData();
    }

    /**
     * Loads the discharge settlement on a background thread and shows a loading dialog while it
     * runs.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHosSeletmentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHosSeletmentVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // The single map sent holds hospitalCode, set to "" when no hospital is chosen, plus
            // the patient's card type and number.
            Map map = new HashMap<>();
            if (pmSelectHospitalVo != null)
                map.put("hospitalCode", pmSelectHospitalVo.orgId);
            else
                map.put("hospitalCode", "");
            // The card-type key is sent certificateType and the card-number key certificateNo.
            map.put("patientIdentityCardType", family.certificate.certificateType);
            map.put("patientIdentityCardNumber", family.certificate.certificateNo);
            list.add(map);
            return HttpApi.parserData(OutHosSeletmentVo.class, "*.jsonRequest", "hcn.hospitalAppointmentService", "getDischargeSettlementInfo", list
            );
        }

        @Override
        protected void onPostExecute(ResultModel<OutHosSeletmentVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Only a null result shows the error view and a toast. A non-1 status or missing data
            // just closes the dialog and leaves the screen as it was.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        // Stored before drawing so CreateOrderTask uses the same settlement that
                        // is displayed.
                        outHosSeletmentVo = result.data;
                        setView(result.data);
                    }
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches the family member list and, when it is non-empty, shows it in a bottom dialog.
     */
    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilyVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilyVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The request's only argument is the boolean true.
            list.add(true);
            return HttpApi.parserArray(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMemberList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilyVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        ShowFamilyBottomDialog.showBottomDialog(OutHosSettlementActivity.this, result.list);
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up a hospital for the current fix, without a loading dialog, and switches to it if it
     * differs.
     */
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> listParams = new ArrayList<>();
            Map map = new HashMap<>();
            // pageNo 1 with pageSize 1 asks for a single organisation for service code "0115"
            // around mLatitude and mLongitude. tenantId is fixed.
            map.put("pageNo", "1");
            map.put("pageSize", "1");
            map.put("longitude", mLongitude);
            map.put("keyWord", "");
            map.put("tenantId", "hcn.baoshihua");
            map.put("latitude", mLatitude);
            map.put("serviceCode", "0115");
            listParams.add(map);
            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest", "hcn.serviceOpen", "queryOrgByServiceCode", listParams);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            // Null results, non-1 statuses and empty lists are ignored silently, and the current
            // hospital stays.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // 当前已是最近的医院时不再切换
                        if (pmSelectHospitalVo != null && pmSelectHospitalVo.orgId.equals(result.list.get(0).orgId))
                            return;
                        // Only the first entry of the returned list is used.
                        pmSelectHospitalVo = result.list.get(0);
                        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                        // Reattaching the patient click gives it the new hospital; the settlement
                        // data is then reloaded for it.
                        setFamilyClick();
                        changeOrg();
                    }
                }
            }
        }
    }

    /**
     * Creates the payment order for the displayed settlement and starts payment once the server
     * returns the trade.
     */
    class CreateOrderTask extends AsyncTask<Void, Void, ResultModel<PMTradeVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PMTradeVo> doInBackground(Void... params) {

            // The payTime sent in extraData is the device's local time in this format.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String time = simpleDateFormat.format(Calendar.getInstance().getTime());
            List<Object> listParams = new ArrayList<>();


            Map map = new HashMap<>();
            HashMap extraData = new HashMap<>();
            // Without a loaded settlement, the map stays empty but is still sent to
            // createPaymentOrder.
            if (outHosSeletmentVo != null) {
                extraData.put("patientIdentityCardNumber", family.certificate.certificateNo);
                extraData.put("cost", outHosSeletmentVo.getTotalCost());
                extraData.put("patientCode", outHosSeletmentVo.getPatientCode());
                extraData.put("payType", payType);
                extraData.put("payTime", time);
                extraData.put("inHospitalRecordNumber", outHosSeletmentVo.getInHospitalRecordNumber());
                extraData.put("hospitalCode", pmSelectHospitalVo.orgId);
                extraData.put("patientIdentityCardType", family.certificate.certificateType);
                map.put("extraData", extraData);
                // totalFee is the settlement's total cost, not its pending cost.
                map.put("totalFee", outHosSeletmentVo.getTotalCost());
                map.put("orgId", pmSelectHospitalVo.orgId);
                map.put("payType", payType);
                map.put("tradeType", tradeType);
            }
            listParams.add(map);

            return HttpApi.parserData(PMTradeVo.class, "*.jsonRequest", "hcn.payTradeV2", "createPaymentOrder", listParams);
        }

        @Override
        protected void onPostExecute(ResultModel<PMTradeVo> result) {
            closeLoadingDialog();

            // A null response from createPaymentOrder shows a failure toast.
            if (result != null && result.statue == 1 && result.data != null) {
                // A "99" order skips payment and goes straight to the result screen with code "2".
                if (payType.equals("99")) {//无需支付
                    dealResult("2");
                } else {
                    if (zfpayTapeFlage) {
                        pmTradeVo = result.data;
                        // tradeInfo must hold at least three "&"-separated parts. For "a&b&c", "b"
                        // and "c" are passed to doPay.
                        String[] priceStr = pmTradeVo.tradeInfo.split("&");
                        hPayApi.doPay(baseContext, priceStr[1], priceStr[2], new HPayResultListener() {
                            @Override
                            public void result(String s, String s1) {
                                Log.i("longyao", s + "=====" + s1);
                                // Only callback code "1001" asks the server for the payment
                                // result; every other code is just logged.
                                if ("1001".equals(s)) {
                                    queryResultFromServer();
                                }
                            }
                        });
                    } else {
                        pmTradeVo = result.data;
                        // Other cases hand payType and the trade to pay.
                        pay(payType, pmTradeVo);
                    }

                }

            } else if (result != null) {
                // A non-1 status or missing data shows the server message from the result.
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}

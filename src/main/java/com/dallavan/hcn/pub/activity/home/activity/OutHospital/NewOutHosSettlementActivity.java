/*
 * Shows a patient's pending discharge settlement at a selected hospital and starts payment of any
 * balance due. onCreate fills the shared `family` and `pmSelectHospitalVo` state from the intent
 * and local storage, then binds the views. It then either loads data at once (`isMsg`) or runs a
 * GPS and permission check whose location result lets `SearchTask` pick the nearest hospital and
 * trigger `GetDataTask`. `setView` renders the response and stores the amount owed in `payPrice`.
 * The pay button then runs `TaskPrecalTask`, which opens the payment screen, while patient,
 * hospital and `OutSelmentEvent` bus events reload the data.
 */
package com.dallavan.hcn.pub.activity.home.activity.OutHospital;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.core.logger.Logger;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.baidu.location.Address;
import com.baidu.location.Poi;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.home.model.newpmpay.PrecalMainVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutHosSeletmentVo;
import com.dallavan.hcn.pub.activity.home.model.outHospital.OutPrecalVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.AppUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.PositionUtil;
import com.dallavan.hcn.pub.util.SpanUtils;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.iknet.iknetbluetoothlibrary.util.PermissionUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 出院结算首页
 */

public class NewOutHosSettlementActivity extends BaseActivity implements View.OnClickListener {


    private TextView textViewMessage;
    private LinearLayout emptyView;

    private NestedScrollView mNestedScrollView;

    private FamilyVo family;
    private String orgId;// 科室或医院主键
    public PMSelectHospitalVo pmSelectHospitalVo;// 支付中心用到的选择医院的类

    /**
     * Holds the most recently started settlement query; `getData` creates a new instance on each
     * call.
     */
    private GetDataTask task;
    private TextView tv_name, tv_hospital_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_type;
    private TextView tv_patient;
    private ImageView iv, iv_left_blue;
    private ImageView iv_back, iv_search;
    private TextView tv_hos_num;
    private TextView tv_check_detail;
    private RelativeLayout rl_select_hospital, rl_hospital_name, rl_top;
    private TextView tv_hosbed_num, tv_date_time, tv_money;
    private TextView tv;
    private TextView tv_inhos_diagnose, tv1, tv_inhos_total, tv2, tv_ybbx_fee, tv3, tv_yjze_fee, tv_outhos_diagnose,
            tv_num, tv4, tv_dtje_fee, btn_pay, tvPayText;
    private LinearLayout ll_allFee, ll_butom;
    private ImageView iv_hospital_more;
    public String payType = "";
    private TaskPrecalTask mTaskPrecalTask;
    /**
     * Last successful settlement response. `TaskPrecalTask` reads its record number, and the whole
     * object is passed on to the payment screen.
     */
    private OutHosSeletmentVo outHosSeletmentVo;
    private ImageView iv_hospital_loc;
    private ImageView iv_refresh;
    /**
     * Request code for the system location-settings screen; `onActivityResult` matches it to
     * re-run `checkGps` when the user returns.
     */
    private final int GPS_SETTING = 1;
    private RxPermissions rxPermissions;
    private SearchTask searchTask;
    /**
     * Written by the position callback in `checkGps` and read by `SearchTask` as query
     * coordinates, so they must be set before that task runs.
     */
    double mLatitude;
    double mLongitude;
    private RelativeLayout rl_detail;
    private PrecalMainVo mPrecalMainVo;
    private OutPrecalVo mOutPrecalVo;
    private View diver;
    /**
     * Absolute value of the settlement balance as text, set only by `setView` when a record number
     * exists; the pay button does nothing while it is empty or not above zero.
     */
    private String payPrice;
    /**
     * Intent flag that makes onCreate query settlement data immediately instead of locating the
     * device first.
     */
    private boolean isMsg;
    private String totalPrice;

    /**
     * Resolves hospital and patient by precedence. The hospital is the most recently visited one,
     * replaced by intent `orgId` and `orgName` when both are non-empty. The patient is the latest
     * local patient or else the logged-in user, replaced by a `UserInfoVo` extra when present.
     */
    protected void initIntentData() {
        UserInfoVo mUserInfoVo = (UserInfoVo) getIntent().getSerializableExtra("UserInfoVo");
        String fromOrgId = getIntent().getStringExtra("orgId");
        String orgName = getIntent().getStringExtra("orgName");
         isMsg=getIntent().getBooleanExtra("isMsg",false);

        // Only the first entry of the stored visited-hospital list is used as the default
        // hospital.
        List<PMSelectHospitalVo> selectList = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
        if (!StringUtils.isEmpty(selectList)) {
            pmSelectHospitalVo = selectList.get(0);
            orgId = pmSelectHospitalVo.orgId;
        } else {
            // No visited hospital is stored, so the picker opens while this activity keeps running
            // with `pmSelectHospitalVo` still null; a `PMSelectHospitalVo` later posted on the
            // event bus is handled by `changeOrg`.
            Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
            intent.putExtra("type", "0115");
            startActivity(intent);
        }
        family = new FamilyVo();

        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            PatientVo patientVo = LocalDataUtil.getInstance().getLatestPatient();
            family.personName = patientVo.getPersonName();
            family.mpiId = patientVo.getMpiId();
            family.sex = patientVo.getSex();
            family.dob = patientVo.getDob();
            family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
            family.certificate.certificateType = patientVo.getCertificate().certificateType;
        } else {
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }

        // Both extras must be non-empty, and then they override the stored hospital, including its
        // `orgId`.
        if (!TextUtils.isEmpty(fromOrgId) && !TextUtils.isEmpty(orgName)) {
            pmSelectHospitalVo = new PMSelectHospitalVo();
            pmSelectHospitalVo.orgId = fromOrgId;
            pmSelectHospitalVo.fullName = orgName;
            orgId = fromOrgId;
        }
        // Applied last, so a user passed in the intent wins over both the latest patient and the
        // logged-in user.
        if (mUserInfoVo != null) {
            family.personName = mUserInfoVo.personName;
            family.mpiId = mUserInfoVo.mpiId;
            family.sex = mUserInfoVo.sex;
            family.dob = mUserInfoVo.dob;
            family.certificate.certificateNo = mUserInfoVo.certificate.certificateNo;
            family.certificate.certificateType = mUserInfoVo.certificate.certificateType;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_hos_pay_fee_main_new);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        rxPermissions = new RxPermissions(NewOutHosSettlementActivity.this);
        // Must run before `initView`, which reads `pmSelectHospitalVo` and `family` to fill the
        // header views.
        initIntentData();
        initView();
        // With `isMsg` the hospital resolved from the intent or history is queried directly;
        // otherwise location lookup decides the hospital first.
        if (isMsg){
            getData();
        }else {
            checkGps();
        }

        // `setListener` runs after `initView`, so its pay-button listener replaces the `this`
        // listener set there.
        setClick();
        setListener();
        // The check prevents a second registration, which the event bus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are not read; the screen just reloads with the current patient
        // and hospital once both exist.
        if (family != null && pmSelectHospitalVo != null) {
            getData();
        }
    }

    protected void setListener() {
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against paying before a successful load or when nothing is owed, e.g.
                // `payPrice` "0.0" returns here.
                if (StringUtil.isEmpty(payPrice) || Double.valueOf(payPrice)<=0) {
                    return;
                }

                mTaskPrecalTask = new TaskPrecalTask();

                mTaskPrecalTask.execute();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Re-checks on return from location settings whatever the result code, so a user who
            // still left GPS off sees the dialog again.
            case GPS_SETTING:
                checkGps();
                break;
            default:
                break;
        }

    }

    private void initView() {

        mNestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        diver = findViewById(R.id.diver);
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
        iv = (ImageView) findViewById(R.id.iv);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_money = (TextView) findViewById(R.id.tv_money);
        btn_pay = (TextView) findViewById(R.id.btn_pay);
        tvPayText = (TextView) findViewById(R.id.tvPayText);

        btn_pay.setOnClickListener(this);
        if (pmSelectHospitalVo != null) {
            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        }

        if (family != null) {
            tv_name.setText(StringUtil.notNull(family.personName));
            tv_sex.setText(StringUtil.notNull(family.getSexValue()));
            tv_age.setText(family.getAge() + "岁");
            // Placeholder text until `setView` receives the real admission number.
            tv_hos_num.setText("住院号码  " + "暂无");
            // The cost-type badge stays hidden until `setView` knows whether the stay is self-pay
            // or insured.
            tv_type.setVisibility(View.INVISIBLE);

        }

    }

    public void checkGps() {
        // On API 23 and above with GPS off, a dialog offers the location settings. Below API 23
        // the GPS state is not checked, and choosing cancel leaves the screen without a location
        // or hospital search.
        if (Build.VERSION.SDK_INT >= 23 && !AppUtil.isGpsEnabled()) {
            showDialog("位置授权", "健康通申请以下权限:\n" +
                            " 获取和存储您的位置信息",
                    "确定", "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Started for a result so `onActivityResult` can repeat this check
                            // after the user comes back.
                            startActivityForResult(intent, GPS_SETTING);
                        }
                    }, null);
        } else {
            // With location permission already granted, a single position lookup runs; its
            // callback stores the coordinates locally and in the fields before the hospital
            // search.
            if (PermissionUtil.checkLocationPermission(baseContext)) {
                PositionUtil positionUtil = new PositionUtil(baseContext);
                positionUtil.setCallback(new PositionUtil.positionCallback() {
                    @Override
                    public void getLatitudeAndLLongitude(double latitude, double longitude) {
                        Logger.i("经纬度(" + latitude + "，" + longitude + "）");
                        LocalDataUtil.getInstance().setLoaction(latitude, longitude);
                        mLatitude = latitude;
                        mLongitude = longitude;
                        // The hospital search is created and executed on the main thread, as
                        // `AsyncTask` requires, because this callback may arrive on another
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                searchTask = new SearchTask();
                                searchTask.execute();
                            }
                        });
                    }

                    @Override
                    public void getAddress(Address address) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                    @Override
                    public void getPoi(List<Poi> poiList) {

                    }
                });
                positionUtil.getPosition();
            } else {
                // Without permission, a request is made. A grant calls `checkGps` again so the GPS
                // and permission checks repeat, and a denial only shows a toast.
                rxPermissions
                        .request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(granted -> {
                    if (granted) {
                        checkGps();
                    } else {
                        ToastUtil.showShort("定位功能权限获取失败");
                    }
                });
            }
        }

    }

    private void setClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



        rl_select_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same picker and service type "0115" as the launch from `initIntentData`.
                Intent intent = new Intent(baseContext, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0115");
                startActivity(intent);
            }
        });
        setFamilyClick();
    }

    /**
     * Called from `setClick` and again after `SearchTask` picks a hospital; each call replaces the
     * previous listener and applies the click effect again.
     */
    private void setFamilyClick() {
        EffectUtil.addClickEffect(tv_patient);
        tv_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", pmSelectHospitalVo);
                intent.putExtra("serviceCode", "0104");

                // `support` becomes false when any of the hospital's service properties has code
                // "011211" with data "2"; it stays true when the hospital or its property list is
                // missing or empty.
                boolean support = true;
                if (pmSelectHospitalVo != null && pmSelectHospitalVo.servicePropertys != null && pmSelectHospitalVo
                        .servicePropertys.size() > 0) {
                    for (PMServicePropertysVo vo : pmSelectHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011211")) {
                            if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                                support = false;
                                break;
                            }
                        }
                    }
                }
                intent.putExtra("support", support);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Copies only name, mpiId and certificate into `family`, so `GetDataTask` queries the new
     * patient by certificate. The displayed sex and age come from the event, while `family.sex`
     * and `family.dob` are left unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent mPatientEvent) {
        mPatientEvent.getCardsInfoVo();
        PatientVo patientVo = mPatientEvent.getPatientVo();
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        tv_name.setText(StringUtil.notNull(patientVo.getPersonName()));
        tv_sex.setText(StringUtil.notNull(patientVo.getSexValue()));
        tv_age.setText(patientVo.getAge() + "岁");
        tv_type.setVisibility(View.INVISIBLE);
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Cancels a pending fee pre-calculation so its result does not open the payment screen
        // after this activity is gone.
        AsyncTaskUtil.cancelTask(mTaskPrecalTask);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChange(OutSelmentEvent mOutSelmentEvent) {
        // Any `OutSelmentEvent` simply repeats the settlement query with the current patient and
        // hospital.
        getData();
    }

    /**
     * Runs for every `PMSelectHospitalVo` posted on the bus. It sets both the hospital object and
     * `orgId`, so the two tasks that read either field agree.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeOrg(PMSelectHospitalVo vo) {
        pmSelectHospitalVo = vo;
        orgId = pmSelectHospitalVo.orgId;
        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
        if (family != null) {
            getData();
        }
    }


    private void getData() {
        // A fresh task each time, since an `AsyncTask` instance can be executed only once.
        task = new GetDataTask();
        task.execute();
    }

    private void setView(final OutHosSeletmentVo data) {
        // Patient name, sex and age are only overwritten when the response carries them, otherwise
        // the values from the local patient stay visible.
        if (!StringUtil.isEmpty(data.getPatientName())) {
            tv_name.setText(data.getPatientName());
        }
        if (!StringUtil.isEmpty(data.getPatientSex())) {
            tv_sex.setText(StringUtil.notNull(data.getSexText()));
        }
        if (!StringUtil.isEmpty(data.getPatientAge())) {
            tv_age.setText(data.getPatientAge() + "岁");
        }
        tv_hos_num.setText("住院号码 " + StringUtil.notNull(data.getInHospitalRecordCode(), "暂无"));

        // 正数为待退金额，否则为待缴金额
        double payCost = data.getMedicalExpensesCost() + data.getDepositCost() - data.getTotalCost();
        // Without a record number the empty view is shown and rendering stops, leaving `payPrice`
        // and the other fields as they were.
        if (!StringUtil.isEmpty(data.getInHospitalRecordNumber())) {
            emptyView.setVisibility(View.GONE);
            payPrice = Math.abs(payCost) + "";
            tv_money.setText("¥" + NumUtil.numberFormatString(Math.abs(payCost)));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        tv_hosbed_num.setText(StringUtil.notNull(data.getDepartmentName()) + StringUtil.notNull(data.getWardNumber()) + "房");
        tv_inhos_diagnose.setText("入院诊断  " + StringUtil.notNull(data.getHospitalizedDiagnosis()));
        tv_outhos_diagnose.setText("出院诊断  " + StringUtil.notNull(data.getLeaveHospitalDiagnosis()));
        // Reformats admission and discharge dates from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd" and
        // joins them as "start--end" followed by the day count built with `SpanUtils`.
        tv_date_time.setText(StringUtil.notNull(DateUtil.formatDateStr(StringUtil.notNull(data.getHospitalizedDate()), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) + "--"
                + StringUtil.notNull(DateUtil.formatDateStr(StringUtil.notNull(data.getLeaveHospitalDate()), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))
                + new SpanUtils().append("共").append(StringUtil.notNull(data.getDays())).setForegroundColor(baseContext
                        .getResources().getColor(R.color.actionbar_bg))
                .append("天").create());
        // Cost type "1" shows the self-pay badge and "2" the insurance badge; any other code hides
        // the badge.
        if (data.getCostType().equals("1")) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText("自费");
        } else if (data.getCostType().equals("2")) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText("医保");
        } else {
            tv_type.setVisibility(View.INVISIBLE);
        }

        // A positive balance is a refund, so the payment bar and pay hint are hidden and the
        // detail notice is shown; the refund message is only set for self-pay codes "1" or "01".
        if (payCost > 0) {
            tv4.setText("待退金额");
            ll_butom.setVisibility(View.GONE);
            tvPayText.setVisibility(View.GONE);
            diver.setVisibility(View.GONE);
            tv_check_detail.setVisibility(View.VISIBLE);
            if (data.getCostType().equals("1") || data.getCostType().equals("01")) {
                tv_check_detail.setText(("待退款病人，请到出院结算处办理出院结算"));
            }
        } else {
            tv4.setText("待缴金额");
            ll_butom.setVisibility(View.VISIBLE);
            // For a balance due, the detail notice is hidden and the pay hint and divider are
            // shown only for self-pay codes "1" or "01"; other cost types keep whatever visibility
            // these views already had.
            if (data.getCostType().equals("1") || data.getCostType().equals("01")) {
                tv_check_detail.setVisibility(View.GONE);
                tvPayText.setVisibility(View.VISIBLE);
                diver.setVisibility(View.VISIBLE);
            }

        }


        tv_inhos_total.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getTotalCost())));
        tv_ybbx_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getMedicalExpensesCost())));
        tv_yjze_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(data.getDepositCost())));
        // Shows the same absolute amount stored in `payPrice`, so refund and due amounts both
        // appear as positive numbers.
        tv_dtje_fee.setText("¥" + NumUtil.numberFormatString(Double.valueOf(payPrice)));

        ll_allFee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen gets the patient, hospital and the record number captured from
                // this response.
                Intent intent = new Intent(baseContext, OutHosSettlementDetailActivity.class);
                intent.putExtra("family", family);
                intent.putExtra("hos", pmSelectHospitalVo);
                intent.putExtra("inHospitalRecordNumber", data.getInHospitalRecordNumber());
                startActivity(intent);
            }
        });

    }

    /**
     * Queries discharge settlement info for the current patient's certificate at the current
     * hospital, showing a loading dialog for the duration of the request.
     */
    private class GetDataTask extends AsyncTask<String, Void, ResultModel<OutHosSeletmentVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<OutHosSeletmentVo> doInBackground(String... params) {
            List<Object> paramList = new ArrayList<>();
            Map<String, Object> paramMap = new HashMap<>();
            // An empty hospital code is sent when no hospital has been chosen yet.
            if (pmSelectHospitalVo != null) {
                paramMap.put("hospitalCode", pmSelectHospitalVo.orgId);
            } else {
                paramMap.put("hospitalCode", "");
            }
            paramMap.put("patientIdentityCardType", family.certificate.certificateType);
            paramMap.put("patientIdentityCardNumber", family.certificate.certificateNo);
            paramList.add(paramMap);
            String servName = "getDischargeSettlementInfo";
            String path = "*.jsonRequest";
            String mtom = "hcn.hospitalAppointmentService";
            ResultModel<OutHosSeletmentVo> resultModel = HttpApi.parserData(OutHosSeletmentVo.class, path, mtom, servName, paramList);
            return resultModel;

        }

        @Override
        protected void onPostExecute(ResultModel<OutHosSeletmentVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result shows the error view and a toast, and a non-1 status shows the server
            // message. Status 1 with no data changes nothing on screen and keeps the previous
            // `outHosSeletmentVo`.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        outHosSeletmentVo = result.data;
                        setView(result.data);
                    }
                } else {
                    showToast(result.message);
                }
            } else {
                showErrorView();
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests the pre-calculated fee for the loaded admission record, then opens
     * `NewOutHosSettlementPayActivity` with the fee, the settlement info, the patient's phone and
     * the hospital id.
     */
    private class TaskPrecalTask extends AsyncTask<Void, Void, ResultModel<OutPrecalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<OutPrecalVo> doInBackground(Void... params) {
            List<Object> paramList = new ArrayList<>();
            Map<String, Object> paramMap = new HashMap<>();
            // Sends the `orgId` field, which `initIntentData`, `changeOrg` and `SearchTask` keep
            // in step with `pmSelectHospitalVo`.
            if (pmSelectHospitalVo != null) {
                paramMap.put("hospitalCode", orgId);
            } else {
                paramMap.put("hospitalCode", "");
            }

            // Depends on a prior successful `setView`, which the pay-button guard enforces because
            // `payPrice` is only set there after `outHosSeletmentVo` was assigned.
            paramMap.put("inHospitalRecordNumber", outHosSeletmentVo.getInHospitalRecordNumber());
            paramList.add(paramMap);
            String servName = "getPreCalculatedFee";
            String path = "*.jsonRequest";
            String mtom = "hcn.hospitalAppointmentService";
            ResultModel<OutPrecalVo> resultModel = HttpApi.parserData(OutPrecalVo.class, path, mtom, servName, paramList);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<OutPrecalVo> result) {
            super.onPostExecute(result);
            // A null result is ignored silently. Status 1 without data shows the result's own
            // toast, and any other status shows a generic submit-failure toast.
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        mOutPrecalVo = result.data;
                        Intent intent = new Intent();
                        intent.setClass(baseContext, NewOutHosSettlementPayActivity.class);
                        // The payment screen reads the fee result and settlement info under these
                        // two keys.
                        intent.putExtra("Key1", mOutPrecalVo);
                        intent.putExtra("Key2", outHosSeletmentVo);
                        intent.putExtra("phoneNo", family.phoneNo);
                        intent.putExtra("orgId",pmSelectHospitalVo.orgId);
                        startActivity(intent);
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    // 按当前位置查询最近的可用医院
    private class SearchTask extends AsyncTask<Void, Void, ResultModel<List<PMSelectHospitalVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Page 1 with page size 1 returns at most the single nearest hospital offering service
         * "0115" for the fixed tenant, using the coordinates stored by the position callback.
         */
        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(Void... params) {
            List<Object> paramList = new ArrayList<>();
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("pageNo", "1");
            paramMap.put("pageSize", "1");
            paramMap.put("longitude", mLongitude);
            paramMap.put("keyWord", "");
            paramMap.put("tenantId", "hcn.baoshihua");
            paramMap.put("latitude", mLatitude);
            paramMap.put("serviceCode", "0115");
            paramList.add(paramMap);
            String servName = "queryOrgByServiceCode";
            String path = "*.jsonRequest";
            String mtom = "hcn.serviceOpen";
            ResultModel<List<PMSelectHospitalVo>> resultModel = HttpApi.parserArray(PMSelectHospitalVo.class, path, mtom, servName, paramList);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> result) {
            super.onPostExecute(result);
            // On failure or an empty list nothing changes: the hospital from `initIntentData`
            // stays and no settlement query is started.
            if (result != null && result.statue == 1 && result.list != null && result.list.size() > 0) {
                pmSelectHospitalVo = result.list.get(0);
                orgId = pmSelectHospitalVo.orgId;
                tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                // The nearest hospital replaces any stored or intent-supplied one before the
                // settlement data loads.
                getData();
                // Re-binds the patient chooser so it reads the support flag from the new
                // hospital's service properties.
                setFamilyClick();
            }
        }
    }

}

/*
 * Shows a confirmation screen for booking one registration slot and carries the booking through a
 * chain of background requests. onCreate takes the hospital, department, schedule, slot and plan
 * from the launching Intent, restores the last booked patient from preferences and fills the
 * labels. Submitting runs GetSysPropTask, optionally QuestionnaireTask, then submit(), which
 * settles payType directly or through GetPayTypeTask, then QueryCardListTask, SubmitTask and, for
 * online payment, GetPaymentBudgetTask. Each task starts the next from onPostExecute, and they
 * share mPatientVo, payType and mAppiontSubmitResult. An EventBus event and a local broadcast
 * resume the chain after the questionnaire or record-creation screens.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.IndexUrlCache;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.event.Event;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointGuideActivity;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointPayActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.LDBActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.TakeWayTypeVo;
import com.dallavan.hcn.pub.activity.my.card.add.CreateRecordOnlineActivity;
import com.dallavan.hcn.pub.activity.my.card.add.PhoneCardItemVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointSuccessVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.payment.PMServicePropertysVo;
import com.dallavan.hcn.pub.model.appiont.AppiontSubmitResult;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.PayType;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;
import com.dallavan.hcn.pub.model.appiont.QuestionnaireVo;
import com.dallavan.hcn.pub.model.appiont.Schedule;
import com.dallavan.hcn.pub.model.appiont.ScheduleDetailBean;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.dallavan.hcn.pub.view.common.CommonDialog;
import com.dallavan.hcn.pub.view.common.CustomButtomDialog;
import com.dallavan.hcn.pub.view.common.DialogVo;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:  预约挂号
 */
public class AppointConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Looked up in findView. setView and setCardInfo write into these labels, and SubmitTask and
     * GetPaymentBudgetTask later read the fee, patient, pay-type and time text back to fill the
     * success record.
     */
    TextView tv_orgname;
    TextView tv_deptname;
    TextView tv_docname;
    TextView tv_appointtime;
    TextView tv_fee;
    TextView tv_realname;
    TextView tv_area;
    TextView tv_paytype;
    RoundImageView header;
    TextView tv_timebucket;
    /**
     * rl_familyLay opens the patient chooser and rl_paytype the bottom pay-type dialog; both route
     * their clicks through onClick.
     */
    RelativeLayout rl_paytype, rl_familyLay;
    /**
     * ll_diagnose toggles reviewFlag, and tv_left and tv_right swap styles to show which side is
     * selected.
     */
    LinearLayout ll_diagnose;
    TextView tv_left, tv_right;
    TextView submit;

    /**
     * Null until a patient is restored from preferences or arrives through PatientEvent.
     * submitInformation stops while it is null, and every later request reads it.
     */
    PatientVo mPatientVo; //预约就诊人信息

    /**
     * mSchedule supplies the address, workDate and planTime sent with the booking.
     * mScheduleDetailBean supplies the slot's begin and end times, workId, fee and serial number.
     */
    Schedule mSchedule;
    ScheduleDetailBean mScheduleDetailBean;
    /**
     * Plan row for the chosen day. Its charge, planTime, workDate and address feed the display
     * strings built in onCreate, and its charge becomes the success record's amount.
     */
    AppointNumList currentNumList;

    /**
     * Carries orgId, regDeptId, localDoctorId and the hospital, department and doctor names. The
     * record, pay-type, booking, questionnaire and budget requests all send its orgId.
     */
    DeptModelVo deptVo;
    /**
     * Copied from the plan's address in onCreate; the address label itself shows
     * mSchedule.address.
     */
    String area;

    /**
     * Built in onCreate, or in initNumData. dateStr must stay in yyyy-MM-dd form because submit()
     * compares it with today's date in that form, and the success record joins dateStr and weekStr
     * into its time text.
     */
    String payStr = "";
    String dutyStr = "";
    String weekStr = "";
    String dateStr = "";
    /**
     * Questionnaire prompt loaded by GetConfigTask. It stays null if that request fails, returns
     * blank text or has not finished, and QuestionnaireTask then shows a fixed message.
     */
    String content;
    /**
     * Logged-in user's profile, taken from the application at creation. addPersonInfo sends its
     * certificate type and number as the operator's.
     */
    UserInfoVo mUserInfoVo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_confirm);
        // Registering lets onChangePatient and onQestionnaireFinished receive events. The guard
        // avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        urlMap = new IndexUrlCache(1);
        // The launching screen must supply these extras under these keys. mHospitalVo, deptVo,
        // mScheduleDetailBean and currentNumList are used below and in the tasks without null
        // checks.
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        appointNum = (AppointNum) getIntent().getSerializableExtra("appointNum");
        mUserInfoVo = AppApplication.userInfoVo;
        //获取就诊人信息缓存
        String personInfo = TPreferences.getInstance().getStringData("appoint_patientVo");
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(personInfo)){
            mPatientVo = gson.fromJson(personInfo,PatientVo.class);
        }

        // findView must run before setView, because setView writes into the views it looks up.
        findView();
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("deptVo");
        mSchedule = (Schedule) getIntent().getSerializableExtra("schedule");
        mScheduleDetailBean = (ScheduleDetailBean) getIntent().getSerializableExtra("scheduleDetailBean");
        currentNumList = (AppointNumList) getIntent().getSerializableExtra("currentNumList");


        // An absent or empty charge is shown as zero. For example, charge "25" gives "￥ 25".
        if (currentNumList.charge == null || currentNumList.charge.equals("")) {
            payStr = "￥ 0";
        } else {
            payStr = "￥ " + currentNumList.charge;
        }

        if (currentNumList != null) {
            // "1" selects the morning label; any other planTime, null included, gives the
            // afternoon label.
            dutyStr = "1".equals(currentNumList.planTime) ? "上午" : "下午";
            // Both strings re-format workDate from yyyy-MM-dd HH:mm:ss. Pattern E gives the
            // weekday name, and yyyy-MM-dd gives the date that submit() later compares with today.
            weekStr = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            dateStr = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            area = currentNumList.address;
        }
        // setView needs the strings above, so it runs after them. The receiver is registered
        // before any submission can reach the record-creation dialog. GetConfigTask loads the
        // questionnaire prompt in the background so it can be ready before QuestionnaireTask needs
        // it.
        setView();
        initBroadcastReceiver();
        new GetConfigTask().execute();
    }

    /**
     * description：动态注册广播
     */
    private void initBroadcastReceiver() {
        // Registered through LocalBroadcastManager, so it only hears broadcasts sent through the
        // local manager in this process. onDestroy unregisters the same receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction("create_record_successs");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void findView() {
        // The back action hands off to back(). The text action opens the appointment rules for
        // deptVo.orgId, which onCreate sets before any tap is possible.
        findActionBar();
        actionBar.setTitle("预约确认");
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
        actionBar.setRefreshTextView("预约规则", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent it = new Intent(baseContext, AppointGuideActivity.class);
                it.putExtra("orgId", deptVo.orgId);
                startActivity(it);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tv_orgname = (TextView) findViewById(R.id.tv_orgname);
        tv_deptname = (TextView) findViewById(R.id.tv_deptname);
        tv_docname = (TextView) findViewById(R.id.tv_docname);
        tv_appointtime = (TextView) findViewById(R.id.tv_appointtime);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_realname = (TextView) findViewById(R.id.tv_realname);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_paytype = (TextView) findViewById(R.id.tv_paytype);

        header = (RoundImageView) findViewById(R.id.header);

        tv_timebucket = (TextView) findViewById(R.id.tv_timebucket);
        rl_familyLay = findViewById(R.id.rl_familyLay);
        rl_paytype = findViewById(R.id.rl_paytype);
        // Starts disabled, so tapping the pay-type row has no effect; the payment method is
        // settled during submission instead.
        rl_paytype.setEnabled(false);
        ll_diagnose = findViewById(R.id.ll_diagnose);
        tv_left = findViewById(R.id.tv_left);
        tv_right = findViewById(R.id.tv_right);
        submit = findViewById(R.id.submit);
        iv_pay_type_right = findViewById(R.id.iv_pay_type_right);
    }

    /**
     * Takes the first plan in appointNum.regplans that has at least one number in its list, copies
     * its charge, duty, week and date into the display strings, and redraws. For example, plans
     * [no numbers, two numbers, one number] pick the second. If no plan has numbers, the strings
     * keep their earlier values.
     */
    void initNumData() {
        for (AppointNumList appointNumList : appointNum.regplans) {
            if (appointNumList.list != null && appointNumList.list.size() > 0) {
                payStr = appointNumList.charge;
                dutyStr = appointNumList.duty;
                weekStr = appointNumList.week;
                dateStr = appointNumList.date;
                break;
            }
        }
        setView();

    }

    /**
     * Fills the labels from deptVo, the display strings and the schedule, rebuilds the pay-type
     * dialog, wires the click listeners and shows the patient. It can run again from initNumData;
     * each call replaces the dialog and re-sets the same listeners.
     */
    void setView() {
        if (deptVo != null) {
            tv_deptname.setText(deptVo.regDeptName);
            tv_orgname.setText(deptVo.orgFullName);
            tv_docname.setText(deptVo.name);
        }

        // Three spaces separate date, weekday and half-day label.
        tv_appointtime.setText(dateStr + "   " + weekStr + "   " + dutyStr);
        tv_fee.setText(payStr);
        // The address label comes from mSchedule, not from the plan's address held in area.
        tv_area.setText(mSchedule != null ? mSchedule.address : "");

        setPayTypeDialog();
        // mScheduleDetailBean must be non-null here. Its times arrive as yyyy-MM-dd HH:mm:ss and
        // only the clock part is kept, so begin 08:00:00 and end 08:30:00 show as "08:00 - 08:30".
        String beginTime = DateUtil.formatDateStr(mScheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endTime = DateUtil.formatDateStr(mScheduleDetailBean.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        tv_timebucket.setText(beginTime + " - " + endTime);
        rl_familyLay.setOnClickListener(this);
        rl_paytype.setOnClickListener(this);
        submit.setOnClickListener(this);
        ll_diagnose.setOnClickListener(this);
        setInfo();
    }

    /**
     * setView, onActivityResult and onChangePatient call this to redraw the patient row from
     * mPatientVo.
     */
    public void setInfo() {
        setCardInfo(mPatientVo);
    }


    /**
     * Used when the server answers payType "3". The dialog offers paying at the hospital ("2") or
     * paying online ("1"). Picking either stores the code, updates the label, dismisses and goes
     * on to submitTaskOnlinePay. The close icon only dismisses, leaving payType at "3", so nothing
     * is booked until submit is tapped again.
     */
    private void showPayTypeDialog() {
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_select_paytype, null);
        viewDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.iv_dyzf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = "2";
                tv_paytype.setText("到院支付");
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                submitTaskOnlinePay();
            }
        });
        viewDialog.findViewById(R.id.iv_zxzf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                payType = "1";
                tv_paytype.setText("在线支付");
                submitTaskOnlinePay();
            }
        });
        // Fixes the dialog width at 300dp converted to pixels for the screen density; the height
        // follows the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(baseContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, layoutParams);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
    }

    /**
     * Built by setPayTypeDialog. Its option ids reuse the payType codes, so a selection can be
     * stored directly.
     */
    private CustomButtomDialog payTypeDialog;
    private List<DialogVo> payTypeList;
    private View viewDialog;
    /**
     * Rebuilds the two-option list and dialog on every setView call. The sure callback maps the
     * chosen index back to its DialogVo: index 0 sets the label and payType "2", index 1 sets "1".
     * Unlike showPayTypeDialog, choosing here does not start submission.
     */
    private void setPayTypeDialog() {
        payTypeList = new ArrayList<>();
        payTypeList.add(new DialogVo(true, "2", "到院支付"));
        payTypeList.add(new DialogVo(true, "1", "在线支付"));
        payTypeDialog = new CustomButtomDialog(baseContext, payTypeList, 0);
        payTypeDialog.setSureOrCancel(new SureOrCancel() {
            @Override
            public void sure(int index) {
                tv_paytype.setText(payTypeList.get(index).getName());
                payType = payTypeList.get(index).getId();
            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * 设置就诊人信息
     * @param patientVo
     */
    private void setCardInfo(PatientVo patientVo){

        // Shows the name followed by one identifier in parentheses. That is the first card's
        // number when the patient has cards, otherwise the certificate number, each passed through
        // CommonUtil.getCardStrToHide. An empty result leaves the name alone, and a null patient
        // shows the selection prompt.
        if(patientVo != null){
            String cardNoText = "";
            List<CardsInfoVo> cardLists = patientVo.getCards();
            if(cardLists != null && cardLists.size() > 0){
                // Only the first card counts; onChangePatient depends on this by leaving the newly
                // chosen card alone in the list.
                CardsInfoVo infoVo = cardLists.get(0);
                if(infoVo != null){
                    cardNoText =CommonUtil.getCardStrToHide(infoVo.getCardNo());
                }
            }else if(patientVo.getCertificate() != null){//没有卡的时候取证件号显示
                cardNoText = CommonUtil.getCardStrToHide(patientVo.getCertificate().certificateNo);
            }

            final StringBuilder nameStr = new StringBuilder();
            nameStr.append(patientVo.getPersonName());
            if(!TextUtils.isEmpty(cardNoText)){
                nameStr.append("("+cardNoText+")");
            }
            tv_realname.setText(nameStr.toString());
        }else {
            tv_realname.setText("请选择");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 with RESULT_OK only redraws the patient row from the current
        // mPatientVo; the returned Intent is not read.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setInfo();
        }
    }

    @Override
    public void onClick(View view) {
        Intent it;
        switch (view.getId()) {
            case R.id.rl_familyLay:
                it = new Intent(baseContext, ChoosePatientPersonActivity.class);
                it.putExtra("pmSelectHospitalVo", mHospitalVo);
                it.putExtra("serviceCode", "0101");
                // Passed to the chooser as "support". It starts true and turns false as soon as
                // property 011211 or 011214 carries data "2". For example, properties [011214 with
                // "1", 011211 with "2"] give false.
                boolean canChange = true;
                //服务属性可交互,1不可以,2可以
                //管理档案     011211
                //绑定就诊卡     011214
                if (mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo pmServicePropertysVo : mHospitalVo.servicePropertys) {
                        if (pmServicePropertysVo.exPropertyCode.equals("011211") && !StringUtil.isEmpty(pmServicePropertysVo.exPropertyData) && pmServicePropertysVo.exPropertyData.equals("2")) {
                            canChange = false;
                            break;
                        }
                        if (pmServicePropertysVo.exPropertyCode.equals("011214") && !StringUtil.isEmpty(pmServicePropertysVo.exPropertyData) && pmServicePropertysVo.exPropertyData.equals("2")) {
                            canChange = false;
                            break;
                        }
                    }

                }
                it.putExtra("support", canChange);
                // Started without a result; the chosen patient comes back as a PatientEvent,
                // handled by onChangePatient.
                startActivity(it);
                break;
            case R.id.rl_paytype:
                if (payTypeDialog != null) {
                    payTypeDialog.showDialog();
                }
                break;
            case R.id.ll_diagnose://选择初复诊
                // Each tap flips reviewFlag between "1" and "2", and the two halves swap their
                // pressed and normal backgrounds and text colours. Any other value is left
                // unchanged.
                if (reviewFlag.equals("1")) {
                    reviewFlag = "2";
                    tv_left.setBackgroundResource(R.drawable.btn_left_n);
                    tv_left.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    tv_right.setBackgroundResource(R.drawable.btn_right_p);
                    tv_right.setTextColor(getResources().getColor(R.color.white));
                } else if (reviewFlag.equals("2")) {
                    reviewFlag = "1";
                    tv_left.setBackgroundResource(R.drawable.btn_left_p);
                    tv_left.setTextColor(getResources().getColor(R.color.white));
                    tv_right.setBackgroundResource(R.drawable.btn_right_n);
                    tv_right.setTextColor(getResources().getColor(R.color.actionbar_bg));
                }

                break;

            case R.id.submit:
                // Goes through submitInformation, which checks for a patient before any request
                // starts.
                submitInformation();
                break;
        }
    }

    /**
     * Runs on the main thread because it updates views. It takes the new patient. When the event
     * also carries a card with both type and number, that card replaces the patient's whole card
     * list, so the display and addPersonInfo, which read only the first card, use it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent patientEvent) {
        mPatientVo = patientEvent.getPatientVo();
        CardsInfoVo  cardsInfoVo = patientEvent.getCardsInfoVo();
        if (cardsInfoVo != null && !TextUtils.isEmpty(cardsInfoVo.getCardType()) && !TextUtils.isEmpty(cardsInfoVo.getCardNo())) {
            List<CardsInfoVo> cardLists = mPatientVo.getCards();
            cardLists.clear();
            cardLists.add(cardsInfoVo);
        }
        setInfo();
    }




    /**
     * 提交
     */
    private void submitInformation() {
        // The only gate before the request chain: without a patient a message is shown and nothing
        // starts. Otherwise GetSysPropTask decides whether the questionnaire check comes first.
        if (mPatientVo == null) {
            ToastUtils.showMessage(this, "请选择就诊人");
            return;
        }
        new GetSysPropTask().execute();
    }

    /**
     * Decides how payment is chosen. For a slot dated today at a hospital whose property 011213
     * has data "1", payType is forced to "1" and the record query starts at once. Every other case
     * asks the server through GetPayTypeTask. For example, dateStr equal to today and properties
     * [011213 with "1"] skip the pay-type request.
     */
    private void submit() {
        //预约确认时把就诊人信息缓存起来
        Gson gson = new Gson();
        String patientJsonStr = gson.toJson(mPatientVo);
        TPreferences.getInstance().setStringData("appoint_patientVo",patientJsonStr);
        boolean showConfirmDialog = true;
        String nowDate = DateUtil.dateFormate(new Date(), "yyyy-MM-dd");
        if (nowDate.equals(dateStr)) {
            //预约当天号源  服务属性011213为1时只支持在线支付，不需要选择支付方式
            if (mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
                for (PMServicePropertysVo pmServicePropertysVo : mHospitalVo.servicePropertys) {
                    if (pmServicePropertysVo.exPropertyCode.equals("011213") && !StringUtil.isEmpty(pmServicePropertysVo.exPropertyData) && "1".equals(pmServicePropertysVo.exPropertyData)) {
                        showConfirmDialog = false;
                        break;
                    }
                }
            }

        }

        if (showConfirmDialog) {
            // Kept in a field so onDestroy can cancel it.
            getPayTypeTask = new GetPayTypeTask();
            getPayTypeTask.execute();
        } else {
            payType = "1";//强制只有在线支付
            submitTaskOnlinePay();
        }


    }

    /**
     * description：查询档案后提交预约
     */
    private void submitTaskOnlinePay() {
        if (mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
            for (PMServicePropertysVo pmServicePropertysVo : mHospitalVo.servicePropertys) {
                if (pmServicePropertysVo.exPropertyCode.equals("011214") && !StringUtil.isEmpty(pmServicePropertysVo.exPropertyData) && pmServicePropertysVo.exPropertyData.equals("2")) {
                    break;
                }
            }
        }

        // Called from submit(), GetPayTypeTask, showPayTypeDialog and the record-created receiver.
        // Each path sets payType first except the receiver, which reuses the value left by the
        // earlier attempt.
        new QueryCardListTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause use the same page name, so the analytics start and end calls pair
        // up.
        MobclickAgent.onPageStart("AppointConfirmActivity"); //统计页面
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointConfirmActivity");
        MobclickAgent.onPause(baseContext);
    }



    /**
     * Checks whether the patient has a record at this hospital before booking. A non-empty list
     * starts SubmitTask, an empty list offers online record creation, and a failed status shows
     * the server message.
     */
    private class QueryCardListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhoneCardItemVo>>> {

        @Override
        protected ResultModel doInBackground(Void... voids) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("orgId", deptVo.orgId);
            if (mPatientVo != null) {
                // getCertificate() must be non-null here, since its type and number are read
                // directly.
                paramsMap.put("identityType",mPatientVo.getCertificate().certificateType);
                paramsMap.put("identityNo", mPatientVo.getCertificate().certificateNo);
                paramsMap.put("name", mPatientVo.getPersonName());
                paramsMap.put("sex",mPatientVo.getSex());
                paramsMap.put("mpiId", mPatientVo.getMpiId());
            }
            paramsMap.put("operationType", "1");

            params.add(paramsMap);
            // The list is parsed as PhoneCardItemVo, but only its size is used below.
            return HttpApi.parserArray(PhoneCardItemVo.class, "*.jsonRequest", "hcn.cardManageService", "getCardManageList", params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<PhoneCardItemVo>> resultModel) {
            super.onPostExecute(resultModel);
            closeLoadingDialog();
            if (resultModel.statue == 1) {
                //已有档案，提交预约
                if (resultModel.list != null && resultModel.list.size() > 0) {
                    // Stored in task so onDestroy can cancel the booking request.
                    task = new SubmitTask();
                    task.execute();
                } else {
                    // Opens CreateRecordOnlineActivity with the org and patient. When that screen
                    // reports success through the local broadcast, broadcastReceiver runs this
                    // query again.
                    showDialog("在线建档", "未查询到档案，是否在线建档", "去建档", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent it = new Intent();
                            it.setClass(AppointConfirmActivity.this, CreateRecordOnlineActivity.class);
                            it.putExtra("orgId", deptVo.orgId);
                            it.putExtra("PatientVo",mPatientVo);
                            startActivity(it);
                        }
                    }, null);
                }
            } else {
                Toast.makeText(baseContext, resultModel.message, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Asks the server how registration for this department may be paid, passing orgId and
     * regDeptId positionally. The returned code overwrites payType: "1" and "2" go straight to the
     * record query, "3" lets the user pick in showPayTypeDialog, and any other value shows a
     * message. A failed status or missing data starts nothing.
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<PayType>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PayType> doInBackground(Void... params) {
            List<Object> params0 = new ArrayList<>();
            params0.add(deptVo.orgId);
            params0.add(deptVo.regDeptId);

            return HttpApi2.parserData(PayType.class, "*.jsonRequest", "hcr.registration", "getRegistrationPayType", params0);
        }

        @Override
        protected void onPostExecute(ResultModel<PayType> tResultModel) {
            super.onPostExecute(tResultModel);
            closeLoadingDialog();
            if (tResultModel != null && tResultModel.statue == 1) {
                if (tResultModel.data != null) {
                    payType = tResultModel.data.payType;
                    if ("1".equals(payType)) {//在线支付
                        submitTaskOnlinePay();
                    } else if ("2".equals(payType)) {//到院支付
                        submitTaskOnlinePay();
                    } else if ("3".equals(payType)) {
                        //选择支付方式进行提交
                        showPayTypeDialog();
                    } else {
                        ToastUtils.showMessage(baseContext, "没有获取到支付方式");
                    }
                }
            }

        }


    }


    /**
     * Reloads the slot plan, showing the title refresh indicator and its own progressDialogD,
     * which is built on first use and dropped after dismissal. A result with appointdata replaces
     * appointNum and is shown through initNumData. An empty one shows a no-numbers-left dialog
     * whose listener dismisses it and finishes the activity. A null result shows a load-failure
     * message.
     */
    private class GetNumDataTask extends AsyncTask<Void, Void, ResultModel<AppointNum>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
            if (progressDialogD == null) {
                progressDialogD = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("数据加载中...");
            }
            progressDialogD.show();
        }

        @Override
        protected ResultModel<AppointNum> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(ResultModel<AppointNum> appointNumResultModel) {
            super.onPostExecute(appointNumResultModel);
            if (progressDialogD != null) {
                progressDialogD.dismiss();
                progressDialogD = null;
            }
            if (appointNumResultModel != null) {
                if (appointNumResultModel.statue == 1) {
                    if (appointNumResultModel.data != null && appointNumResultModel.data.appointdata != null && appointNumResultModel.data.appointdata.size() > 0) {
                        appointNum = appointNumResultModel.data;
                        initNumData();
                    } else {
                        showDialog("", "该医生已无号源", "", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        }, null);
                    }

                } else {
                    appointNumResultModel.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // Ends the title refresh in every branch.
            actionBar.endTitleRefresh();
        }
    }


    /**
     * Sends the booking (doRegistration), built from deptVo, mSchedule, mScheduleDetailBean, the
     * patient and payType, then handles the outcome. progressDialog is shared with
     * QuestionnaireTask and rebuilt on each run, because it is set to null after dismissal.
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<AppiontSubmitResult>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("提交中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<AppiontSubmitResult> doInBackground(Void... params) {
            List<Object> params0 = new ArrayList<>();
            HashMap<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("orgId", deptVo.orgId);
            if (mPatientVo != null) {
                addPersonInfo(paramsMap,mPatientVo);
            }
            // A null schedule address is sent as an empty string rather than left out.
            if (mSchedule.address != null) {
                paramsMap.put("visitAddress", mSchedule.address);
            } else {
                paramsMap.put("visitAddress", "");
            }

            // seqId and workId both carry the slot's workId.
            paramsMap.put("seqId", mScheduleDetailBean.workId);
            paramsMap.put("regDeptId", deptVo.regDeptId);//-科室id
            paramsMap.put("localDoctorId", deptVo.localDoctorId);// 医生id
            paramsMap.put("workDate", mSchedule.workDate);// -预约时间
            paramsMap.put("planTime", mSchedule.planTime);//-全天上下午()
            paramsMap.put("startDt", mScheduleDetailBean.beginTime);// -预约时间
            paramsMap.put("endDt", mScheduleDetailBean.endTime);// -结束时间
            paramsMap.put("regDeptName", deptVo.regDeptName);// -科室名称
            paramsMap.put("doctorname", deptVo.name);// 医生姓名
            paramsMap.put("workId", mScheduleDetailBean.workId);// 就诊班次id
            //初复诊类型：1初诊2复诊3未知

            paramsMap.put("reviewFlag", "3");//初复诊

            // Concatenating with "" sends the fee in its string form.
            paramsMap.put("regFee", mScheduleDetailBean.regFee + "");
            paramsMap.put("payType", payType);//付款方式     1在线支付 2到院支付
            paramsMap.put("serialNumber", mScheduleDetailBean.serialNumber);
            paramsMap.put("source", "1");
            params0.add(paramsMap);
            return HttpApi.parserData(AppiontSubmitResult.class, "*.jsonRequest", "hcr.registration", "doRegistration", params0);
        }

        /**
         * Adds the patient's identity to the booking: mpiId, the certificate fields only when a
         * certificate exists, the first card's type, number and source when there is one, then
         * name, sex and phone. The operator fields come from loginUserVo and mUserInfoVo, which
         * must both be non-null, the latter with a certificate.
         */
        private void addPersonInfo(HashMap<String, Object> paramsMap,PatientVo mPatientVo) {
            paramsMap.put("mpiId",mPatientVo.getMpiId());
            CertificateVo certificateVo = mPatientVo.getCertificate();
            if(certificateVo != null){
                paramsMap.put("nationality",certificateVo.source);
                paramsMap.put("identityType",certificateVo.certificateType);
                paramsMap.put("identityNo",certificateVo.certificateNo);
            }

            List<CardsInfoVo> cardList = mPatientVo.getCards();
            if(cardList != null && cardList.size() > 0){
                CardsInfoVo cardsInfoVo = cardList.get(0);
                if(cardsInfoVo != null){
                    paramsMap.put("cardType",cardsInfoVo.getCardType());
                    paramsMap.put("cardNo",cardsInfoVo.getCardNo());
                    paramsMap.put("domain",cardsInfoVo.getSource());
                }
            }
            paramsMap.put("regName",mPatientVo.getPersonName());
            paramsMap.put("regSex",mPatientVo.getSex());
            //预约渠道:00住院病人诊间预约98患者App预约99患者公众号
            paramsMap.put("regWay", "98");
            paramsMap.put("regUser",loginUserVo.userId);
            paramsMap.put("regPhoneNo",mPatientVo.getPhoneNo());
            paramsMap.put("loginUserCardType", mUserInfoVo.certificate.certificateType);// 操作员证件类型
            paramsMap.put("loginUserCardId", mUserInfoVo.certificate.certificateNo);// 操作员证件号
        }

        @Override
        protected void onPostExecute(ResultModel<AppiontSubmitResult> resultModel) {
            super.onPostExecute(resultModel);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // On success, two global broadcasts announce the new booking and the department is
            // added to the org's local history. Both happen before data is checked, so they run
            // even when data is null and nothing else follows.
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    sendBroadcast(new Intent("com.dallavan.mhealthp.pubappoint.confirm"));

                    sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.success"));
                    LocalDataUtil.getInstance().addToDeptHistoryByOrgId(deptVo, baseContext, deptVo.orgId);

                    if (resultModel.data != null) {
                        mAppiontSubmitResult = resultModel.data;
                        // Any payType other than "1", for example "2", takes the success-page
                        // branch.
                        if (payType.equals("1")) {//在线支付  根据查询预算结果接口 获取需用支付的钱
                            //计算出的金额传递给订单信息页 从该页面选择支付方式直接调用支付
                            new GetPaymentBudgetTask().execute(mAppiontSubmitResult.hisOrderNumber);
                        } else {//到院支付
                            // The success record repeats what the screen showed, reading the fee,
                            // patient and pay-type labels back from the views, plus the slot times
                            // and the ids returned by the booking. GetPaymentBudgetTask builds the
                            // same record for the online path.
                            Intent it = new Intent(baseContext, AppointSuccessActivity.class);
                            AppointSuccessVo appointSuccessVo = new AppointSuccessVo();
                            if (deptVo != null) {
                                appointSuccessVo.hospital = deptVo.orgFullName;//医院信息
                                appointSuccessVo.dept = deptVo.regDeptName;//科室信息
                                appointSuccessVo.doctor = deptVo.name;//医生信息
                            }
                            appointSuccessVo.price = tv_fee.getText().toString();//挂号费用
                            appointSuccessVo.time = dateStr + " " + weekStr + " " + tv_timebucket.getText().toString();//就诊时间--排班日期 班次
                            appointSuccessVo.name = tv_realname.getText().toString();//就诊人
                            appointSuccessVo.payType = tv_paytype.getText().toString();//支付方式
                            appointSuccessVo.address = mSchedule.address;//就诊地点
                            appointSuccessVo.startDt = mScheduleDetailBean.beginTime;//就诊开始时间
                            appointSuccessVo.endDt = mScheduleDetailBean.endTime;//就诊结束时间
                            appointSuccessVo.cardType = mPatientVo.getCertificate().certificateType;//就诊人证件类型
                            appointSuccessVo.cardNum = mPatientVo.getCertificate().certificateNo;//就诊人证件号
                            appointSuccessVo.invoiceNumber = mAppiontSubmitResult.invoiceNumber;// 发票号
                            appointSuccessVo.serialNumber = mScheduleDetailBean.serialNumber;//-流水号 查询条件1
                            appointSuccessVo.id = mAppiontSubmitResult.registrationId;//预约记录id--确认预约接口返回
                            appointSuccessVo.amount = currentNumList.charge;
                            it.putExtra("vo", appointSuccessVo);
                            it.putExtra("card", mPatientVo.getCertificate().certificateNo);
                            startActivity(it);
                            //提交完成后关闭当前页
                            finish();
                        }


                    }
                } else {//返回失败   根据返回的字符串判断
                    if (resultModel.message != null) {
                        // Errors shaped as "title/line/line" become a dialog: "A/B/C" gives title
                        // A and body B, a newline, then C, and any pieces after the third are
                        // dropped. A message with fewer than three pieces, such as "A/B", is shown
                        // as a toast.
                        if (resultModel.message.contains("/") && resultModel.message.split("/").length >= 3) {
                            String[] res = resultModel.message.split("/");
                            showDialog(res[0], res[1] + "\n" + res[2], "", "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            }, null);
                        } else {
                            Toast.makeText(baseContext, resultModel.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                // A null model is treated as a failed request.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Asks getPassCardValid whether the patient already has a valid questionnaire at this org,
     * passing mpiId and orgId positionally. validStatus 1 continues to submit(); any other value
     * offers to open the questionnaire page. Filling it in does not return here directly:
     * submission resumes when onQestionnaireFinished receives the finished event.
     */
    private class QuestionnaireTask extends AsyncTask<Void, Void, ResultModel<QuestionnaireVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).message("提交中...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<QuestionnaireVo> doInBackground(Void... params) {
            List<Object> params0 = new ArrayList<>();
            HashMap<String, Object> paramsMap = new HashMap<>();
            params0.add(mPatientVo.getMpiId());
            params0.add(deptVo.orgId);
            return HttpApi.parserData(QuestionnaireVo.class, "*.jsonRequest", "hcr.registration", "getPassCardValid", params0);
        }

        @Override
        protected void onPostExecute(ResultModel<QuestionnaireVo> resultModel) {
            super.onPostExecute(resultModel);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    QuestionnaireVo data = resultModel.data;
                    if (data != null) {
                        if (1 == data.validStatus) {//流调有效 无需填写
                            submit();
                        } else {
                            //需要填写流调
                            CommonDialog.Builder builder = new CommonDialog.Builder(AppointConfirmActivity.this)
                                    .setTitle("温馨提示")
                                    .setTitleColor(getResources().getColor(R.color.pwdtest1));

                            String message = "";
                            // The configured prompt may contain HTML, so it is reduced to plain
                            // text and trimmed; without it, a fixed message is used.
                            if (TextUtils.isEmpty(content)) {
                                message = "预约挂号需要参与流调表的填写";
                            } else {
                                message = Html.fromHtml(content).toString().trim();
                            }
                            builder.setContent(message)
                                    .setConfirmTextColor(getResources().getColor(R.color.newGreen))
                                    .setNegativeButton("取消", (dialog, i) ->{
                                        dialog.dismiss();
                                    })
                                    .setPositiveButton("去填写", (dialog, i) -> {
                                        dialog.dismiss();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("userId", LocalDataUtil.getInstance().getLoginUserVo().userId);
                                        jsonObject.put("bussType", "GOL");
                                        jsonObject.put("enterType", "1");
                                        jsonObject.put("familyId", mPatientVo.getMpiId());
                                        jsonObject.put("investigatorId", mPatientVo.getMpiId());
                                        jsonObject.put("investigatorName", mPatientVo.getPersonName());
                                        jsonObject.put("userIdCard", mPatientVo.getCertificate().certificateNo);
                                        jsonObject.put("userName", mPatientVo.getPersonName());
                                        Intent it = new Intent(AppointConfirmActivity.this, LDBActivity.class);
                                        it.putExtra("title", "流调表");
                                        // The page address comes from H5ParamsUtil for this
                                        // patient.
                                        it.putExtra("url", H5ParamsUtil.getLDBAppointPath(mPatientVo));
                                        startActivity(it);
                                    }).create().show();
                        }
                    } else {
                        ToastUtil.showLong("获取流调表结果失败");
                    }

                }
            }
        }

    }

    /**
     * Reads the hospital's property config for "0101" and "010103" and uses only the first entry.
     * Data "1" requires the questionnaire check before booking; any other value goes straight to
     * submit(). An empty list starts neither, and a failed status shows the server message.
     */
    private class GetSysPropTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TakeWayTypeVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<TakeWayTypeVo>> doInBackground(Void... voids) {

            List<Object> params = new ArrayList<>();
            // Uses mHospitalVo.orgId rather than deptVo.orgId, so the hospital extra must be
            // present.
            params.add(mHospitalVo.orgId);
            params.add("0101");
            params.add("010103");
            return HttpApi.parserArray(TakeWayTypeVo.class, "*.jsonRequest",
                    "hcn.baseLevelConfigService", "queryAllPropertyConfig", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TakeWayTypeVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        if ("1".equals(result.list.get(0).getPropertyData())){
                            new QuestionnaireTask().execute();
                        } else {
                            submit();
                        }
                    }
                } else {
                    ToastUtil.showLong(result.message);
                }
            }

        }
    }

    /**
     * Shared by SubmitTask and QuestionnaireTask; each run creates it if null and nulls it after
     * dismissal.
     */
    ProgressDialog progressDialog;
    AppointHistoryVo historyVo;
    /**
     * numDataTask, task and getPayTypeTask are the tasks onDestroy cancels.
     */
    GetNumDataTask numDataTask;
    /**
     * Plan data from the Intent, replaced when GetNumDataTask returns slots; initNumData reads its
     * regplans.
     */
    AppointNum appointNum;
    SubmitTask task;
    private GetPayTypeTask getPayTypeTask;

    private PMSelectHospitalVo mHospitalVo;
    /**
     * Payment code shared across the chain: "1" online, "2" at the hospital, "3" for the user to
     * choose. It starts at "3" and is overwritten by submit(), GetPayTypeTask or a dialog choice
     * before SubmitTask sends it.
     */
    private String payType = "3";//支付方式
    ProgressDialog progressDialogD;
    /**
     * Flipped between "1" and "2" by the ll_diagnose row.
     */
    public String reviewFlag = "1";

    //广播获取在线建档界面的建档成功消息
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires after CreateRecordOnlineActivity reports success. Running submitTaskOnlinePay
            // again repeats the record query with the payType chosen earlier.
            if ("create_record_successs".equals(intent.getAction())) {
                submitTaskOnlinePay();
            }
        }
    };

    /**
     * Booking result kept for GetPaymentBudgetTask, which needs its HIS order number, invoice
     * number and registration id after the budget call returns.
     */
    private AppiontSubmitResult mAppiontSubmitResult;
    private ImageView iv_pay_type_right;

    /**
     * description：支付前查询支付预算
     */
    private class GetPaymentBudgetTask extends AsyncTask<String, Void, ResultModel<PaymentBudgetVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PaymentBudgetVo> doInBackground(String... strings) {
            List<Object> params = new ArrayList<>();
            Map<String, Object> paramsMap = new HashMap<>();
            // The HIS order number is the task's only argument; it is sent with deptVo.orgId as
            // hospitalCode.
            paramsMap.put("hisOrderNumber", strings[0]);
            paramsMap.put("hospitalCode", deptVo.orgId);
            params.add(paramsMap);
            return HttpApi.parserData(PaymentBudgetVo.class, "*.jsonRequest", "hcr.registration", "paymentBudgetSettlement", params);
        }

        @Override
        protected void onPostExecute(ResultModel<PaymentBudgetVo> paymentBudgetVoResultModel) {
            super.onPostExecute(paymentBudgetVoResultModel);
            closeLoadingDialog();
            if (paymentBudgetVoResultModel != null) {
                if (paymentBudgetVoResultModel.statue == 1) {

                    if (paymentBudgetVoResultModel.data != null) {
                        // With budget data, the pay page receives the org, patient mpiId, order
                        // number and budget, plus the same success record SubmitTask builds for
                        // hospital payment, and this screen then finishes. A success with null
                        // data starts nothing.
                        Intent it = new Intent(baseContext, NewAppointPayActivity.class);
                        it.putExtra("hospitalId", deptVo.orgId);//机构id
                        it.putExtra("patientId", mPatientVo.getMpiId());//就诊人mpi
                        it.putExtra("hisOrderNumber", mAppiontSubmitResult.hisOrderNumber);
                        it.putExtra("mPaymentBudgetVo", paymentBudgetVoResultModel.data);

                        AppointSuccessVo appointSuccessVo = new AppointSuccessVo();
                        if (deptVo != null) {
                            appointSuccessVo.hospital = deptVo.orgFullName;//医院信息
                            appointSuccessVo.dept = deptVo.regDeptName;//科室信息
                            appointSuccessVo.doctor = deptVo.name;//医生信息
                        }
                        appointSuccessVo.price = tv_fee.getText().toString();//挂号费用
                        appointSuccessVo.time = dateStr + " " + weekStr + " " + tv_timebucket.getText().toString();//就诊时间--排班日期 班次
                        appointSuccessVo.name = tv_realname.getText().toString();//就诊人
                        appointSuccessVo.payType = tv_paytype.getText().toString();//支付方式
                        appointSuccessVo.address = mSchedule.address;//就诊地点
                        appointSuccessVo.startDt = mScheduleDetailBean.beginTime;//就诊开始时间
                        appointSuccessVo.endDt = mScheduleDetailBean.endTime;//就诊结束时间
                        appointSuccessVo.cardType = mPatientVo.getCertificate().certificateType;//就诊人证件类型
                        appointSuccessVo.cardNum = mPatientVo.getCertificate().certificateNo;//就诊人证件号
                        appointSuccessVo.invoiceNumber = mAppiontSubmitResult.invoiceNumber;// 发票号
                        appointSuccessVo.serialNumber = mScheduleDetailBean.serialNumber;//-流水号 查询条件1
                        appointSuccessVo.id = mAppiontSubmitResult.registrationId;//预约记录id--确认预约接口返回
                        appointSuccessVo.amount = currentNumList.charge;
                        it.putExtra("vo", appointSuccessVo);
                        it.putExtra("card", mPatientVo.getCertificate().certificateNo);
                        startActivity(it);
                        finish();
                    }

                } else {
                    ToastUtil.showLong(paymentBudgetVoResultModel.message);
                }
            }
        }
    }

    /**
     * Receives every Event, but only the "QestionnaireFinishedEvent" action restarts submission.
     * It enters at submit(), skipping the property and questionnaire checks already passed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQestionnaireFinished(Event event) {
        if ("QestionnaireFinishedEvent".equals(event.action)) {
            submit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tasks kept in fields so their onPostExecute does not run against a destroyed
        // screen.
        AsyncTaskUtil.cancelTask(numDataTask);
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getPayTypeTask);
        // Unregisters to match the registration in onCreate, so the bus stops delivering to this
        // instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != broadcastReceiver) {
            //注销广播
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            // Nulling the receiver makes the check above skip any second unregister.
            broadcastReceiver = null;
        }

    }

    /**
     * 获取流调提示文案配置
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        /**
         * Started from onCreate, this loads the questionnaire prompt for the hospital under fixed
         * tenant and configuration ids. content is set only when the request succeeds with
         * non-empty text, so blank text never overwrites it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... voids) {
            List<Object> params = new ArrayList<>();

            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("orgId", mHospitalVo.orgId);
            paramsMap.put("tenantId", "hcn.baoshihua");
            paramsMap.put("configurationId", "0101-05");
            params.add(paramsMap);

            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "getCopywriterByCode", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    ConfigContentVo vo = result.data;
                    if (vo != null) {
                        if (!StringUtil.isEmpty(vo.getContent())) {
                            content = vo.getContent();
                        }
                    }
                }
            }
        }
    }
}

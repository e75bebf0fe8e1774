/*
 * Shows the confirmation screen for one booked appointment slot and drives the chain of background
 * requests that registers it. onCreate reads the hospital, department, schedule, time-slot and
 * slot objects from the launching Intent and restores the last patient from preferences.
 * Submitting passes through a fixed series of AsyncTasks: an optional test-item dialog, a property
 * check that may add a questionnaire, a pay-type decision, a patient-record check, the
 * registration call, and then a success or payment screen. The tasks share payType, mPatientVo and
 * mAppiontSubmitResult. An EventBus event re-enters the chain at submit(), and a local broadcast
 * re-enters it at submitTaskOnlinePay().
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
import android.view.View.OnClickListener;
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
import com.dallavan.hcn.pub.model.app.appoint.BaseMainOrg;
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
 * 预约确认
 */
public class NewAppointConfirmActivity extends BaseActivity implements OnClickListener {
    /**
     * Full-screen dialog holding the test-item layout. findView creates it once, and dispatchView
     * shows it for code "0", so repeated submits reuse the same dialog instead of building new
     * ones.
     */
    private Dialog builder;
    /**
     * View inflated into builder. dispatchView finds the item buttons and the cb_1..cb_3 images
     * inside it; showPayTypeDialog declares its own local view so this reference is not replaced.
     */
    private View viewDialog;
    /**
     * Shared by QuestionnaireTask and SubmitTask. Each creates it when null and sets it back to
     * null after dismissing, so the next task builds a fresh dialog rather than reusing a
     * dismissed one.
     */
    ProgressDialog progressDialog;
    /**
     * Loading dialog owned by GetNumDataTask, created and released the same way as progressDialog.
     */
    ProgressDialog progressDialogD;
    TextView tv_realname;//就诊人
    RoundImageView header;
    private ImageView iv_pay_type_right;
    TextView tv_left;
    TextView tv_right;
    TextView tv_orgname;
    TextView tv_deptname;
    TextView tv_docname;
    TextView tv_appointtime;
    TextView tv_fee;
    TextView tv_area;
    TextView tv_paytype;
    TextView tv_timebucket;
    RelativeLayout rl_familyLay;
    RelativeLayout rl_paytype;
    TextView submit;
    LinearLayout ll_diagnose;
    GetNumDataTask numDataTask;
    /**
     * Set by QueryCardListTask when it starts the registration, so onDestroy can hand it to
     * AsyncTaskUtil.cancelTask.
     */
    SubmitTask task;
    /**
     * Set by submit() whenever the pay type must come from the server; also passed to
     * AsyncTaskUtil.cancelTask in onDestroy.
     */
    private GetPayTypeTask getPayTypeTask;
    /**
     * Registration result saved by SubmitTask on success. GetPaymentBudgetTask reads its order
     * number, invoice number and registration id after the activity has moved past the submit
     * call.
     */
    private AppiontSubmitResult mAppiontSubmitResult;
    /**
     * Department and doctor for display, plus the orgId used for the rules page, record creation,
     * the questionnaire check and dept history. Several paths dereference it without a null check,
     * so the Intent must carry "deptVo".
     */
    DeptModelVo deptVo;
    AppointHistoryVo historyVo;
    AppointNum appointNum;
    /**
     * Slot chosen on the previous screen. It supplies the charge, date, address, orgId and
     * regDeptId used by the registration, record, pay-type and budget requests.
     */
    AppointNumList currentNumList;
    public ImageView cb_one;
    public ImageView cb_tow;
    public ImageView cb_three;
    /**
     * Test item picked in the dispatchView dialog and forwarded to the pay screen. If no item
     * button was tapped, these keep their earlier values, which are null on first use.
     */
    public String sourceItemCode;
    public String sourceItemName;
    /**
     * Codes understood by dispatchView. submitInformation passes CODE_APPOINTMENT, and only that
     * branch has behaviour.
     */
    private final String CODE_APPOINTMENT = "0";
    private final String CODE_FEEDETAIL = "1";
    private final String CODE_REPORTDETAIL = "2";
    private final String CODE_HOSINFO = "3";
    /**
     * Display strings built in onCreate from currentNumList. dateStr uses the yyyy-MM-dd pattern
     * so submit() can compare it with today's date formatted the same way.
     */
    String dutyStr;
    String weekStr;
    String dateStr;
    String area;
    /**
     * Fee text shown in tv_fee and later copied into the success and pay summaries through that
     * view.
     */
    String payStr;

    Schedule mSchedule;
    ScheduleDetailBean mScheduleDetailBean;
    /**
     * Prompt text loaded by GetConfigTask. QuestionnaireTask falls back to its built-in message
     * while this is still null or empty.
     */
    String content;
    /**
     * Flipped between "1" and "2" by the ll_diagnose toggle, which styles the left and right
     * labels to match. SubmitTask sends its own fixed value rather than reading this field.
     */
    public String reviewFlag = "1";

    /**
     * Hospital from the Intent. Its servicePropertys list holds the exPropertyCode/exPropertyData
     * pairs checked in onClick and submit, and its orgId is used by the config and property
     * requests.
     */
    private PMSelectHospitalVo mHospitalVo;
    /**
     * Current patient. It starts from the JSON cached under "appoint_patientVo", is replaced by
     * onChangePatient, and submit() writes it back to the same key.
     */
    PatientVo mPatientVo;
    /**
     * Logged-in user captured once at creation. addPersonInfo reads its certificate type and
     * number.
     */
    UserInfoVo mUserInfoVo;

    /**
     * Order matters here: findView must bind the views before setView writes to them, and the
     * display strings must be built from currentNumList before setView runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_confirm);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        urlMap = new IndexUrlCache(1);
        mHospitalVo = (PMSelectHospitalVo) getIntent().getSerializableExtra("PMSelectHospitalVo");
        appointNum = (AppointNum) getIntent().getSerializableExtra("appointNum");
        mUserInfoVo = AppApplication.userInfoVo;
        // The cache is filled by submit() on an earlier booking. An empty value leaves mPatientVo
        // null, so setCardInfo shows "请选择" and submitInformation refuses to continue.
        String patientJson = TPreferences.getInstance().getStringData("appoint_patientVo");
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(patientJson)) {
            mPatientVo = gson.fromJson(patientJson, PatientVo.class);
        }

        findView();
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("deptVo");
        mSchedule = (Schedule) getIntent().getSerializableExtra("schedule");
        mScheduleDetailBean = (ScheduleDetailBean) getIntent().getSerializableExtra("scheduleDetailBean");
        currentNumList = (AppointNumList) getIntent().getSerializableExtra("currentNumList");

        // For a charge of "15", payStr becomes "￥ 15". A null or empty charge gives "￥ 0".
        if (currentNumList.charge != null && !currentNumList.charge.equals(""))
            payStr = "￥ " + currentNumList.charge;
        else
            payStr = "￥ " + 0;
        if (currentNumList != null) {
            // A planTime of "1" gives the morning label "上午"; any other value, including null,
            // gives the afternoon label "下午".
            dutyStr = "1".equals(currentNumList.planTime) ? "上午" : "下午";
            // workDate is parsed as yyyy-MM-dd HH:mm:ss. Pattern "E" yields the short weekday name
            // for the default locale, and the second call keeps only the date part.
            weekStr = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "E");
            dateStr = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            area = currentNumList.address;
        }
        setView();
        // The receiver is registered before any submit can start record creation, so the success
        // broadcast from CreateRecordOnlineActivity is not missed.
        initBroadcastReceiver();
        // Loads the questionnaire prompt text in the background without a dialog; the screen stays
        // usable while it runs.
        new GetConfigTask().execute();
    }

    /**
     * Listens through LocalBroadcastManager for the action "create_record_successs". Only senders
     * that use the same local manager and this exact spelling reach the receiver. onDestroy
     * unregisters it.
     */
    private void initBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("create_record_successs");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    /**
     * For code "0", shows the shared test-item dialog and reattaches all five listeners on each
     * call. Each item button stores a code/name pair and gives btn_checked_n to its own image and
     * btn_checked_p to the other two, so one item looks selected. Confirm starts GetSysPropTask,
     * joining the path that other departments take directly.
     */
    private void dispatchView(String code, final BaseMainOrg baseMainOrg) {
        if (CODE_APPOINTMENT.equals(code)) {
            builder.show();
            viewDialog.findViewById(R.id.btn_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("选中1");
                    // This pair is sent to NewAppointPayActivity by GetPaymentBudgetTask as
                    // "sourceItemCode" and "sourceItemName".
                    sourceItemCode = "36067";
                    sourceItemName = "新冠病毒核酸检测（单检）";
                    viewDialog.findViewById(R.id.cb_1).setBackgroundResource(R.drawable.btn_checked_n);
                    viewDialog.findViewById(R.id.cb_2).setBackgroundResource(R.drawable.btn_checked_p);
                    viewDialog.findViewById(R.id.cb_3).setBackgroundResource(R.drawable.btn_checked_p);
                }
            });
            viewDialog.findViewById(R.id.btn_tow).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("选中2");
                    sourceItemCode = "36361";
                    sourceItemName = "新冠病毒核酸检测（10混检）";
                    viewDialog.findViewById(R.id.cb_1).setBackgroundResource(R.drawable.btn_checked_p);
                    viewDialog.findViewById(R.id.cb_2).setBackgroundResource(R.drawable.btn_checked_n);
                    viewDialog.findViewById(R.id.cb_3).setBackgroundResource(R.drawable.btn_checked_p);
                }
            });
            viewDialog.findViewById(R.id.btn_three).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("选中3");
                    sourceItemCode = "36364";
                    sourceItemName = "新冠病毒核酸检测（5混检）";
                    viewDialog.findViewById(R.id.cb_1).setBackgroundResource(R.drawable.btn_checked_p);
                    viewDialog.findViewById(R.id.cb_2).setBackgroundResource(R.drawable.btn_checked_p);
                    viewDialog.findViewById(R.id.cb_3).setBackgroundResource(R.drawable.btn_checked_n);
                }
            });
            // Confirm does not check that an item was chosen; the chain continues with whatever
            // sourceItemCode holds.
            viewDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GetSysPropTask().execute();
                }
            });
            viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling only hides the dialog; nothing has been sent yet, so the user can
                    // submit again.
                    builder.dismiss();
                }
            });
        } else if (CODE_FEEDETAIL.equals(code)) {

        } else if (CODE_REPORTDETAIL.equals(code)) {

        } else if (CODE_HOSINFO.equals(code)) {

        }
    }

    /*
    回调
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Online record creation finished, so the flow restarts at the record check, which now
            // finds the new record and goes on to registration.
            String action = intent.getAction();
            if ("create_record_successs".equals(action)) {//在线立档提交成功
                submitTaskOnlinePay();
            }
        }
    };

    /**
     * 获取系统参数
     */
    private class GetSysPropTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TakeWayTypeVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Asks queryAllPropertyConfig for the hospital's orgId with business type "0101" and
         * config code "010103". The first returned entry decides whether the questionnaire step
         * runs.
         */
        @Override
        protected ResultModel<ArrayList<TakeWayTypeVo>> doInBackground(Void... params) {
            List<Object> p = new ArrayList<Object>();
            p.add(mHospitalVo.orgId);//机构id
            p.add("0101");//业务类型
            p.add("010103");//配置码
            return HttpApi.parserArray(TakeWayTypeVo.class, "*.jsonRequest",
                    "hcn.baseLevelConfigService", "queryAllPropertyConfig", p);
        }

        /**
         * Only the first list entry is read. A value of "1" starts QuestionnaireTask; any other
         * value goes straight to submit(). An empty list on success ends the chain with no
         * message, and a failure status shows the server message.
         */
        @Override
        protected void onPostExecute(ResultModel<ArrayList<TakeWayTypeVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result means the request itself failed; the loading dialog is already closed
            // and the chain stops silently.
            if (result == null)
                return;
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    if ("1".equals(result.list.get(0).getPropertyData())) {//要先进行问卷筛查,1代表开启，其他值默认为关闭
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

    /**
     * Fetches the copywriter text for configuration "0101-05" of this hospital. content is
     * replaced only on a success status with a non-empty text, so any failure keeps the fallback
     * prompt.
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {

            List<Object> p = new ArrayList<Object>();
            Map<String, String> map = new HashMap<>();
            map.put("orgId", mHospitalVo.orgId);//机构id
            map.put("tenantId", "hcn.baoshihua");
            map.put("configurationId", "0101-05");//配置编号
            p.add(map);
            return HttpApi.parserData(ConfigContentVo.class, "*.jsonRequest",
                    "hcn.baseLevelConfigService", "getCopywriterByCode", p);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            if (result == null)
                return;
            if (result.statue == 1) {
                if (result.data != null) {
                    ConfigContentVo vo = result.data;
                    if (!StringUtil.isEmpty(vo.getContent())) {
                        content = vo.getContent();
                    }
                }
            }
        }

    }

    /**
     * 调用接口,获取患者档案
     */
    private class QueryCardListTask extends AsyncTask<Void, Void, ResultModel<ArrayList<PhoneCardItemVo>>> {
        /**
         * Builds the getCardManageList query from the slot's orgId and, when a patient is set, the
         * certificate type and number, name, sex and mpiId. operationType is always "1". A patient
         * without a certificate would fail in getCertificate().certificateType.
         */
        @Override
        protected ResultModel<ArrayList<PhoneCardItemVo>> doInBackground(Void... params) {
            List<Object> p = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgId", currentNumList.orgId);
            if (mPatientVo != null) {
                map.put("identityType", mPatientVo.getCertificate().certificateType);//证件类型
                map.put("identityNo", mPatientVo.getCertificate().certificateNo);
                map.put("name", mPatientVo.getPersonName());
                map.put("sex", mPatientVo.getSex());
                map.put("mpiId", mPatientVo.getMpiId());
            }
            map.put("operationType", "1");
            p.add(map);
            return HttpApi.parserArray(PhoneCardItemVo.class, "*.jsonRequest",
                    "hcn.cardManageService", "getCardManageList", p);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * A non-empty list means the patient has a record at this hospital, so registration starts
         * and the task is kept for cancellation. An empty list offers online record creation
         * instead; its success broadcast brings control back through submitTaskOnlinePay.
         */
        @Override
        protected void onPostExecute(ResultModel<ArrayList<PhoneCardItemVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result means the request failed, so it is reported and nothing is submitted.
            if (result == null) {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {//有档案，提交信息
                    task = new SubmitTask();
                    task.execute();
                } else {
                    // The positive action opens CreateRecordOnlineActivity with the department's
                    // orgId and the current patient. The negative action is null.
                    showDialog("在线建档", "未查询到档案，是否在线建档", "去建档", "取消", new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.setClass(NewAppointConfirmActivity.this, CreateRecordOnlineActivity.class);//调用立档
                            intent.putExtra("orgId", deptVo.orgId);
                            intent.putExtra("PatientVo", mPatientVo);

                            startActivity(intent);
                        }
                    }, null);
                }
            } else {
                Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scans regplans in order and copies the charge, duty, week and date of the first plan with a
     * non-empty list, then re-renders. If no plan qualifies, the old strings stay and setView
     * still runs. Only GetNumDataTask calls this.
     */
    void initNumData() {
        for (AppointNumList item : appointNum.regplans) {
            if (item.list != null && item.list.size() > 0) {
                payStr = item.charge;
                dutyStr = item.duty;
                weekStr = item.week;
                dateStr = item.date;
                break;
            }
        }
        setView();
    }

    /**
     * Binds the action bar and views and builds the test-item dialog up front, so dispatchView
     * only has to show it. This must run before setView.
     */
    @Override
    public void findView() {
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
        // The "预约规则" action opens AppointGuideActivity for the department's orgId. getDrawable
        // returns 0, so the action has text and no icon.
        actionBar.setRefreshTextView("预约规则", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(baseContext, AppointGuideActivity.class);
                intent.putExtra("orgId", deptVo.orgId);
                startActivity(intent);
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
        rl_familyLay = (RelativeLayout) findViewById(R.id.rl_familyLay);
        rl_paytype = (RelativeLayout) findViewById(R.id.rl_paytype);
        // The row is disabled, so taps on it are not delivered as clicks even though setView
        // attaches a listener. The pay type comes from the submit chain or from showPayTypeDialog.
        rl_paytype.setEnabled(false);
        ll_diagnose = (LinearLayout) findViewById(R.id.ll_diagnose);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        submit = (TextView) findViewById(R.id.submit);
        iv_pay_type_right = (ImageView) findViewById(R.id.iv_pay_type_right);
        // These look up cb_1..cb_3 in the activity layout. dispatchView changes the images with
        // the same ids inside viewDialog, not these fields.
        cb_one = (ImageView) findViewById(R.id.cb_1);
        cb_tow = (ImageView) findViewById(R.id.cb_2);
        cb_three = (ImageView) findViewById(R.id.cb_3);

        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_hsjc, null);
        // The dialog spans the full screen width reported by AppApplication and wraps its content
        // height.
        LinearLayout.LayoutParams dialogParames = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, dialogParames);
    }

    /**
     * Two fixed pay options built by setPayTypeDialog. Their list index maps to a pay type id in
     * the sure callback.
     */
    private List<DialogVo> payTypeList;
    private CustomButtomDialog payTypeDialog;

    /**
     * Fills the labels and attaches the click listeners. deptVo and mSchedule are null-checked,
     * but mScheduleDetailBean is formatted directly, so it must be present. initNumData can call
     * this again, which rebuilds the pay dialog and reattaches the same listeners.
     */
    void setView() {
        if (deptVo != null) {
            tv_deptname.setText(deptVo.regDeptName);
            tv_orgname.setText(deptVo.orgFullName);
            tv_docname.setText(deptVo.name);
        }
        // The label joins date, weekday and half-day label, separated by three spaces. Null parts
        // appear as the text "null".
        tv_appointtime.setText(dateStr + "   " + weekStr + "   " + dutyStr);
        tv_fee.setText(payStr);
        tv_area.setText(mSchedule != null ? mSchedule.address : "");
        setPayTypeDialog();
        // Only the time of day is kept, so begin and end values of 08:00:00 and 08:30:00 on the
        // same day display as "08:00 - 08:30".
        String start = DateUtil.formatDateStr(mScheduleDetailBean.beginTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String end = DateUtil.formatDateStr(mScheduleDetailBean.endTime, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        tv_timebucket.setText(start + " - " + end);
        rl_familyLay.setOnClickListener(this);
        rl_paytype.setOnClickListener(this);
        submit.setOnClickListener(this);
        ll_diagnose.setOnClickListener(this);
        setInfo();

    }

    public void setInfo() {
        setCardInfo(mPatientVo);
    }

    /**
     * 选择支付方式
     */
    private void showPayTypeDialog() {
        // Builds a new dialog on each call and shows it before its content is set. Either pay
        // button sets payType and its label, closes the dialog and resumes at the record check.
        // The close icon only dismisses, leaving payType at the server's "3", and the chain stops.
        final Dialog dialog = new Dialog(baseContext, R.style.dialog_fullscreen);
        dialog.show();
        // This uses a local view, so the shared viewDialog field keeps pointing at the test-item
        // dialog inflated in findView.
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_select_paytype, null);
        viewDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        viewDialog.findViewById(R.id.iv_dyzf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "2" makes SubmitTask's success handler open AppointSuccessActivity instead of
                // the payment budget request.
                payType = "2";
                tv_paytype.setText("到院支付");
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                submitTaskOnlinePay();
            }
        });
        viewDialog.findViewById(R.id.iv_zxzf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                // Any payType other than "2", including "1", leads to GetPaymentBudgetTask after
                // registration.
                payType = "1";
                tv_paytype.setText("在线支付");
                submitTaskOnlinePay();
            }
        });
        // The dialog is 300dp wide, converted to pixels for this screen density, and wraps its
        // height.
        LinearLayout.LayoutParams dialogParames = new LinearLayout.LayoutParams(DensityUtil.dip2px(baseContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(viewDialog, dialogParames);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 初始化 缴费方式
     */
    private void setPayTypeDialog() {
        // The option order fixes the index mapping: index 0 is id "2", "到院支付", and index 1 is id
        // "1", "在线支付".
        payTypeList = new ArrayList<>();
        payTypeList.add(new DialogVo(true, "2", "到院支付"));
        payTypeList.add(new DialogVo(true, "1", "在线支付"));

        payTypeDialog = new CustomButtomDialog(baseContext, payTypeList, 0);
        payTypeDialog
                .setSureOrCancel(new SureOrCancel() {

                    @Override
                    public void sure(int which) {
                        // which is a list index. For example, which = 1 sets the label to "在线支付"
                        // and payType to "1".
                        tv_paytype.setText(payTypeList.get(which).getName());
                        payType = payTypeList.get(which).getId();
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    /**
     * Builds the patient label as name plus a masked number in parentheses. The number comes from
     * the first card when the card list is non-empty; otherwise it comes from the certificate.
     * With neither, or an empty masked string, only the name is shown; a null patient shows "请选择".
     */
    private void setCardInfo(PatientVo patientVo) {
        if (patientVo != null) {
            String card = "";
            List<CardsInfoVo> cards = patientVo.getCards();
            if (cards != null && cards.size() > 0) {
                CardsInfoVo cardsInfoVo = cards.get(0);
                if (cardsInfoVo != null) {
                    card = CommonUtil.getCardStrToHide(cardsInfoVo.getCardNo());
                }
            } else if (patientVo.getCertificate() != null) {
                card = CommonUtil.getCardStrToHide(patientVo.getCertificate().certificateNo);
            }

            StringBuilder sb = new StringBuilder();
            sb.append(patientVo.getPersonName());
            if (!TextUtils.isEmpty(card)) {
                sb.append("(");
                sb.append(card);
                sb.append(")");
            }
            tv_realname.setText(sb.toString());
        } else {
            tv_realname.setText("请选择");
        }
    }

    /**
     * Refreshes the patient label when a child started with request code 100 returns RESULT_OK.
     * Patient changes from the chooser also arrive through onChangePatient.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            setInfo();
        }
    }

    /**
     * Routes clicks from the submit button, pay-type row, patient row and review toggle set up in
     * setView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitInformation();
                break;
            case R.id.rl_paytype:
                if (payTypeDialog != null)
                    payTypeDialog.showDialog();
                break;
            case R.id.rl_familyLay:
                // The chooser receives the hospital, service code "0101" and a support flag
                // computed below.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("pmSelectHospitalVo", mHospitalVo);
                intent.putExtra("serviceCode", "0101");
                // support turns false when property "011211" or "011214" has data "2". Each code
                // has its own loop, and the first matching entry with "2" ends that loop. For
                // example, a list holding only "011214" → "2" gives support = false; an empty or
                // null list leaves it true.
                boolean support = true;
                if (mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
                    for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011211")) {
                            if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                                support = false;
                                break;
                            }
                        }

                    }

                    for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                        if (vo.exPropertyCode.equals("011214")) {
                            if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                                support = false;
                                break;
                            }
                        }
                    }
                }
                intent.putExtra("support", support);
                startActivity(intent);
                break;
            case R.id.ll_diagnose:
                // Each tap flips reviewFlag and swaps the left/right backgrounds and text colours,
                // so exactly one side looks selected. Any value other than "1" or "2" leaves
                // everything unchanged.
                if (reviewFlag.equals("1")) {//切换为选中右侧
                    reviewFlag = "2";
                    tv_left.setBackgroundResource(R.drawable.btn_left_n);
                    tv_left.setTextColor(getResources().getColor(R.color.actionbar_bg));
                    tv_right.setBackgroundResource(R.drawable.btn_right_p);
                    tv_right.setTextColor(getResources().getColor(R.color.white));
                } else if (reviewFlag.equals("2")) {//切换为选中左侧
                    reviewFlag = "1";
                    tv_left.setBackgroundResource(R.drawable.btn_left_p);
                    tv_left.setTextColor(getResources().getColor(R.color.white));
                    tv_right.setBackgroundResource(R.drawable.btn_right_n);
                    tv_right.setTextColor(getResources().getColor(R.color.actionbar_bg));
                }
                break;
        }
    }

    /**
     * Read by SubmitTask's request and success handler. It starts as "3" and is overwritten by
     * submit(), GetPayTypeTask or the pay dialogs; a free slot on a later day keeps whatever value
     * it holds.
     */
    private String payType = "3";// 1:在线支付，2:到院支付，3:由用户选择

    /**
     * Runs on the main thread when the patient chooser posts a PatientEvent. If the event carries
     * a card with both a type and a number, the patient's own card list is emptied and given only
     * that card. setCardInfo and addPersonInfo read the first card, so the picked card is used for
     * both.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        mPatientVo = event.getPatientVo();
        CardsInfoVo cardsInfoVo = event.getCardsInfoVo();
        if (cardsInfoVo != null && !TextUtils.isEmpty(cardsInfoVo.getCardType())
                && !TextUtils.isEmpty(cardsInfoVo.getCardNo())) {//传入cardsInfoVo
            List<CardsInfoVo> cards = mPatientVo.getCards();
            cards.clear();
            cards.add(cardsInfoVo);
        }
        setInfo();
    }

    /**
     * Entry point of the submit button. A patient is required. Department names exactly equal to
     * "核酸检测" or "核酸检测（东）" first show the test-item dialog through GetOrgBaseInfo; every other
     * department goes straight to the questionnaire property check.
     */
    private void submitInformation() {
        if (mPatientVo == null) {
            ToastUtils.showMessage(this, "请选择就诊人");
            return;
        }
        if (deptVo.name.equals("核酸检测") || deptVo.name.equals("核酸检测（东）")) {
            new GetOrgBaseInfo("0").execute();
        } else {
            new GetSysPropTask().execute();//选择是否问卷筛查
        }
    }

    /**
     * Fetches organisation details and, on success, passes them with the stored code to
     * dispatchView. The request sends no parameters, and a null or failed result ends the chain
     * without a message.
     */
    class GetOrgBaseInfo extends AsyncTask<String, Void, ResultModel<BaseMainOrg>> {
        private String code;

        public GetOrgBaseInfo(String code) {
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<BaseMainOrg> doInBackground(String... params) {
            List<Object> p = new ArrayList<>();
            return HttpApi.parserData(BaseMainOrg.class, "*.jsonRequest",
                    "pcn.baseHosService", "detailOrg", p);//当前医院的接口
        }

        @Override
        protected void onPostExecute(ResultModel<BaseMainOrg> result) {
            if (result == null)
                return;
            if (result.statue == 1) {
                dispatchView(code, result.data);
            }
        }
    }

    /**
     * Caches the patient so the next onCreate can restore it, then picks the pay path. A same-day
     * slot whose hospital has "011213" set to "1" goes online directly; any other same-day slot
     * asks the server. A later-day slot with regFee 0 goes straight to the record check with
     * payType unchanged; a paid later-day slot asks the server.
     */
    private void submit() {
        Gson gson = new Gson();
        String patientJson = gson.toJson(mPatientVo);
        TPreferences.getInstance().setStringData("appoint_patientVo", patientJson);
        // Today is formatted as yyyy-MM-dd, the same pattern onCreate used for dateStr, so a slot
        // for today compares equal.
        if (DateUtil.dateFormate(new Date(), "yyyy-MM-dd").equals(dateStr)) {//预约日期为当天
            boolean supportOnlinePay = false;
            if (mHospitalVo != null && mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
                for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                    if (vo.exPropertyCode.equals("011213")) {//是否需要线上支付
                        if (!StringUtil.isEmpty(vo.exPropertyData) && "1".equals(vo.exPropertyData)) {
                            supportOnlinePay = true;
                            break;
                        }
                    }
                }
            }

            // Forcing payType "1" skips the server pay-type query; after registration the budget
            // and pay screens follow.
            if (supportOnlinePay) {//线上支付
                payType = "1";
                submitTaskOnlinePay();
            } else {
                getPayTypeTask = new GetPayTypeTask();
                getPayTypeTask.execute();
            }
        } else {//非当天
            // No fee, so no pay type is fetched. payType keeps its current value, "3" unless set
            // earlier, which still routes to the payment budget after registration.
            if (mScheduleDetailBean.regFee == 0) {//免费
                submitTaskOnlinePay();
            } else {
                getPayTypeTask = new GetPayTypeTask();
                getPayTypeTask.execute();
            }
        }
    }

    /**
     * 提交信息
     */
    private void submitTaskOnlinePay() {
        // Shared re-entry point used by submit(), both pay dialogs, GetPayTypeTask and the
        // record-created broadcast. Each call ends by starting QueryCardListTask, so registration
        // is always preceded by a fresh record check.
        if (mHospitalVo.servicePropertys != null && mHospitalVo.servicePropertys.size() > 0) {
            for (PMServicePropertysVo vo : mHospitalVo.servicePropertys) {
                if (vo.exPropertyCode.equals("011214")) {
                    if (!StringUtil.isEmpty(vo.exPropertyData) && vo.exPropertyData.equals("2")) {
                        break;
                    }
                }
            }
        }
        //查询当前就诊人的档案，有档案则提交，否则引导在线建档
        new QueryCardListTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page name used for the analytics start. onPause ends the page under the same name, which
        // must stay identical to pair the two.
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
     * Resumes the chain at submit() when a QestionnaireFinishedEvent arrives on the main thread,
     * skipping the property and questionnaire checks that led here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQestionnaireFinished(Event event) {
        if ("QestionnaireFinishedEvent".equals(event.action)) {
            submit();
        }
    }

    /**
     * 问卷调查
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

        /**
         * Asks getPassCardValid with the patient's mpiId and the department's orgId. Both
         * mPatientVo and deptVo must be set, which submitInformation guarantees for the patient.
         */
        @Override
        protected ResultModel<QuestionnaireVo> doInBackground(Void... params) {
            List<Object> p = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            p.add(mPatientVo.getMpiId());
            p.add(deptVo.orgId);

            return HttpApi.parserData(QuestionnaireVo.class, "*.jsonRequest",
                    "hcr.registration", "getPassCardValid", p);
        }

        @Override
        protected void onPostExecute(final ResultModel<QuestionnaireVo> result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result == null)
                return;
            // validStatus 1 means the check passed and submission continues. Any other status
            // shows the prompt. Null data shows a failure toast, and a failure status ends
            // silently.
            if (result.statue == 1) {
                final QuestionnaireVo questionnaireVo = result.data;
                if (questionnaireVo != null) {
                    if (1 == questionnaireVo.validStatus) {
                        submit();
                    } else {
                        CommonDialog.Builder builder = new CommonDialog.Builder(NewAppointConfirmActivity.this)
                                .setTitle("温馨提示")
                                .setTitleColor(getResources().getColor(R.color.pwdtest1));
                        // The configured text may hold HTML, so Html.fromHtml reduces it to plain
                        // text before trimming. While GetConfigTask has stored nothing, the
                        // built-in message is shown instead.
                        String content = TextUtils.isEmpty(NewAppointConfirmActivity.this.content) ? "预约挂号需要参与流调表的填写" : Html.fromHtml(NewAppointConfirmActivity.this.content).toString().trim();
                        builder.setContent(content)
                                .setConfirmTextColor(getResources().getColor(R.color.newGreen))
                                .setNegativeButton("取消", (dialog, which) -> {
                                    if (dialog != null)
                                        dialog.dismiss();
                                })
                                .setPositiveButton("去填写", (dialog, which) -> {
                                    if (dialog != null)
                                        dialog.dismiss();
                                    //流调
                                    JSONObject param = new JSONObject();
                                    param.put("userId", LocalDataUtil.getInstance().getLoginUserVo().userId);
                                    param.put("bussType", "GOL");
                                    param.put("enterType", "1");
                                    param.put("familyId", mPatientVo.getMpiId());
                                    param.put("investigatorId", mPatientVo.getMpiId());
                                    param.put("investigatorName", mPatientVo.getPersonName());
                                    param.put("userIdCard", mPatientVo.getCertificate().certificateNo);
                                    param.put("userName", mPatientVo.getPersonName());
                                    // Opens the questionnaire page in LDBActivity with its title
                                    // and a URL built by H5ParamsUtil from the patient. The chain
                                    // pauses here until submit() runs again.
                                    Intent in = new Intent(NewAppointConfirmActivity.this, LDBActivity.class);
                                    in.putExtra("title", "流调表");
                                    in.putExtra("url", H5ParamsUtil.getLDBAppointPath(mPatientVo));
                                    startActivity(in);
                                }).create().show();
                    }
                } else {
                    ToastUtil.showLong("获取流调表结果失败");
                }
            }
        }
    }

    private class GetNumDataTask extends AsyncTask<Void, Void, ResultModel<AppointNum>> {
        @Override
        protected ResultModel<AppointNum> doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
            if (progressDialogD == null) {
                progressDialogD = new ProgressDialog(baseContext).build(false, getDialogWidth()).
                        message("数据加载中...");
            }
            progressDialogD.show();
        }

        /**
         * Ends the dialog and the action bar refresh on every path. A result with appointdata
         * replaces appointNum and refreshes the labels; an empty result shows a dialog whose
         * button closes the screen; a null result shows "加载失败".
         */
        @Override
        protected void onPostExecute(ResultModel<AppointNum> result) {
            super.onPostExecute(result);
            if (progressDialogD != null) {
                progressDialogD.dismiss();
                progressDialogD = null;
            }
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data.appointdata != null && result.data.appointdata.size() > 0) {
                        appointNum = result.data;
                        initNumData();
                    } else {
                        showDialog("", "该医生已无号源", "",
                                "", new OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                }, null);

                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            actionBar.endTitleRefresh();
        }
    }

    /**
     * 提交任务
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<AppiontSubmitResult>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).build(false, getDialogWidth()).
                        message("提交中...");
            }
            progressDialog.show();
        }

        /**
         * Builds the doRegistration request from the slot, time-slot and schedule objects, and
         * mSchedule and mScheduleDetailBean must be non-null here. workId is sent as both seqId
         * and workId, and a null schedule address becomes an empty string.
         */
        @Override
        protected ResultModel<AppiontSubmitResult> doInBackground(Void... params) {
            List<Object> p = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<>();
            map.put("orgId", currentNumList.orgId);
            if (mPatientVo != null) {
                addPersonInfo(map, mPatientVo);
            }
            if (mSchedule.address != null) {
                map.put("visitAddress", mSchedule.address);
            } else {
                map.put("visitAddress", "");
            }
            map.put("seqId", mScheduleDetailBean.workId);
            map.put("regDeptId", currentNumList.regDeptId);
            map.put("localDoctorId", "");
            map.put("workDate", mSchedule.workDate);
            map.put("planTime", mSchedule.planTime);
            map.put("startDt", mScheduleDetailBean.beginTime);
            map.put("endDt", mScheduleDetailBean.endTime);
            map.put("regDeptName", currentNumList.regDeptName);
            map.put("doctorname", "");
            map.put("workId", mScheduleDetailBean.workId);
            // Sends a fixed reviewFlag of "3" and source "1" regardless of the toggle on screen.
            map.put("reviewFlag", "3");
            // The fee is turned into text by string concatenation, so a fee of 0 arrives as its
            // numeric text, not as a number.
            map.put("regFee", mScheduleDetailBean.regFee + "");//挂号费
            map.put("payType", payType);
            map.put("serialNumber", mScheduleDetailBean.serialNumber);
            map.put("source", "1");
            p.add(map);
            return HttpApi.parserData(AppiontSubmitResult.class, "*.jsonRequest", "hcr.registration", "doRegistration", p);
        }

        /**
         * Adds identity fields from the certificate and the first card only when each is present.
         * It then adds the name, sex and fixed regWay "98". The login user fields require
         * loginUserVo and mUserInfoVo.certificate to be non-null.
         */
        private void addPersonInfo(HashMap<String, Object> map, PatientVo patientVo) {
            map.put("mpiId", patientVo.getMpiId());

            CertificateVo certificateVo = patientVo.getCertificate();
            if (certificateVo != null) {
                map.put("nationality", certificateVo.source);
                map.put("identityType", certificateVo.certificateType);
                map.put("identityNo", certificateVo.certificateNo);
            }

            List<CardsInfoVo> cardsInfoVoList = patientVo.getCards();
            if (cardsInfoVoList != null && cardsInfoVoList.size() > 0) {
                CardsInfoVo cardsInfoVo = cardsInfoVoList.get(0);
                if (cardsInfoVo != null) {
                    map.put("cardType", cardsInfoVo.getCardType());
                    map.put("cardNo", cardsInfoVo.getCardNo());
                    map.put("domain", cardsInfoVo.getSource());
                }
            }
            map.put("regName", patientVo.getPersonName());
            map.put("regSex", patientVo.getSex());
            map.put("regWay", "98");

            map.put("regUser", loginUserVo.userId);//登陆用户id
            // Reads the field mPatientVo rather than the parameter; the only call passes that same
            // field, so both refer to one patient.
            map.put("regPhoneNo", mPatientVo.getPhoneNo());//就诊人电话
            map.put("loginUserCardType", mUserInfoVo.certificate.certificateType);
            map.put("loginUserCardId", mUserInfoVo.certificate.certificateNo);
        }

        /**
         * On success, sends two global broadcasts and records the department in local history.
         * With result data, payType "2" opens the success screen and closes this one; any other
         * payType continues to the payment budget with the returned order number. A failure status
         * shows the server message.
         */
        @Override
        protected void onPostExecute(ResultModel<AppiontSubmitResult> result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                // 成功
                if (result.statue == 1) {
                    sendBroadcast(new Intent("com.dallavan.mhealthp.pubappoint.confirm"));
                    sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.success"));

                    // 保存挂号成功的科室信息到本地
                    LocalDataUtil.getInstance().addToDeptHistoryByOrgId(deptVo,
                            baseContext, deptVo.orgId);
                    // 到院支付跳转成功页，否则跳转到支付
                    if (result.data != null) {
                        mAppiontSubmitResult = result.data;
                        if (payType.equals("2")) {
                            Intent intent = new Intent(baseContext,
                                    AppointSuccessActivity.class);
                            {
                                AppointSuccessVo vo = new AppointSuccessVo();
                                if (deptVo != null) {
                                    vo.hospital = deptVo.orgFullName;
                                    vo.dept = deptVo.regDeptName;
                                    vo.doctor = deptVo.name;
                                }
                                // The summary copies text from the on-screen labels, so it
                                // reflects exactly what the user confirmed, including the masked
                                // patient label and the chosen pay label.
                                vo.price = tv_fee.getText().toString();
                                vo.time = dateStr + " " + weekStr + " "
                                        + tv_timebucket.getText().toString();
                                vo.name = tv_realname.getText().toString();
                                vo.payType = tv_paytype.getText().toString();
                                vo.address = mSchedule.address;
                                vo.startDt = mScheduleDetailBean.beginTime;
                                vo.endDt = mScheduleDetailBean.endTime;
                                vo.cardType = mPatientVo.getCertificate().certificateType;
                                vo.cardNum = mPatientVo.getCertificate().certificateNo;
                                vo.invoiceNumber = result.data.invoiceNumber;
                                vo.amount = currentNumList.charge;
                                vo.serialNumber = mScheduleDetailBean.serialNumber;
                                vo.id = result.data.registrationId;

                                intent.putExtra("vo", vo);

                            }
                            intent.putExtra("card", mPatientVo.getCertificate().certificateNo);
                            startActivity(intent);
                            finish();
                        } else {
                            new GetPaymentBudgetTask()
                                    .execute(mAppiontSubmitResult.hisOrderNumber);
                        }

                    }
                } else {
                    if (result.message != null) {
                        // A message containing "/" is read as title/line/line. For example,
                        // "A/B/C" shows title A with the body "B" and "C" on two lines. A third
                        // part, when present, is shown on the second line.
                        if (result.message.contains("/")) {//创建失败,需要报错信息
                            // A limit of -1 keeps trailing empty parts, so "A/" still yields two
                            // parts and index 1 exists for any message containing "/".
                            String[] messageStrs = result.message.split("/", -1);
                            showDialog(messageStrs[0],
                                    messageStrs[1] + (messageStrs.length > 2 ? "\n" + messageStrs[2] : ""),
                                    "", "", new OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            dialog.dismiss();
                                        }
                                    }, null);
                        } else
                            Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT)
                                    .show();
                    }
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取支付信息
     */
    private class GetPayTypeTask extends AsyncTask<Void, Void, ResultModel<PayType>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Uses HttpApi2 rather than HttpApi and sends only the slot's orgId and regDeptId.
         */
        @Override
        protected ResultModel<PayType> doInBackground(Void... params) {
            List<Object> p = new ArrayList<Object>();
            p.add(currentNumList.orgId);
            p.add(currentNumList.regDeptId);
            return HttpApi2.parserData(PayType.class, "*.jsonRequest",
                    "hcr.registration", "getRegistrationPayType", p);
        }

        /**
         * The server value overwrites payType. "1" or "2" goes straight to the record check, "3"
         * lets the user choose through showPayTypeDialog, and other values show a toast. For
         * example, "3" followed by a tap on hospital pay leads to registration and then the
         * success screen.
         */
        @Override
        protected void onPostExecute(ResultModel<PayType> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result == null)
                return;
            if (result.statue == 1) {
                if (result.data != null) {
                    payType = result.data.payType;
                    if ("1".equals(payType)) {// 1:在线支付
                        submitTaskOnlinePay();
                    } else if ("2".equals(payType)) {// 2:到院支付
                        submitTaskOnlinePay();
                    } else if ("3".equals(payType)) {// 3:由用户选择
                        showPayTypeDialog();
                    } else {
                        ToastUtils.showMessage(baseContext, "没有获取到支付方式");
                    }
                }
            }
        }
    }

    /**
     * 获取支付信息提交
     */
    private class GetPaymentBudgetTask extends AsyncTask<String, Void, ResultModel<PaymentBudgetVo>> {

        /**
         * The execute argument is not read; the order number comes from mAppiontSubmitResult,
         * which SubmitTask set just before starting this task.
         */
        @Override
        protected ResultModel<PaymentBudgetVo> doInBackground(String... params) {
            List<Object> p = new ArrayList<Object>();
            Map<String, String> map = new HashMap<>();
            map.put("hisOrderNumber", mAppiontSubmitResult.hisOrderNumber);
            map.put("hospitalCode", currentNumList.orgId);
            p.add(map);
            return HttpApi.parserData(PaymentBudgetVo.class, "*.jsonRequest",
                    "hcr.registration", "paymentBudgetSettlement", p);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<PaymentBudgetVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result == null) {
                return;
            }
            // On budget data, opens NewAppointPayActivity with the department, hospital, patient,
            // order number, a summary built the same way as the success path, the budget, the test
            // item and the certificate number, then closes this screen. Missing data ends the
            // chain silently.
            if (result != null && result.data != null) {
                Intent intent = new Intent(baseContext,
                        NewAppointPayActivity.class);
                intent.putExtra("regDeptId", deptVo.regDeptId);
                intent.putExtra("hospitalId", deptVo.orgId);
                intent.putExtra("patientId", mPatientVo.getMpiId());
                intent.putExtra("hisOrderNumber", mAppiontSubmitResult.hisOrderNumber);
                {
                    AppointSuccessVo vo = new AppointSuccessVo();
                    if (deptVo != null) {
                        vo.hospital = deptVo.orgFullName;
                        vo.dept = deptVo.regDeptName;
                        vo.doctor = deptVo.name;
                    }
                    vo.price = tv_fee.getText().toString();
                    vo.time = dateStr + " " + weekStr + " "
                            + tv_timebucket.getText().toString();
                    vo.name = tv_realname.getText().toString();
                    vo.payType = tv_paytype.getText().toString();
                    vo.address = mSchedule.address;
                    vo.startDt = mScheduleDetailBean.beginTime;
                    vo.endDt = mScheduleDetailBean.endTime;
                    vo.cardType = mPatientVo.getCertificate().certificateType;
                    vo.cardNum = mPatientVo.getCertificate().certificateNo;
                    vo.invoiceNumber = mAppiontSubmitResult.invoiceNumber;
                    vo.serialNumber = mScheduleDetailBean.serialNumber;
                    vo.id = mAppiontSubmitResult.registrationId;
                    vo.amount = currentNumList.charge;

                    intent.putExtra("vo", vo);

                }
                // The budget object travels to the pay screen whole, under the key
                // "mPaymentBudgetVo".
                intent.putExtra("mPaymentBudgetVo", result.data);

                intent.putExtra("sourceItemCode", sourceItemCode);
                intent.putExtra("sourceItemName", sourceItemName);

                intent.putExtra("card", mPatientVo.getCertificate().certificateNo);
                startActivity(intent);
                finish();

            }
        }
    }

    /**
     * Passes the three tasks held in fields to AsyncTaskUtil.cancelTask, then unregisters from
     * EventBus and removes the local receiver. Setting the receiver to null lets the null check
     * skip a second unregister if onDestroy runs again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(numDataTask);
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(getPayTypeTask);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
}

/*
 * Shows the detail of one outpatient appointment and offers the actions its state allows. The
 * record id arrives in the launching Intent, and GetDataTask loads it in the background. setView
 * then fills the labels, and setAppointStatus reads the status flags to pick the status texts, the
 * icon and the top and bottom buttons. The buttons start further background tasks: cancelling,
 * fetching status text, booking again, and building a payment budget before opening the pay
 * screen. The loaded record in appointDetailVO is shared by every task and listener, so nothing
 * that reads it may run before the first successful load.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.model.ConfigContentVo;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.appoint.BaseMainOrg;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.appiont.AppiontSubmitResult;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.GenerateBarcodes;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewAppointDetailActivity extends BaseActivity {
    private ImageView iv_status, iv_barcodes;
    private TextView tv_expalin, tv_hospital_name, tv_dept, tv_doctor_name,
            tv_date, tv_appoint_man, tv_appoint_card, tv_statue_des, tv_pay_type, tv_top, tv_bottom, tv_charge,
            tv_regSeqNo, tv_pay, tv_area, tv_des;
    private LinearLayout ll_main, ll_regSeqNo, ll_area;
    /**
     * Full-screen dialog holding the inflated item-choice layout. It is built once in initID, and
     * both dispatch methods reuse it, setting its listeners again each time they show it.
     */
    private Dialog builder;
    /**
     * SUCCESS, NUPAY and PAYDE are the type keys for GetConfigTask. Each one selects a different
     * configurationId for the status text that the server returns.
     */
    public static final String SUCCESS = "1";
    public static final String NUPAY = "2";
    public static final String PAYDE = "3";
    private View viewDialog;

    private TextView tv_diagnosis_type;
    /**
     * Seconds left to pay, as of the latest countdown tick. goPay copies it into the submit
     * result. It stays 0 if the timer never ticked.
     */
    private long countTime;
    private CountDownTimer countDownTimer;
    /**
     * Appointment record id from the Intent. Both the detail request and the cancel request send
     * it.
     */
    private String id;
    private GetDataTask getDataTask;
    private CancelTask cancelTask;
    private AppointDetailVo appointDetailVO;
    private ProgressDialog progressDialog;
    private GetServicePropertyDataTask mGetServicePropertyDataTask;
    /**
     * Status code copied from the loaded record by setAppointStatus. setView reads it earlier in
     * the same pass, so there it still holds the code from any previous load.
     */
    private String status;
    /**
     * Item code and name set by the choice buttons in the item dialog. Both are forwarded to the
     * pay screen, and both stay null until a choice is made.
     */
    public String sourceItemCode;//核酸检测
    public String sourceItemName;//核酸检测

    /**
     * Stays null unless the Intent carries the extra. The pay button compares it with "核酸检测" to
     * decide whether the item dialog comes first.
     */
    public String deptRegName;//核酸检测

    /**
     * Dispatch codes for the two dispatch methods. Only the "0" branch has any code; the pay
     * button passes the literal "0".
     */
    private final String CODE_APPOINTMENT = "0";
    private final String CODE_FEEDETAIL = "1";
    private final String CODE_REPORTDETAIL = "2";
    private final String CODE_HOSINFO = "3";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_detail_new);
        // Views are bound before initData, because initData starts the network load, and that
        // load's callback writes into these views.
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackGround(getResources().getColor(R.color.bg));
        actionBar.setTitle("门诊预约");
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
        // The rules action needs orgId from the loaded record. A tap made before the load
        // finishes, or after it fails, returns without opening anything.
        actionBar.setRefreshTextView("预约规则", new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                if (appointDetailVO == null || appointDetailVO.odsRegprepare == null) return;
                Intent intent = new Intent(baseContext, AppointGuideActivity.class);
                intent.putExtra("orgId", appointDetailVO.odsRegprepare.orgId);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    private void initID() {
        ll_regSeqNo = (LinearLayout) findViewById(R.id.ll_regSeqNo);
        ll_area = (LinearLayout) findViewById(R.id.ll_area);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_expalin = (TextView) findViewById(R.id.tv_expalin);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_charge.getPaint().setFakeBoldText(true);
        tv_statue_des = (TextView) findViewById(R.id.tv_statue_des);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_appoint_man = (TextView) findViewById(R.id.tv_appoint_man);
        tv_appoint_card = (TextView) findViewById(R.id.tv_appoint_card);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_regSeqNo = (TextView) findViewById(R.id.tv_regSeqNo);
        tv_diagnosis_type = (TextView) findViewById(R.id.tv_diagnosis_type);
        iv_barcodes = (ImageView) findViewById(R.id.iv_barcodes);
        iv_status = (ImageView) findViewById(R.id.iv_status);
        tv_des = (TextView) findViewById(R.id.tv_des);
        // The dialog and its content view are created once per activity. Later shows only change
        // the listeners and the check backgrounds.
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_hsjc, null);
        // The content width is set to the screen width from AppApplication, and the height wraps
        // its content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, params);
    }

    private void initData() {
        id = getIntent().getStringExtra("id");
        // Overwritten only when the extra exists, so a missing extra leaves the field null.
        if (getIntent().getStringExtra("deptRegName") != null) {
            deptRegName = getIntent().getStringExtra("deptRegName");
        }

        // The id may be null if the extra is absent. It is passed through unchanged as params[0]
        // of the request.
        getDataTask = new GetDataTask();
        getDataTask.execute(id);
    }

    private void setView() {
        // Guards against a record without its odsRegprepare part. Every label below reads from
        // that part.
        if (appointDetailVO == null || appointDetailVO.odsRegprepare == null) return;
        tv_hospital_name.setText(appointDetailVO.orgName);
        // If regFee is a null reference, String.valueOf turns it into the text "null". The second
        // test catches that, so the label falls back to ￥0 rather than showing the word.
        if (!TextUtils.isEmpty(String.valueOf(appointDetailVO.odsRegprepare.regFee)) && !"null".equals(String.valueOf(appointDetailVO.odsRegprepare.regFee))) {
            tv_charge.setText("￥" + appointDetailVO.odsRegprepare.regFee);
        } else {
            tv_charge.setText("￥0");
        }
        // payType "1" marks online payment. Any other value, null included, is treated as paying
        // at the hospital.
        if (appointDetailVO.odsRegprepare.payType != null && appointDetailVO.odsRegprepare.payType.equals("1")) {
            tv_pay_type.setText("在线支付");
        } else {
            // At-hospital payments get a cancel button here first. setAppointStatus may later
            // restyle the same tv_top into "book again" for terminal states. The "5" test only
            // matters on a reload, because status is still null on the first pass.
            if ("5".equals(status)) {
                againGotoAppoint();
            }
            cancelAppoint();
            tv_pay_type.setText("到院支付");
        }
        if (!StringUtils.isEmpty(appointDetailVO.odsRegprepare.visitAddress)) {
            tv_area.setText(appointDetailVO.odsRegprepare.visitAddress);
        }
        if (!StringUtils.isEmpty(appointDetailVO.doctorName)) {
            tv_doctor_name.setText(appointDetailVO.doctorName);
        }
        if (appointDetailVO.odsRegprepare == null) {
            ToastSingle.showToast(this, "网络加载错误");
            return;
        }
        tv_dept.setText(appointDetailVO.odsRegprepare.regDeptName);
        // The start time is split into a date part and a clock part, and the end time gives a
        // second clock part. A slot from 08:00 to 08:30 shows as the day, then "08:00-08:30".
        String time0 = DateUtil.formatDateStr(appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String time1 = DateUtil.formatDateStr(appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String time2 = DateUtil.formatDateStr(appointDetailVO.odsRegprepare.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        tv_date.setText(time0 + " " + time1 + "-" + time2);
        tv_appoint_man.setText(appointDetailVO.odsRegprepare.regName);
        String docText = "";
        // docText holds the identity type label joined to the identityNo text from
        // CommonUtil.getCardStrToHide. It stays empty when identityType is empty.
        if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.identityType)) {
            //证件信息不为空
            docText = ModelCache.getInstance().getMyCardTypeStr1(appointDetailVO.odsRegprepare.identityType) + "-" + CommonUtil.getCardStrToHide(appointDetailVO.odsRegprepare.identityNo);
        }

        String cardText = docText;
        // A medical card replaces the identity text only when both the card number and the card
        // type are present. With one of them missing, the identity text is shown.
        if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.cardNo)
                && !StringUtil.isEmpty(appointDetailVO.odsRegprepare.cardType)) {
            cardText = ModelCache.getInstance().getCardTypeStr(appointDetailVO
                    .odsRegprepare.cardType) + "-"
                    + CommonUtil.getCardStr(appointDetailVO
                    .odsRegprepare.cardNo);
        }
        tv_appoint_card.setText(cardText);

        // The number row shows only for statuses "2" and "8". For any other status the row is
        // hidden.
        if (appointDetailVO.odsRegprepare.status.equals("2") || appointDetailVO.odsRegprepare.status.equals("8")) {
            ll_regSeqNo.setVisibility(View.VISIBLE);
            // Online payment labels the number as a visit sequence number. At-hospital payment
            // labels it as an appointment number. Both build the barcode in the same way.
            if (appointDetailVO.odsRegprepare.payType != null && appointDetailVO.odsRegprepare.payType.equals("1")) {
                if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.serialNumber)) {
                    // Barcode creation is posted to the view's queue. The ImageView width and
                    // height are then read after layout instead of at this point, where they can
                    // still be zero.
                    iv_barcodes.post(new Runnable() {
                        @Override
                        public void run() {
                            iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(baseContext,
                                    appointDetailVO.odsRegprepare.serialNumber,
                                    iv_barcodes.getWidth(), iv_barcodes.getHeight(), false));
                        }
                    });
                }
                tv_regSeqNo.setText("就诊顺序号 " + appointDetailVO.odsRegprepare.serialNumber);
            } else {
                if (!StringUtil.isEmpty(appointDetailVO.odsRegprepare.serialNumber)) {
                    iv_barcodes.post(new Runnable() {
                        @Override
                        public void run() {
                            iv_barcodes.setImageBitmap(GenerateBarcodes.creatBarcode(baseContext,
                                    appointDetailVO.odsRegprepare.serialNumber,
                                    iv_barcodes.getWidth(), iv_barcodes.getHeight(), false));
                        }
                    });
                }
                tv_regSeqNo.setText("预约号 " + appointDetailVO.odsRegprepare.serialNumber);
            }
            tv_regSeqNo.getPaint().setFakeBoldText(true);
        } else {
            ll_regSeqNo.setVisibility(View.GONE);
        }
        // Runs last, so its button choices override any tv_top setup made above.
        setAppointStatus();
    }

    private void setAppointStatus() {
        if (appointDetailVO == null || appointDetailVO.odsRegprepare == null) return;
        // Later checks use this cached code, including the "5" test in setView on the next reload.
        status = appointDetailVO.odsRegprepare.status;

        /**
         * 如果是完成就诊，则在最底部显示评价按钮，点击跳转到评价界面
         */
        if ("1".equals(appointDetailVO.odsRegprepare.clinicFlag)) {
            // clinicFlag is tested before failFlag and every status code. A finished visit
            // therefore wins, whatever the status says.
            tv_bottom.setVisibility(View.VISIBLE);
            tv_statue_des.setText("您已完成就诊,祝您早日康复");
            againGotoAppoint();
            // An evaluated visit offers either adding to the evaluation or viewing it, depending
            // on addFlag. A visit with no evaluation offers writing one.
            if (appointDetailVO.evaluationFlag) {
                //已评价
                tv_expalin.setText("已评价");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_ypj);

                // Built once and captured by the click listeners, so a tap sends the values as
                // they were at display time.
                final EvaluateListVo evaluateListVo = new EvaluateListVo();
                evaluateListVo.businessId = appointDetailVO.odsRegprepare.id;
                evaluateListVo.doctName = appointDetailVO.doctorName;
                evaluateListVo.id = appointDetailVO.evaluationId;
                evaluateListVo.regDt = appointDetailVO.odsRegprepare.startDt;
                evaluateListVo.orgName = appointDetailVO.orgName;
                if (!appointDetailVO.addFlag) {
                    //未追加评价
                    tv_bottom.setText("追加评价");
                    tv_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Users with incomplete profile information get the completion dialog
                            // instead of the evaluation screen.
                            if (!AppApplication.hasCompleteInfo()) {
                                showPerfectInfoDialog();
                                ll_main.setVisibility(View.VISIBLE);
                                return;
                            }
                            Intent intent = new Intent(NewAppointDetailActivity.this, EvaluateInfoActivity.class);
                            intent.putExtra("vo", evaluateListVo);
                            // Started for a result, so onActivityResult reloads the record and the
                            // screen reflects the added evaluation.
                            startActivityForResult(intent, ADD_EVALUATE);
                        }
                    });
                } else {
                    //已追加评价
                    tv_bottom.setText("查看评价");
                    tv_bottom.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!AppApplication.hasCompleteInfo()) {
                                showPerfectInfoDialog();
                                ll_main.setVisibility(View.VISIBLE);
                                return;
                            }
                            Intent intent = new Intent(NewAppointDetailActivity.this, EvaluateInfoDetailActivity.class);
                            intent.putExtra("vo", evaluateListVo);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                tv_expalin.setText("已就诊");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yjz);

                tv_bottom.setText("评  价");
                tv_bottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the evaluation screen with a history object assembled from the
                        // loaded record. This screen is then closed with back().
                        Intent intent = new Intent(NewAppointDetailActivity.this, EvaluateInfoActivity.class);
                        AppointHistoryVo vo = new AppointHistoryVo();
                        intent.putExtra("appoint", vo);

                        vo.id = appointDetailVO.odsRegprepare.id;
                        vo.orgId = appointDetailVO.odsRegprepare.orgId;
                        vo.doctorName = appointDetailVO.doctorName;
                        vo.doctorId = appointDetailVO.doctorId;
                        vo.deptRegName = appointDetailVO.odsRegprepare.regDeptName;
                        vo.organizationName = appointDetailVO.orgName;
                        vo.startDt = appointDetailVO.odsRegprepare.startDt;
                        startActivity(intent);
                        back();
                    }
                });
            }
        } else if ("1".equals(appointDetailVO.odsRegprepare.failFlag)) {
            // 行为失败
            tv_expalin.setText("预约未就诊");
            // The missed-visit branch runs only when clinicFlag is not "1", and it is checked
            // before any status code.
            tv_statue_des.setText("未及时就诊，为了保障您的利益，下次请及时就诊");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
            againGotoAppoint();
        } else if ("3".equals(status)) {
            tv_expalin.setText("预约失败");
            tv_expalin.setTextColor(getResources().getColor(R.color.red_text));
            tv_statue_des.setText("抱歉,您的预约失败了,请重新预约");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_yysb);
            againGotoAppoint();
        } else if ("5".equals(status)) {
            tv_expalin.setText("已取消");
            tv_statue_des.setText("已取消预约，如您已支付，支付金额将原路退还");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
            againGotoAppoint();
        } else if ("11".equals(status)) {
            tv_expalin.setText("已停诊");
            tv_statue_des.setText("抱歉，当前医生停诊，请预约别的医生");
            // The top button is hidden before againGotoAppoint restyles it. againGotoAppoint never
            // changes visibility, so a stopped clinic offers no rebooking.
            tv_top.setVisibility(View.GONE);
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
            againGotoAppoint();
        } else if ("10".equals(status)) {
            tv_expalin.setText("挂号异常");
            tv_statue_des.setText("请到医院线下处理");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_ghyc);
            againGotoAppoint();
        } else if ("9".equals(status)) {
            // A "9" record that is not expired fetches its status text from the server. The date
            // check that follows decides whether cancelling is still offered.
            if (!appointDetailVO.expire) {
                tv_expalin.setText("预约成功");
                getConfig(SUCCESS);
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yycg);
                // The current time is formatted with "HH", a 24-hour clock. When DateUtil.check
                // returns false, the top button is hidden, no cancel
                // is offered, and ll_main is made visible before the early return.
                if (!DateUtil.check(
                        appointDetailVO.odsRegprepare.startDt, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))) {
                    tv_top.setVisibility(View.GONE);
                    ll_main.setVisibility(View.VISIBLE);
                    return;
                }
                // Reached only when DateUtil.check accepts the start time against the current
                // minute.
                cancelAppoint();
            } else {
                tv_expalin.setText("已过期");
                tv_statue_des.setText("当前预约已过期,请重新预约");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
                againGotoAppoint();
            }
        } else if ("8".equals(status)) {
            if (!appointDetailVO.expire) {
                tv_expalin.setText("已支付");
                getConfig(PAYDE);
                // This hint stays fixed, while the status text above it comes from GetConfigTask
                // with the PAYDE type.
                tv_des.setText("温馨提示:请于预约时间段开始时间点前30分钟,在医生诊室外候诊,无需取号报到");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yzf);
                cancelAppoint();
            } else {
                tv_expalin.setText("已过期");
                tv_statue_des.setText("当前预约已过期,请重新预约");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
                againGotoAppoint();
            }
        } else if ("7".equals(status)) {
            if (!appointDetailVO.expire) {
                // time is the payment time left, in seconds. Zero means the window has already
                // closed, so the record is shown as timed out without starting a timer.
                if (appointDetailVO.time == 0) {
                    tv_expalin.setText("缴费超时");
                    tv_statue_des.setText("缴费超时，已自动释放号源");
                    iv_status.setBackgroundResource(R.drawable.icon_yyjl_zfcs);
                    againGotoAppoint();
                } else {
                    // Example: time 125 gives a 125000 ms countdown, which first shows 2 minutes
                    // and 5 seconds.
                    long time = Long.valueOf(appointDetailVO.time);
                    iv_status.setBackgroundResource(R.drawable.icon_yyjl_wzf);
                    getConfig(NUPAY);
                    tv_expalin.setText("未支付");
                    tv_pay.setVisibility(View.VISIBLE);
                    cancelAppoint();
                    // Routing by orgId: for the first listed org, the named test opens the item
                    // dialog, whose confirm calls goPay; other departments there call goPay
                    // directly. Orgs other than the two listed go through the payment budget
                    // request, after the item dialog for the named test. The second listed org
                    // matches neither branch, so the tap does nothing there.
                    tv_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //核酸检测需先选择检测项目
                            if (appointDetailVO.odsRegprepare.orgId.equals("e342865d-e93c-42a4-9e6a-782a9d91a936")) {
                                // Only this org's path reaches dispatchView, whose confirm button
                                // calls goPay.
                                if ("核酸检测".equals(deptRegName)) {
                                    new GetOrgBaseInfo("0").execute();
                                } else {
                                    goPay();
                                }
                            } else if (!appointDetailVO.odsRegprepare.orgId.equals("d97b8aaf-4df3-43b9-8632-9301f3560914")) {
                                // This path reaches dispatchView1, whose confirm button requests a
                                // payment budget.
                                if ("核酸检测".equals(deptRegName)) {
                                    new GetOrgBaseInfo1("0").execute();
                                } else {
                                    // Without the item dialog, sourceItemCode and sourceItemName
                                    // may still be null when the budget result is forwarded.
                                    new GetPaymentBudgetTask().execute(appointDetailVO.odsRegprepare.hisOrderNumber);
                                }
                            }
                        }
                    });
                    // The 1 ms interval makes onTick fire as often as the message loop allows.
                    // Each tick rewrites tv_statue_des, including over any text GetConfigTask set
                    // for the NUPAY type.
                    countDownTimer = new CountDownTimer(time * 1000, 1) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Adding 15 ms before dividing lifts a value just under a whole second
                            // to that second. For example, 59990 ms becomes 60005 / 1000 = 60
                            // seconds, shown as 1 minute and 0 seconds, not 0 minutes and 59
                            // seconds.
                            long second = (millisUntilFinished + 15) / 1000;
                            tv_statue_des.setText(Html.fromHtml("支付剩余<font color='#35b46f'>"
                                    + second / 60 + "</font>分<font color='#35b46f'>" + second % 60
                                    + "</font>秒,逾期请重新申请"));
                            // Remembered so that goPay can hand the remaining seconds to the pay
                            // screen.
                            countTime = second;
                        }

                        @Override
                        public void onFinish() {
                            // Clearing the field makes the cancel in onDestroy a no-op after the
                            // timer has finished.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // The timed-out state is set on screen only; the record itself is not
                            // reloaded.
                            againGotoAppoint();
                            tv_statue_des.setText("缴费超时，已自动释放号源");
                            tv_expalin.setText("缴费超时");
                            tv_pay.setVisibility(View.GONE);
                        }
                    };
                    countDownTimer.start();
                }
            } else {
                tv_expalin.setText("已过期");
                tv_statue_des.setText("当前预约已过期,请重新预约");
                iv_status.setBackgroundResource(R.drawable.icon_yyjl_yqx);
                againGotoAppoint();
            }
        } else if ("12".equals(status)) {
            // Status "12" shows the same timed-out state as a "7" record whose time is 0.
            tv_expalin.setText("缴费超时");
            tv_statue_des.setText("缴费超时，已自动释放号源");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_zfcs);
            againGotoAppoint();
        } else if ("13".equals(status)) {
            // Status "13" offers rebooking, like the other terminal states.
            tv_expalin.setText("医院挂号处理中");
            tv_statue_des.setText("您的申请医院正在加急处理处理中");
            iv_status.setBackgroundResource(R.drawable.icon_yyjl_ghyc);
            againGotoAppoint();
        }
        // Reached by every branch except the early return for status "9", which sets the same
        // visibility itself. An unknown status leaves only the texts set by setView.
        ll_main.setVisibility(View.VISIBLE);
    }

    /**
     * The first button only closes the dialog. The second closes it and opens the profile screen;
     * no result is awaited.
     */
    public void showPerfectInfoDialog() {
        showDialog("提示", "请先完善证件信息", "取消", "完善信息", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Turns tv_top into a green "book again" button. Its tap first checks that the org's service
     * is open, in GetServicePropertyDataTask, before the doctor screen is shown.
     */
    private void againGotoAppoint() {
        tv_top.setBackgroundResource(R.drawable.green_select_bg);
        tv_top.setTextColor(getResources().getColor(R.color.white));
        tv_top.setText("再次预约");
        tv_top.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          // A new task is created on each tap, because an
                                          // AsyncTask instance can execute only once.
                                          mGetServicePropertyDataTask = new GetServicePropertyDataTask();
                                          mGetServicePropertyDataTask.execute();
                                      }
                                  }
        );
    }

    /**
     * Formats the device's current time as yyyy-MM-dd in the default time zone.
     */
    private String getCurrentDate() {
        SimpleDateFormat sddd = new SimpleDateFormat("yyyy-MM-dd");
        return sddd.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Makes tv_top a visible red "cancel" button. Its background is not set here, so any
     * background set by an earlier call stays.
     */
    public void cancelAppoint() {

        tv_top.setVisibility(View.VISIBLE);
        tv_top.setText("取消预约");
        tv_top.setTextColor(getResources().getColor(R.color.red_text));
        tv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button ("确定") logs an analytics event and starts the cancel request.
                // The other button gets a null listener.
                showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(baseContext, "regCancel");
                        // Any earlier cancel task is handed to AsyncTaskUtil.cancelTask before a
                        // new one starts.
                        AsyncTaskUtil.cancelTask(cancelTask);
                        cancelTask = new CancelTask();
                        cancelTask.execute();
                        dialog.dismiss();
                    }
                }, null);
            }
        });
    }

    /**
     * 去缴费
     */
    private void goPay() {
        // Opens the pay screen straight from the loaded record, without a budget request. This
        // path is used for the first listed org.
        Intent intent = new Intent(baseContext, NewAppointPayActivity.class);
        intent.putExtra("hospitalId", appointDetailVO.odsRegprepare.orgId);
        intent.putExtra("patientId", appointDetailVO.odsRegprepare.mpiId);
        AppiontSubmitResult result = new AppiontSubmitResult();
        result.invoiceNumber = appointDetailVO.odsRegprepare.invoiceNumber;
        result.payAmount = String.valueOf(appointDetailVO.odsRegprepare.regFee);
        result.hisOrderNumber = appointDetailVO.odsRegprepare.hisOrderNumber;
        result.paymentBudgetNumber = appointDetailVO.odsRegprepare.paymentBudgetNumber;
        // The record id must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException.
        result.registrationId = Integer.valueOf(appointDetailVO.odsRegprepare.id);
        // Remaining seconds from the last tick. For example, 1 minute and 5 seconds left is sent
        // as "65".
        result.time = String.valueOf(countTime);
        intent.putExtra("AppiontSubmitResult", result);
        intent.putExtra("sourceItemCode", sourceItemCode);
        intent.putExtra("sourceItemName", sourceItemName);
        startActivity(intent);
    }

    /**
     * Request code 0 for the evaluation screen. Any result code for this request triggers a
     * reload.
     */
    private int ADD_EVALUATE = 0;      //添加评价

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The old load is cancelled before a fresh one starts, so two results cannot both apply
        // the record.
        if (requestCode == ADD_EVALUATE) {
            AsyncTaskUtil.cancelTask(getDataTask);
            getDataTask = new GetDataTask();
            getDataTask.execute(id);
        }


    }

    /**
     * Each call starts its own task, so each status branch issues at most one text request per
     * load.
     */
    private void getConfig(String type) {
        GetConfigTask task = new GetConfigTask(type);
        task.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the detail load, the cancel request and the countdown are stopped here. Stopping
        // the countdown keeps its callbacks from touching views after destroy.
        AsyncTaskUtil.cancelTask(getDataTask);
        AsyncTaskUtil.cancelTask(cancelTask);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Shows the item dialog, whose confirm button requests a payment budget. Only code "0" has any
     * behaviour; the other codes do nothing.
     */
    private void dispatchView1(String code, BaseMainOrg baseMainOrg) {
        if (CODE_APPOINTMENT.equals(code)) {
            //预约挂号
            builder.show();


            // Each choice button stores its code and name and marks its own check as chosen
            // (btn_checked_n) and the other two as not chosen.
            viewDialog.findViewById(R.id.btn_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("选中1");
                    // The chosen item code and name stay in fields until the next choice. If
                    // nothing is tapped, the confirm button sends the values from a previous
                    // choice; with no choice at all, it asks for one.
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
            viewDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm needs a stored item code. The dialog stays open here; btn_cancel is
                    // the only control that dismisses it.
                    if (StringUtil.isEmpty(sourceItemCode)) {
                        ToastUtil.showShort("请选择检测项目");
                        return;
                    }
                    // The budget result carries the chosen item code and name on to the pay
                    // screen.
                    new GetPaymentBudgetTask().execute(appointDetailVO.odsRegprepare.hisOrderNumber);//核酸检测


                }
            });
            viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
        } else if (CODE_FEEDETAIL.equals(code)) {
            //费用明细


        } else if (CODE_REPORTDETAIL.equals(code)) {
            //报告试

        } else if (CODE_HOSINFO.equals(code)) {
            //医院信息

        }
    }

    /**
     * Same item dialog as dispatchView1, except that confirm calls goPay directly instead of
     * requesting a budget.
     */
    private void dispatchView(String code, BaseMainOrg baseMainOrg) {
        if (CODE_APPOINTMENT.equals(code)) {
            //预约挂号
            builder.show();
            viewDialog.findViewById(R.id.btn_one).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("选中1");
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
            viewDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isEmpty(sourceItemCode)) {
                        ToastUtil.showShort("请选择检测项目");
                        return;
                    }
                    // goPay reads the same item fields, so the stored choice reaches the pay
                    // screen.
                    goPay();

                }
            });
            viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    builder.dismiss();
                }
            });
        } else if (CODE_FEEDETAIL.equals(code)) {
            //费用明细


        } else if (CODE_REPORTDETAIL.equals(code)) {
            //报告试

        } else if (CODE_HOSINFO.equals(code)) {
            //医院信息

        }
    }

    /**
     * Fetches organisation details. A success opens the item dialog through dispatchView with the
     * code given to the constructor.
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
            // The request is sent with an empty argument list, and the execute parameters are not
            // used.
            List<Object> mData = new ArrayList<>();
            ResultModel<BaseMainOrg> resultModel = HttpApi.parserData(
                    BaseMainOrg.class,
                    "*.jsonRequest",
                    "pcn.baseHosService",
                    "detailOrg",
                    mData);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<BaseMainOrg> resultModel) {
            // A null resultModel is ignored. The dialog opens only on statue 1; the
            // returned org data is passed on but not read by the dispatch methods.
            if (resultModel != null && resultModel.statue == 1) {
                dispatchView(code, resultModel.data);
            }
        }
    }

    /**
     * Same request as GetOrgBaseInfo, but a success goes to dispatchView1, so confirming leads to
     * a budget request.
     */
    class GetOrgBaseInfo1 extends AsyncTask<String, Void, ResultModel<BaseMainOrg>> {
        private String code;

        public GetOrgBaseInfo1(String code) {
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<BaseMainOrg> doInBackground(String... params) {
            List<Object> mData = new ArrayList<>();
            ResultModel<BaseMainOrg> resultModel = HttpApi.parserData(
                    BaseMainOrg.class,
                    "*.jsonRequest",
                    "pcn.baseHosService",
                    "detailOrg",
                    mData);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<BaseMainOrg> resultModel) {
            if (resultModel != null && resultModel.statue == 1) {
                dispatchView1(code, resultModel.data);
            }
        }
    }

    /**
     * 获取文案方法
     */
    private class GetConfigTask extends AsyncTask<String, Void, ResultModel<ConfigContentVo>> {
        /**
         * One of SUCCESS, NUPAY or PAYDE, as chosen by setAppointStatus.
         */
        String mType;

        public GetConfigTask(String type) {
            mType = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ConfigContentVo> doInBackground(String... params) {

            List<Object> mData = new ArrayList<>();
            Map<String, Object> mParams = new HashMap<String, Object>();

            // A missing orgId is sent as an empty string.
            if (appointDetailVO.odsRegprepare.orgId != null) {
                mParams.put("orgId", appointDetailVO.odsRegprepare.orgId);
            } else {
                mParams.put("orgId", "");
            }

            // The tenant id is fixed. GetServicePropertyDataTask sends the same value.
            mParams.put("tenantId", "hcn.baoshihua");

            // SUCCESS and NUPAY map to their own configuration ids. Every other type, PAYDE
            // included, falls through to the paid-status id.
            if (mType.equals(SUCCESS)) {
                //预约成功
                mParams.put("configurationId", "0101-04");
            } else if (mType.equals(NUPAY)) {
                //未支付
                mParams.put("configurationId", "0101-02");
            } else {
                //已支付
                mParams.put("configurationId", "0101-03");
            }

            mData.add(mParams);
            return HttpApi.parserData(ConfigContentVo.class,
                    "*.jsonRequest",
                    "hcn.baseLevelConfigService",
                    "getCopywriterByCode",
                    mData);
        }

        @Override
        protected void onPostExecute(ResultModel<ConfigContentVo> result) {
            super.onPostExecute(result);
            // Only a successful response with data changes the text. Failures leave the text that
            // was set before.
            if (result != null && result.statue == 1 && result.data != null) {
                ConfigContentVo details = result.data;
                if (!StringUtil.isEmpty(details.getContent())) {
                    // Server content is rendered as HTML. Empty content clears the status text
                    // instead of keeping the earlier one.
                    tv_statue_des.setText(Html.fromHtml(details.getContent()));
                } else {
                    tv_statue_des.setText("");
                }
            }
        }
    }

    /**
     * Checks, for the loaded org, whether the service is open before rebooking. On success it
     * opens the doctor screen preset with the old department and doctor.
     */
    private class GetServicePropertyDataTask extends AsyncTask<Void, Void, ResultModel<PMSelectHospitalVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<PMSelectHospitalVo> doInBackground(Void... params) {

            // The arguments are sent in order: tenant id, then the service code, then the orgId
            // from the loaded record.
            List<Object> mData = new ArrayList<>();
            mData.add("hcn.baoshihua");
            mData.add("0101");
            mData.add(appointDetailVO.odsRegprepare.orgId);

            return HttpApi.parserData(PMSelectHospitalVo.class,
                    "*.jsonRequest",
                    "hcn.serviceOpen",
                    "getOrgByOrgId",
                    mData);
        }

        @Override
        protected void onPostExecute(ResultModel<PMSelectHospitalVo> result) {
            super.onPostExecute(result);
            // A success without data shows the server message. A non-success status is ignored
            // without feedback.
            if (result != null && result.statue == 1) {
                if (result.data != null) {
                    Intent intent = new Intent(NewAppointDetailActivity.this, DoctorActivity1.class);
                    DeptModelVo vo = new DeptModelVo();
                    vo.orgId = appointDetailVO.odsRegprepare.orgId;
                    vo.regDeptId = appointDetailVO.odsRegprepare.regDeptId;
                    vo.doctorId = appointDetailVO.doctorId;
                    vo.localDoctorId = appointDetailVO.localDoctorId;
                    intent.putExtra("data", vo);
                    intent.putExtra("PMSelectHospitalVo", result.data);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(result.message);
                }
            }
        }
    }

    /**
     * Requests a payment budget for the order given as params[0], then opens the pay screen with
     * it.
     */
    private class GetPaymentBudgetTask extends AsyncTask<String, Void, ResultModel<PaymentBudgetVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PaymentBudgetVo> doInBackground(String... params) {

            List<Object> mData = new ArrayList<>();
            Map<String, String> mParams = new HashMap<>();
            // The order number is sent under hisOrderNumber, and the loaded orgId under
            // hospitalCode.
            mParams.put("hisOrderNumber", params[0]);
            mParams.put("hospitalCode", appointDetailVO.odsRegprepare.orgId);
            mData.add(mParams);
            return HttpApi.parserData(PaymentBudgetVo.class,
                    "*.jsonRequest",
                    "hcr.registration",
                    "paymentBudgetSettlement",
                    mData);
        }

        @Override
        protected void onPostExecute(ResultModel<PaymentBudgetVo> result) {
            super.onPostExecute(result);
            // The loading dialog opened in onPreExecute is closed before the result is checked, so
            // it closes on failure too.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        Intent intent = new Intent(baseContext, NewAppointPayActivity.class);
                        intent.putExtra("hospitalId", appointDetailVO.odsRegprepare.orgId);
                        intent.putExtra("patientId", appointDetailVO.odsRegprepare.mpiId);
                        intent.putExtra("hisOrderNumber", appointDetailVO.odsRegprepare.hisOrderNumber);
                        intent.putExtra("mPaymentBudgetVo", result.data);
                        // The item code and name are forwarded as they stand, so they are null
                        // when no item dialog preceded this request.
                        intent.putExtra("sourceItemCode", sourceItemCode);
                        intent.putExtra("sourceItemName", sourceItemName);
                        intent.putExtra("deptRegName", deptRegName);
                        startActivity(intent);
                    }
                } else {
                    // A non-success status shows the server message. A success without data does
                    // nothing.
                    ToastUtil.showLong(result.message);
                }
            }


        }
    }

    /**
     * Loads the appointment detail for the id given as params[0], shows a loading dialog while it
     * runs, and renders the result through setView.
     */
    class GetDataTask extends AsyncTask<String, Void, ResultModel<AppointDetailVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointDetailVo> doInBackground(String... params) {
            List<Object> mData = new ArrayList<>();
            mData.add(params[0]);
            return HttpApi.parserData(AppointDetailVo.class,
                    "*.jsonRequest",
                    "hcr.registration",
                    "getRegprepareDetail",
                    mData);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result is ignored. setView runs only when data is present, so on
            // failure ll_main stays in its layout state.
            if (result == null) return;
            if (result.statue == 1) {
                if (result.data != null) {
                    // The record is replaced before setView runs, because setView and every
                    // listener read the field and not the response.
                    appointDetailVO = result.data;
                    setView();
                }
            } else {
                // A non-success status shows the server message, and no views are filled.
                ToastSingle.showToast(NewAppointDetailActivity.this, result.message);
            }
        }
    }

    /**
     * Cancels the appointment for the current id, then tells other screens and closes this one.
     */
    private class CancelTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在取消预约...");
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> mData = new ArrayList<>();
            // Sends the same id the detail load used.
            mData.add(id);
            ResultModel<NullModel> resultModel = HttpApi.parserData(
                    NullModel.class,
                    "*.jsonRequest",
                    "hcr.registration",
                    "cancelRegistration",
                    mData);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // On success, two broadcasts let the appointment lists reload, a success toast is
                // shown, and this screen closes.
                if (result.statue == 1) {
                    //取消成功
                    sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel"));
                    sendBroadcast(new Intent("reloadData"));
                    ToastSingle.showToast(NewAppointDetailActivity.this, "取消预约成功");
                    back();
                } else {
                    // A non-success status shows the response's own message through its showToast
                    // method.
                    result.showToast(baseContext);
                }
            } else {
                // A null result, with no response at all, shows a generic request-failed toast.
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Shows the details of one appointment and the actions allowed for its state. initData takes the
 * AppointHistoryVo passed as "vo", keeps its id and evaluationFlag, and starts GetDataTask to
 * fetch the detail. On success setView fills the text fields and then calls setAppointStatus.
 * setAppointStatus picks the status text and configures the tv_top and tv_bottom buttons from
 * clinicFlag, failFlag and the status code. A confirmed cancel runs CancelTask, which sends
 * broadcasts on success and closes the screen. Returning from the add-evaluation screen reloads
 * the detail.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoActivity;
import com.dallavan.hcn.pub.activity.app.evaluate.EvaluateInfoDetailActivity;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.app.appoint.AppointDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHistoryVo;
import com.dallavan.hcn.pub.model.app.evaluate.EvaluateListVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约详情
 */
public class AppointDetailActivity extends BaseActivity {

    private TextView tv_expalin, tv_hospital_name, tv_dept, tv_doctor_name;
    private TextView tv_area, tv_charge, tv_date, tv_appoint_man, tv_appoint_card, tv_pay_type, tv_top, tv_bottom,tv_diagnosis_type;
    private LinearLayout ll_main;
    private String id;
    private AppointHistoryVo appointHistoryVo;
    private AppointDetailVo appointDetailVO;
    /**
     * Request code 0 for the add-evaluation screen; onActivityResult compares against it to decide
     * whether to reload.
     */
    private int ADD_EVALUATE = 0;
    private ProgressDialog progressDialog;
    /**
     * Kept in a field so onActivityResult and onDestroy can cancel a load that is still running.
     */
    private GetDataTask getDataTask;
    private CancelTask cancelTask;
    /**
     * Taken from the list item passed in, not from the detail response. In the visited branch it
     * decides between offering a first evaluation and offering to add to or view an existing one.
     */
    private boolean evaluationFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_detail);
        // The order matters: initID must bind the views before initData starts the load, because
        // the load's result is written into those views.
        findView();
        initID();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    private void initID() {
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_expalin = (TextView) findViewById(R.id.tv_expalin);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_doctor_name = (TextView) findViewById(R.id.tv_doctor_name);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_appoint_man = (TextView) findViewById(R.id.tv_appoint_man);
        tv_appoint_card = (TextView) findViewById(R.id.tv_appoint_card);
        tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        tv_diagnosis_type = (TextView) findViewById(R.id.tv_diagnosis_type);
    }

    private void initData() {
        appointHistoryVo = (AppointHistoryVo) getIntent().getSerializableExtra("vo");
        // Both GetDataTask and CancelTask send this id to the server.
        id = appointHistoryVo.id;
        evaluationFlag = appointHistoryVo.evaluationFlag;

        getDataTask = new GetDataTask();
        getDataTask.execute(id);
    }

    private void setView() {
        tv_hospital_name.setText(appointDetailVO.orgName);


        // A missing charge, or the literal text "null", shows ￥0; a charge of "15" shows ￥15.
        if (TextUtils.isEmpty(appointDetailVO.charge) || "null".equals(appointDetailVO.charge)) {
            tv_charge.setText("￥0");
        } else {
            tv_charge.setText("￥" + appointDetailVO.charge);
        }


        tv_area.setText(appointDetailVO.area);

        tv_doctor_name.setText(appointDetailVO.doctorName);

        //缺少预约单数据时提示错误并停止显示
        if(appointDetailVO.odsRegprepare == null){
            // Returning here skips the remaining fields and setAppointStatus, so no action button
            // is configured and ll_main is not made visible by this code.
            ToastSingle.showToast(this,"网络加载错误");
            return;
        }

        tv_dept.setText(appointDetailVO.odsRegprepare.regDeptName);

        // Both timestamps are parsed as "yyyy-MM-dd HH:mm:ss". With a start of 08:00:00 and an end
        // of 08:30:00, the field shows the start date followed by "08:00-08:30".
        String date = DateUtil.formatDateStr(appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String nowtTime = DateUtil.formatDateStr(appointDetailVO.odsRegprepare.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
        String endtTime = DateUtil.formatDateStr(appointDetailVO.odsRegprepare.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");

        tv_date.setText(date + " " + nowtTime + "-" + endtTime);

        tv_appoint_man.setText(appointDetailVO.odsRegprepare.regName);

        //优先显示卡号，没有卡号时显示证件号

        String cardTep1="";
        // cardTep1 stays "" when identityType is empty. cardTep2 uses the card only when both
        // cardNo and cardType are present and otherwise falls back to cardTep1, so with neither
        // the field is blank.
        String cardTep2="";
        if(!StringUtil.isEmpty(appointDetailVO.odsRegprepare.identityType)){
            cardTep1= ModelCache.getInstance().getMyCardTypeStr1(appointDetailVO.odsRegprepare.identityType)+"-"
                    +CommonUtil.getCardStr(appointDetailVO.odsRegprepare.identityNo);
        }

        if(!StringUtil.isEmpty(appointDetailVO.odsRegprepare.cardNo) && !StringUtil.isEmpty(appointDetailVO.odsRegprepare.cardType)){
            cardTep2=ModelCache.getInstance().getCardTypeStr(appointDetailVO.odsRegprepare.cardType)+"-"
                    +CommonUtil.getCardStr(appointDetailVO.odsRegprepare.cardNo);
        }else{
            cardTep2=cardTep1;
        }
        tv_appoint_card.setText(cardTep2);

        // reviewFlag "1" shows first visit and "2" shows revisit; anything else, including null,
        // shows other.
        if ("1".equals(appointDetailVO.odsRegprepare.reviewFlag)) {
            tv_diagnosis_type.setText("初诊");
        } else if ("2".equals(appointDetailVO.odsRegprepare.reviewFlag)) {
            tv_diagnosis_type.setText("复诊");
        } else {
            tv_diagnosis_type.setText("其他");
        }

        setAppointStatus();
    }

    /**
     * 根据就诊、爽约及预约状态显示状态说明和操作按钮
     */
    private void setAppointStatus() {

        // status is consulted only after the clinicFlag and failFlag checks. A visited appointment
        // therefore outranks a no-show, and both outrank every status code.
        String status = appointDetailVO.odsRegprepare.status;
        // "1":申请中, "2":申请成功, "3":申请失败, "4":取消挂号中, "5":取消挂号成功, "6":取消挂号失败

        if ("1".equals(appointDetailVO.odsRegprepare.clinicFlag)) {

            // Not yet evaluated: the evaluate button opens EvaluateInfoActivity with the history
            // item and closes this screen. tv_bottom is left as the layout set it.
            if (!evaluationFlag) {
                tv_top.setText("评  价");
                tv_top.setVisibility(View.VISIBLE);
                tv_expalin.setText("预约状态:" + "已就诊");
                tv_top.setBackgroundResource(R.drawable.btn_yellow);
                tv_top.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppointDetailActivity.this, EvaluateInfoActivity.class);
                        intent.putExtra("appoint", appointHistoryVo);
                        startActivity(intent);
                        back();
                    }
                });
            } else {
                // Built once per setView and captured by whichever tv_bottom listener is installed
                // below.
                final EvaluateListVo vo=new EvaluateListVo();
                vo.businessId=appointDetailVO.odsRegprepare.id;
                vo.doctName=appointDetailVO.doctorName;
                vo.id=appointDetailVO.evaluationId;
                // When addFlag is false, the add-evaluation screen is started for a result so that
                // onActivityResult reloads the detail. When it is true, the existing evaluation is
                // only viewed.
                if(appointDetailVO.addFlag==false){
                    tv_bottom.setText("追加评价");
                    tv_bottom.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 当前点击时 判断是否已完善个人信息，
                            //若未完善提示框是否完善，
                            //若完善成功责继续,若取消则无动作
                            if (!AppApplication.hasCompleteInfo()) {
                                // The click stops here without navigating; the dialog lets the
                                // user go fill in their details and tap again.
                                showPerfectInfoDialog();
                                ll_main.setVisibility(View.VISIBLE);
                                return;
                            }
                            Intent intent=new Intent(AppointDetailActivity.this,EvaluateInfoActivity.class);
                            intent.putExtra("vo",vo);
                            startActivityForResult(intent,ADD_EVALUATE);
                        }
                    });
                }else{
                    tv_bottom.setText("查看评价");
                    tv_bottom.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 当前点击时 判断是否已完善个人信息，
                            //若未完善提示框是否完善，
                            //若完善成功责继续,若取消则无动作
                            if (!AppApplication.hasCompleteInfo()) {
                                showPerfectInfoDialog();
                                ll_main.setVisibility(View.VISIBLE);
                                return;
                            }
                            Intent intent=new Intent(AppointDetailActivity.this,EvaluateInfoDetailActivity.class);
                            intent.putExtra("vo",vo);
                            startActivity(intent);
                        }
                    });
                }
                tv_bottom.setVisibility(View.VISIBLE);
                tv_expalin.setText("预约状态:" + "已评价");
                tv_bottom.setBackgroundResource(R.drawable.btn_stroke_orange);
                // After evaluation, tv_top becomes the rebook button while tv_bottom carries the
                // evaluation action.
                againGotoAppoint();
            }
        } else if ("1".equals(appointDetailVO.odsRegprepare.failFlag)) {
            tv_expalin.setText("预约状态:" + "预约未就诊");
            againGotoAppoint();
        } else if ("6".equals(status)) {
            //取消失败
            tv_expalin.setText("预约状态:" + "取消预约失败");
            tv_expalin.setTextColor(getResources().getColor(R.color.red_text));
            //这边过期判断还是需要的
            if (!DateUtil.check(appointDetailVO.odsRegprepare.endDt, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))) {
                //过期
                tv_top.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                return;
            } else {
                //未过期
                //取消失败后回到待生效状态下的分支，若未过期继续取消
                cancelAppoint();
            }
        } else if ("4".equals(status)) {
            tv_expalin.setText("预约状态:" + "取消预约中");
            // While a cancel is in progress, no action is offered.
            tv_top.setVisibility(View.GONE);

        } else if ("3".equals(status)) {
            //挂号申请失败
            tv_expalin.setText("预约状态:" + "预约申请失败");
            tv_expalin.setTextColor(getResources().getColor(R.color.red_text));
            againGotoAppoint();
        } else if ("5".equals(status)) {
            //取消挂号成功
            tv_expalin.setText("预约状态:" + "取消预约成功");
            againGotoAppoint();
        } else if ("2".equals(status)) {
            //挂号申请成功
            tv_expalin.setText("预约状态:" + "预约申请成功");
            // This uses the same expiry test as status "6". Only an appointment that has not
            // expired gets the cancel button.
            if (!DateUtil.check(appointDetailVO.odsRegprepare.endDt, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))) {
                //过期
                tv_top.setVisibility(View.GONE);
                ll_main.setVisibility(View.VISIBLE);
                return;
            } else {
                //未过期
                cancelAppoint();
            }

        } else if ("1".equals(status)) {
            //挂号申请中
            tv_expalin.setText("预约状态:" + "预约申请中");
            // An application still in progress can always be cancelled, with no expiry check.
            cancelAppoint();
        }

        // Reached by every path except the two expired returns, which set this themselves. It is
        // also reached when no branch matches, and then tv_top keeps its layout state.
        ll_main.setVisibility(View.VISIBLE);
    }

    public void showPerfectInfoDialog() {
        // The dialog field is inherited. The first button only closes the dialog; the second also
        // opens NewMyInfoActivity to complete the details.
        showDialog("提示", "请先完善证件信息", "取消", "完善信息", new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(baseContext, NewMyInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Shared by the evaluated, no-show, failed and cancelled branches. The doctor id, name and
     * department id from the detail are passed to DoctorActivity to book again.
     */
    private void againGotoAppoint() {
        //再次预约
        tv_top.setVisibility(View.VISIBLE);
        tv_top.setText("再次预约");
        tv_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppointDetailActivity.this, DoctorActivity.class);
                HotDoctorVo vo = new HotDoctorVo();
                vo.doctorId = appointDetailVO.doctorId;
                vo.doctorName = appointDetailVO.doctorName;
                vo.departmentId = appointDetailVO.deptId;
                intent.putExtra("vo", vo);
                startActivity(intent);
            }
        });
    }

    /**
     * Used for status "1", and for status "2" or "6" when not expired. It installs a red cancel
     * button whose click leads to the confirmation dialog.
     */
    public void cancelAppoint() {
        //有效期内取消
        tv_top.setVisibility(View.VISIBLE);
        tv_top.setText("取消预约");
        tv_top.setBackgroundResource(R.drawable.btn_red);
        tv_top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until CancelTask finishes so repeated taps cannot open several dialogs;
                // dismissing the dialog with "取消" enables it again.
                tv_top.setClickable(false);
                showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The cancel request runs only after the user confirms; the second button
                        // only closes the dialog.
                        MobclickAgent.onEvent(baseContext, "regCancel");
                        cancelTask = new CancelTask();
                        cancelTask.execute();
                        // tv_top stays unclickable after the dialog closes;
                        // CancelTask.onPostExecute turns it back on.
                        dialog.dismiss();
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_top.setClickable(true);
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a reload, including a back press. The running load is cancelled
        // first so that two tasks do not both call setView.
        if(ADD_EVALUATE==requestCode){
                    AsyncTaskUtil.cancelTask(getDataTask);
                    getDataTask = new GetDataTask();
                    getDataTask.execute(id);



        }
    }

    class GetDataTask extends AsyncTask<String, Void, ResultModel<AppointDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the loading dialog when the activity is already finishing.
            if (!isFinishing()) {
                showLoadingDialog();
            }
        }

        @Override
        protected ResultModel<AppointDetailVo> doInBackground(String... id) {
            List<Object> params = new ArrayList<Object>();
            params.add(id[0]);
            // Calls getRegprepareDetail with a single parameter, the appointment id.
            return HttpApi.parserData(AppointDetailVo.class, "*.jsonRequest", "hcn.registration", "getRegprepareDetail", params);
        }

        @Override
        protected void onPostExecute(ResultModel<AppointDetailVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // statue 1 means success. A success with null data only closes the loading dialog and
            // leaves the screen as it was. Any other status shows the server's message.
            if (result.statue == 1) {
                if (result.data != null) {
                    appointDetailVO = result.data;
                    setView();
                }
            } else {
                ToastSingle.showToast(AppointDetailActivity.this, result.message);
            }
        }

    }

    private class CancelTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            ArrayList<Object> param = new ArrayList<Object>();
            param.add(id);
            // Sends the appointment id to cancelRegistration; no other parameter is passed.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcr.registration", "cancelRegistration",
                    param);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A null result gets a generic failure toast in place of a server message.
            if (result != null) {
                if (result.statue == 1) {
                    // The three broadcasts are sent only on success, and are sent before the
                    // toast.
                    sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel"));
                    sendBroadcast(new Intent("appoint_cancel"));

                    sendBroadcast(new Intent("reloadData"));
                    ToastSingle.showToast(AppointDetailActivity.this, "取消预约成功");
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast toast = Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT);
                toast.show();
            }
            // Whatever the outcome, the button is enabled again and the screen is closed, so a
            // failed cancel also leaves this screen.
            tv_top.setClickable(true);
            back();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the detail load is passed for cancellation when the screen is destroyed.
        AsyncTaskUtil.cancelTask(getDataTask);
    }

}

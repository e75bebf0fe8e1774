/*
 * Collects the appointment date and a remark for one service of a signed team and submits them as
 * an appointment. The service (ServiceVo) and the team and person (TeamModel) arrive as the
 * serializable intent extras "item" and "teaminfo". They are read in onCreate before any view is
 * filled. The date picker writes serviceTime; the submit button requires it, takes the remark and
 * runs SubmitTask, which posts one parameter map to the save method of
 * pcn.pcnApptFamilyDoctorService. On success the screen opens the appointment history, closes the
 * service-list screen through ActivityManager and finishes itself; on failure it only shows a
 * toast, so the user can retry.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.ActivityManager;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.ServiceVo;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestServiceAppointActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.view.ScrollEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewServiceAppointConfirmActivity extends BaseActivity {
    /**
     * Held so onDestroy can cancel a submit still in flight; each tap of submit replaces it with a
     * new task.
     */
    private SubmitTask task;
    private TextView regUser, serviceTeam, servicePackage, serviceTerm, serviceDate, submit;
    private ScrollEditText edit_remark;
    private ServiceVo serviceItemBean;
    /**
     * Date as year-month-day text, set only by the picker callback; it stays null until a date is
     * chosen, which blocks submission.
     */
    private String serviceTime;
    private TeamModel teamModel;
    /**
     * Trimmed remark copied from the edit field on the UI thread, so doInBackground reads a plain
     * string instead of touching the view.
     */
    private String remark;
    private TextView mTvNum;
    private LinearLayout ll_choose_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_appoint_confirm_new);
        // initData must run first because initView reads teamModel and serviceItemBean to fill the
        // rows.
        initData();
        initView();
        findView();
        setOnCLick();
    }

    private void setOnCLick() {
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDate();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty serviceTime means no date was picked yet, so the request is never sent
                // without apptExeDate.
                if (StringUtils.isEmpty(serviceTime)) {
                    showToast("请选择服务时间~");
                    return;
                }
                remark = edit_remark.getText().toString().trim();
                task = new SubmitTask();
                task.execute();
            }
        });
    }

    private void initData() {
        serviceItemBean = (ServiceVo) getIntent().getSerializableExtra("item");
        teamModel = (TeamModel) getIntent().getSerializableExtra("teaminfo");
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("完善预约信息");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.icon_common_back_black;
            }
        });
    }

    private void initView() {
        regUser = (TextView) findViewById(R.id.regUser);
        serviceTeam = (TextView) findViewById(R.id.serviceTeam);
        servicePackage = (TextView) findViewById(R.id.servicePackage);
        serviceTerm = (TextView) findViewById(R.id.serviceTerm);
        serviceDate = (TextView) findViewById(R.id.serviceDate);
        edit_remark = (ScrollEditText) findViewById(R.id.edit_remark);
        submit = (TextView) findViewById(R.id.submit);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);

        // Links the remark field to the tv_num counter view with the value 200; the handling lives
        // inside ScrollEditText.
        edit_remark.setTextChangeListener(mContext, 200, mTvNum);

        // Without team info, the person, team and service-name rows keep their layout defaults.
        if (teamModel != null) {
            regUser.setText(StringUtil.notNull(teamModel.getPersonName()));
            serviceTeam.setText(StringUtil.notNull(teamModel.getTeamName()));
            serviceTerm.setText(StringUtil.notNull(serviceItemBean.serviceName));
        }

        // A single service has no package, so the row reads 无 (none) instead of a package name;
        // SubmitTask sends the same value as packName.
        servicePackage.setText(serviceItemBean.isSignleService ?
                "无" : StringUtil.notNull(serviceItemBean.getSpPackName()));
        edit_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edit_remark.setHint("");
                } else {
                    edit_remark.setHint(R.string.hintForAppointRemark);
                }
                // Runs after the focus branch, so an empty field gets its hint back even while it
                // has focus.
                if (edit_remark.getText().toString().trim().length() == 0) {
                    edit_remark.setHint(R.string.hintForAppointRemark);
                }
            }
        });

        // Touching the scroll area hides the keyboard and drops the remark's focus 100 ms later,
        // which also restores the hint through the focus listener; returning false lets the
        // ScrollView still scroll.
        $(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeybord();
                edit_remark.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        edit_remark.clearFocus();
                    }
                }, 100);
                return false;
            }
        });
    }

    /**
     * Opens a date picker that starts at today and allows only tomorrow onward. When the service
     * has an end date, the latest day is the earlier of that date and today plus 15 days.
     */
    private void chooseDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, and both parts are padded to two digits, so
                // month index 2 and day 9 give a string ending -03-09.
                int newMonth = month + 1;
                String monthStr = ("" + newMonth).length() > 1 ? (newMonth + "") : "0" + newMonth + "";
                String dayStr = ("" + dayOfMonth).length() > 1 ? (dayOfMonth + "") : "0" + dayOfMonth + "";
                serviceTime = year + "-" + monthStr + "-" + dayStr;
                setText(R.id.serviceDate, serviceTime);
            }
        }, year, month, day);

        // 设置最小日期
        calendar.add(Calendar.DAY_OF_YEAR, 1);// 第二天生效
        dialog.getDatePicker().setMinDate(calendar.getTime().getTime());

        //在截止时间与二周之后取最短时间为最大时段
        calendar.add(Calendar.DAY_OF_YEAR, +14);
        // calendar already sits at tomorrow, so adding 14 lands on today plus 15 days; minDate
        // holds the chosen upper bound passed to setMaxDate.
        long minDate;
        // Without an end date no maximum is set, and any day from tomorrow on can be picked.
        if (!StringUtil.isEmpty(serviceItemBean.getEndDate())) {
            long maxDate = DateFormatUtils.fromDateStringToLong(serviceItemBean.getEndDate());
            // If today plus 15 days comes before the end date it becomes the limit; otherwise the
            // end date caps the range.
            if (calendar.getTime().getTime() < maxDate) {
                minDate = calendar.getTime().getTime();
            } else {
                minDate = maxDate;
            }
            dialog.getDatePicker().setMaxDate(minDate);
        }
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the task to AsyncTaskUtil.cancelTask when the screen is destroyed; task is still
        // null if submit was never tapped.
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Sends the appointment on a background thread, with the loading dialog shown from
     * onPreExecute until onPostExecute.
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NullModel>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<NullModel>> doInBackground(Void... params) {
            // The API takes a positional argument list; here its only element is the map built
            // below.
            List<Object> param = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("apptExeDate", serviceTime);
            // Team and service fields are added only when their objects exist, so a missing object
            // drops those keys from the request.
            if (teamModel != null) {
                map.put("mpiId", teamModel.getMpiId());
                map.put("personName", teamModel.getPersonName());
            }
            if (serviceItemBean != null) {
                map.put("serviceName", serviceItemBean.serviceName);
                map.put("signServiceId", serviceItemBean.signServiceId);
                map.put("spServiceId", serviceItemBean.spServiceId);
                map.put("spPackId", serviceItemBean.spPackId);
            }
            if (serviceItemBean != null) {
                map.put("signPackId", serviceItemBean.getSignPackId());
                map.put("packName", serviceItemBean.isSignleService ?
                        "无" : serviceItemBean.getSpPackName());
            }
            if (teamModel != null) {
                map.put("orgId", teamModel.getOrgId());
                map.put("teamId", teamModel.getTeamId());
                map.put("teamName", teamModel.getTeamName());
            }
            // remark may be empty text but is not null here, since the click handler sets it just
            // before execute.
            map.put("remark", remark);
            param.add(map);
            return HttpApi2.parserArray(
                    NullModel.class,
                    "*.jsonRequest",
                    "pcn.pcnApptFamilyDoctorService",
                    "save",
                    param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NullModel>> resultModel) {
            super.onPostExecute(resultModel);
            // statue 1 means success; both branches close the loading dialog first.
            if (resultModel.statue == 1) {
                closeLoadingDialog();
                showToast("预约成功");
                Bundle bundle = new Bundle();
                // Opens the history list with type 0, then finishes the service-list screen and
                // this one, so back does not return to the form.
                bundle.putInt("type", 0);
                IntentHelper.openClass(mContext, AppointHistroyActivityV2.class, bundle);
                ActivityManager.getInstance().finish(NewestServiceAppointActivity.class);
                finish();
            } else {
                closeLoadingDialog();
                showToast("预约失败");
            }
        }
    }
}

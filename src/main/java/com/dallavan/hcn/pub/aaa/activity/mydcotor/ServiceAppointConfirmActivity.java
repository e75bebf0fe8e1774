/*
 * Final booking form for a family-doctor service item. It reads the package, member, team and
 * service item from the extras "key1" to "key4" and shows their names. The user must pick a date
 * from a bounded picker and may add a remark. Submit then sends one map to
 * pcn.pcnApptFamilyDoctorService.save through SubmitTask. Any extra may be absent; its fields are
 * then neither shown nor sent, and on success the appointment history opens with type 2.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ralvomex.xlibs.utils.StringUtils;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ServiceItemBean;
import com.dallavan.hcn.pub.model.service.ServicePackageAppointBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceAppointConfirmActivity extends BaseActivity implements View.OnClickListener {
    FamilymenberVo familymenberVo;
    TeamModel teamModel;
    /**
     * Stays null until the date picker sets it as "yyyy-MM-dd", and submit is refused while it is
     * empty.
     */
    private String serviceTime;
    EditText et_remark;
    private String remark;//备注
    SubmitTask task;
    ServicePackageAppointBean packageBean;
    ServiceItemBean serviceItemBean;
    String version;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_appoint_confirm);
        packageBean = (ServicePackageAppointBean) getIntent().getSerializableExtra("key1");
        familymenberVo= (FamilymenberVo) getIntent().getSerializableExtra("key2");
        teamModel= (TeamModel) getIntent().getSerializableExtra("key3");
        serviceItemBean= (ServiceItemBean) getIntent().getSerializableExtra("key4");
        findView();
    }

    @Override
    public void findView() {
        addActionBar("完善预约信息");

        if(familymenberVo!=null && !StringUtils.isEmpty(familymenberVo.getPersonName()))
            setText(R.id.regUser,familymenberVo.getPersonName());
        if(teamModel!=null && !StringUtils.isEmpty(teamModel.getTeamName()))
            setText(R.id.serviceTeam,teamModel.getTeamName());

        if(packageBean!=null&&!StringUtils.isEmpty(packageBean.spPackName)) {
            setText(R.id.servicePackage, packageBean.spPackName);
        }
        if(serviceItemBean!=null&&!StringUtils.isEmpty(serviceItemBean.serviceName))
            setText(R.id.serviceTerm,serviceItemBean.serviceName);

        $(R.id.submit, this);
        $(R.id.serviceDate, this);
        et_remark = (EditText) $(R.id.edit_remark);
        // Clears the hint while the remark field has focus and restores the string resource when
        // focus leaves.
        et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_remark.setHint("");
                } else {
                    et_remark.setHint(R.string.hintForAppointRemark);
                }
            }
        });
        // Touching the scroll area hides the keyboard and clears the remark focus 100 ms later,
        // which brings the hint back through the focus listener. It returns false so the scroll
        // view still scrolls.
        $(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeybord();
                et_remark.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        et_remark.clearFocus();
                    }
                }, 100);
                return false;
            }
        });
    }

    /**
     * The picker opens on today but only allows tomorrow up to 15 days from now, or the package
     * end date if that is earlier. Without packageBean only the 15-day limit applies.
     */
    private void chooseDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based, so the stored month 2 becomes 3 and is padded
                // to "03". A day of 7 becomes "07", while 15 stays "15".
                monthOfYear++;
                String month = ("" + monthOfYear).length() > 1 ? monthOfYear + "" : "0" + monthOfYear + "";
                String day = ("" + dayOfMonth).length() > 1 ? dayOfMonth + "" : "0" + dayOfMonth + "";
                serviceTime = year+ "-" + month + "-" + day;
                setText(R.id.serviceDate, serviceTime);
            }
        }, year, monthOfYear, dayOfMonth);
        // The minimum is the current moment plus one day, not midnight, so today cannot be picked.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        dialog.getDatePicker().setMinDate(calendar.getTime().getTime());
        // Adds 14 more days to the minimum, so the upper limit is 15 days from now.
        calendar.add(Calendar.DAY_OF_YEAR, 14);
        // Long.MAX_VALUE makes the comparison below always choose the 15-day limit when there is
        // no package.
        long time = packageBean != null ? DateFormatUtils.fromDateStringToLong(packageBean.endDate) : Long.MAX_VALUE;

        long limitTime = calendar.getTime().getTime() < time ? calendar.getTime().getTime() : time;
        dialog.getDatePicker().setMaxDate(limitTime);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serviceDate:
                chooseDate();
                break;
            case R.id.submit:
                // The date is required, but the remark may be empty.
                if (StringUtils.isEmpty(serviceTime)) {
                    showToast("请选择服务时间~");
                    return;
                }
                // The remark is read here on the UI thread because doInBackground only reads the
                // field and never touches the EditText.
                remark = et_remark.getText().toString().trim();
                task = new SubmitTask();
                task.execute();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NullModel>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<NullModel>> doInBackground(Void... params) {
            // The service expects an argument array holding a single map. Keys for any missing
            // extra are left out rather than sent as null.
            List<Object> array = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("apptExeDate", serviceTime);

            if(familymenberVo!=null) {
                map.put("mpiId", familymenberVo.getMpiId());
                map.put("personName", familymenberVo.getPersonName());
            }
            if(serviceItemBean!=null) {
                map.put("serviceName",serviceItemBean.serviceName);
                map.put("signServiceId",serviceItemBean.signServiceId);
                map.put("spServiceId",serviceItemBean.spServiceId);
                map.put("spPackId",serviceItemBean.spPackId);
            }
            if(packageBean!=null)
            {
                map.put("signPackId",packageBean.signPackId);
                map.put("packName",packageBean.spPackName);
            }
            if(teamModel!=null)
            {
                map.put("orgId",teamModel.getOrgId());
                map.put("teamId",teamModel.getTeamId());
                map.put("teamName",teamModel.getTeamName());
            }


            // Always sent, possibly as an empty string after trimming.
            map.put("remark", remark);
            array.add(map);
            return HttpApi2.parserArray(NullModel.class,
                    "*.jsonRequest",
                    "pcn.pcnApptFamilyDoctorService",
                    "save", array);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NullModel>> resultModel) {
            super.onPostExecute(resultModel);
            // Only statue is checked, so the returned list is ignored. The loading dialog is
            // closed in both branches.
            if (resultModel.statue == 1) {
                closeLoadingDialog();
                showToast("预约成功");
                Bundle bundle = new Bundle();
                // type 2 is the value the history screen is opened with after a successful
                // booking.
                bundle.putInt("type", 2);
                IntentHelper.openClass(mContext, AppointHistroyActivityV2.class, bundle);
            } else {
                closeLoadingDialog();
                showToast("预约失败");
            }
        }
    }
}

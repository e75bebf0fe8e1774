/*
 * Runs the phone-consultation application screen on top of OnLineApplyBaseActivity. It binds the
 * schedule picker and the phone field, starts the schedule-loading task, and listens on the
 * default EventBus for a chosen patient. On submit, validate checks the patient, phone, time and
 * description in that order, and only when all pass does it show the loading dialog and start
 * UploadImage. getParamsInfo and jump turn the shared state (mConsultDocDetailVo, mPatientVo, the
 * image adapter, schedulingId) into the request map and into the ConsultDetailVo handed to the
 * payment screen. The EventBus registration made in onCreate is undone in onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在线咨询-电话咨询申请界面
 */
public class OnLinePhoneApplyActivity extends OnLineApplyBaseActivity {
    /**
     * Kept in a field so onDestroy can cancel the schedule-loading task that onCreate starts.
     */
    private OnLineApplyBaseActivity.GetSchedulDataTask mGetSchedulDataTask;
    private LinearLayout ll_choose_time;// 选择排班时间
    private TextView tv_choose_time;// 选择排班时间
    private EditText et_phone;// 咨询电话号码

    /**
     * The base findView runs first so actionBar and the shared views exist before the title is
     * set; the schedule views and et_phone must be found here before setClick attaches listeners
     * to them.
     */
    public void findView() {
        super.findView();
        actionBar.setTitle("电话咨询");
        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
        tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
        et_phone = (EditText) findViewById(R.id.et_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, or every findViewById call would return null.
        setContentView(R.layout.onlien_activity_tel_apply);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        setImageData();
        setClick();
        // The schedule task starts only after the picker views and listeners exist; while datalist
        // is still null or empty, tapping the time row only shows the no-schedule toast.
        mGetSchedulDataTask=new GetSchedulDataTask();
        mGetSchedulDataTask.execute();
        // The isRegistered check matters because EventBus rejects a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setClick() {
        // 排班时间
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // A null or empty datalist ends with a toast. The picker opens only when datalist
                // has entries and dateTimeOptions has been built; otherwise the tap does nothing
                // more.
                if (datalist == null || datalist.isEmpty() || datalist.size() == 0) {
                    ToastUtil.showLong("暂无排班");
                    return;
                }
                if (null != dateTimeOptions)
                    dateTimeOptions.show();
            }
        });
        // 提交
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check stops here after its toast, so no dialog is shown and no upload
                // starts.
                if (!validate(true)) {
                    return;
                }
                showLoadingDialog();
                uploadImage = new UploadImage();
                uploadImage.execute((String) null);

            }
        });
    }

    /**
     * Checks run in order and the first failure returns false, so the user sees one message at a
     * time. With showToast false the toasts are skipped, but the phone checks still move focus to
     * et_phone. The description must reach 10 characters after trimming: "  头很疼  " trims to 3 and
     * fails.
     */
    private boolean validate(boolean showToast) {
        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (showToast)
                showToast("请先选择就诊人");
            return false;
        }
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            et_phone.requestFocus();
            if (showToast)
                showToast("手机号不能为空，请输入");
            return false;
        }
        // Emptiness is tested first, so an empty field gets its own message before the format
        // check.
        if (!StringUtil.isMobilPhoneNumber(et_phone.getText().toString())) {
            et_phone.requestFocus();
            if (showToast)
                showToast("手机号不符合规则，请重新输入");
            return false;
        }
        // In this class tv_choose_time is written only by setDateTimeText, so this passes once a
        // schedule time has been picked.
        if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
            if (showToast)
                showToast("请先选择咨询时间");
            return false;
        }
        if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (showToast)
                showToast("请先描述病情");
            return false;
        }
        if (!TextUtils.isEmpty(etMsg.getText().toString().trim()) && etMsg.getText().toString().trim().length() < 10) {
            if (showToast)
                showToast("病情描述不得少于10个字");
            return false;
        }
        return true;
    }

    /**
     * Delivered on the main thread because it writes to views. The event replaces mPatientVo,
     * which getParamsInfo later reads, and overwrites any typed phone number with the patient's
     * own.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatientPhone(PatientEvent event) {
        mPatientVo = event.getPatientVo();
        tv_patient_name.setText(mPatientVo.getPersonName());
        et_phone.setText(mPatientVo.getPhoneNo());
    }

    @Override
    protected List<Object> getParamsInfo() {
        // Returns a one-element list holding a single request map.
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + "");// 机构_医生ID
        map.put("consultType", "telephone");// 咨询类型(telephone-电话咨询 imageAble-图文咨询 video-视频咨询)
        map.put("consultMpiId", mPatientVo.getMpiId());// 就诊人mpi
        map.put("personName", mPatientVo.getPersonName());// 就诊人姓名
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());// 医生姓名
        // Sends the discount price, falling back to the full price when it is 0, as jump does.
        map.put("price", mConsultDocDetailVo.getPhoneConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getPhoneConsultPrice() : mConsultDocDetailVo.getPhoneConsultDiscountPrice());// 费用
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));// 问题--url编码格式
        // Only pictures with a non-empty fileId are joined, comma-separated with no trailing
        // comma: ids "a", "", "b" give "a,b". If every fileId is empty, the key is still sent with
        // an empty string; with no pictures it is left out.
        if (adapter.getAllList() != null && adapter.getAllList().size() > 0) {
            StringBuilder photoIds = new StringBuilder();
            for (PictureBeanVo picVo : adapter.getAllList()) {
                if (!TextUtils.isEmpty(picVo.fileId)) {
                    if (photoIds.length() > 0) {
                        photoIds.append("," + picVo.fileId);
                    } else {
                        photoIds.append("" + picVo.fileId);
                    }
                }
            }
            map.put("photoIds", photoIds.toString());// 上传的照片Id集合，按逗号分隔
        }
        // An empty schedulingId is sent as an empty string, so the key is always present.
        map.put("scheduleId", StringUtil.isEmpty(schedulingId) ? "" : schedulingId);
        map.put("consultAskPhoneNo", et_phone.getText().toString().trim());
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));
        map.put("level", mConsultDocDetailVo.getLevel());// 医生职称Code
        list.add(map);
        return list;
    }

    @Override
    protected void jump(String consultId, long payRemainingSeconds) {
        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
        ConsultDetailVo vo = new ConsultDetailVo();
        vo.setConsultId(consultId);
        vo.setPayRemainingSeconds(payRemainingSeconds);
        vo.setConsultType("telephone");
        if (mConsultDocDetailVo.getPhoneConsultDiscountPrice() == 0) {
            vo.setPrice(mConsultDocDetailVo.getPhoneConsultPrice());
        } else {
            vo.setPrice(mConsultDocDetailVo.getPhoneConsultDiscountPrice());
        }
        vo.setOrgId(mConsultDocDetailVo.getOrgId());
        vo.setOrgName(mConsultDocDetailVo.getOrgName());
        vo.setOrgId(mConsultDocDetailVo.getOrgId());
        vo.setDeptName(mConsultDocDetailVo.getDeptName());
        vo.setDeptId(mConsultDocDetailVo.getDeptId());
        vo.setDoctorTitle(mConsultDocDetailVo.getLevelText());
        vo.setDoctorId(mConsultDocDetailVo.getDoctorId());
        vo.setDoctorName(mConsultDocDetailVo.getDoctorName());
        vo.setAvatarFileId(mConsultDocDetailVo.getAvatarFileId());
        intent.putExtra("consultDetial", vo);
        startActivity(intent);
    }

    @Override
    protected void setDateTimeText(String str) {
        tv_choose_time.setText(str);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the schedule task and the EventBus subscription started in onCreate are released
        // here, so neither outlives the activity.
        AsyncTaskUtil.cancelTask(mGetSchedulDataTask);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
    /**
     * Each apply screen returns its own value here: 1 for text, 2 for this phone screen, 3 for
     * video.
     */
    @Override
    protected int getSchedulingType() {
        return 2;
    }

}

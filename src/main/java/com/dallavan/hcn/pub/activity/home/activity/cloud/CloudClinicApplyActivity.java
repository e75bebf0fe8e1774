/*
 * Collects a cloud clinic application, including patient, time slot, symptom description, medical
 * history and pictures, on top of CloudApplyBaseActivity, which supplies the shared fields such as
 * etMsg, tvSubmit, adapter, datalist and the selected patient and doctor. The submit button is
 * enabled only when the description has at least 10 characters and both patient and time are set.
 * The text watcher and setDateTimeText each recheck this rule whenever either input changes.
 * Submitting runs validate and then passes everything to CloudAppointConfirmActivity, which does
 * the uploads and the save, with arouter fixed to "1".
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云门诊申请
 */
public class CloudClinicApplyActivity extends CloudApplyBaseActivity {
    private LinearLayout ll_choose_time;
    private TextView tv_choose_time;
    private EditText et_hisclinic_msg;

    @Override
    public void findView() {
        // The base findView runs first; the listener below uses etMsg, tvSubmit and
        // tv_patient_name, which are inherited fields.
        super.findView();
        actionBar.setTitle("病情描述");
        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
        tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
        et_hisclinic_msg = findViewById(R.id.et_hisclinic_msg);
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the raw text including spaces, whereas validate and setDateTimeText trim
                // it first. For example, 9 letters keep the button gray and disabled.
                if (s.length() >= 10) {
                    if (!TextUtils.isEmpty(tv_patient_name.getText()) && !TextUtils.isEmpty(tv_choose_time.getText())) {
                        tvSubmit.setBackground(getResources().getDrawable(R.drawable.green_corners_n));
                        tvSubmit.setEnabled(true);
                    } else {
                        tvSubmit.setBackground(getResources().getDrawable(R.drawable.gray_corners));
                        tvSubmit.setEnabled(false);
                    }
                } else {
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackground(getResources().getDrawable(R.drawable.gray_corners));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_clinic_apply);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The layout must be set before findView looks up views; the scheduling request that
        // follows is the base class's task.
        findView();
        setImageData();
        setClick();
        new CloudApplyBaseActivity.GetSchedulDataTask().execute();
    }


    private void setClick() {
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                // A time can be picked only after a patient is chosen, and only when schedule data
                // exists.
                if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
                    ToastUtil.showLong("请先选择就诊人");
                    return;
                }
                // 选择时间
                if (datalist == null || datalist.isEmpty() || datalist.size() == 0) {
                    ToastUtil.showLong("暂无排班");
                    return;
                }

                // The picker opens only if it has been created.
                if (dateTimeOptions != null)
                    dateTimeOptions.show();
            }
        });
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate(true) toasts the first failing check, so the user sees one message at a
                // time.
                if (validate(true)) {
                    Intent intent = new Intent(baseContext, CloudAppointConfirmActivity.class);
                    // The adapter's full list is passed, including any placeholder with id -1,
                    // which the confirm screen skips when uploading.
                    intent.putExtra("picList", (Serializable) adapter.getAllList());
                    intent.putExtra("mConsultDocDetailVo", mConsultDocDetailVo);
                    intent.putExtra("mPatientVo", mPatientVo);
                    intent.putExtra("hisclinicmsg", et_hisclinic_msg.getText().toString().trim());
                    intent.putExtra("etMsg", etMsg.getText().toString().trim());
                    intent.putExtra("schedulingId", schedulingId);
                    // The chosen time text becomes the date extra, which the confirm screen splits
                    // on a space into date and slot.
                    intent.putExtra("date", tv_choose_time.getText().toString());
                    // Marks this flow for the pay screen; the confirm screen forwards the value
                    // unchanged.
                    intent.putExtra("arouter", "1");//0--需支付接口，1--无支付接口
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected List<Object> getParamsInfo() {
        List<Object> params = new ArrayList<>();
        Map map = new HashMap<>();
        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + "");
        map.put("consultType", "cloudClinic");
        map.put("consultMpiId", mPatientVo.getMpiId());
        map.put("personName", mPatientVo.getPersonName());
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());
        map.put("price", mConsultDocDetailVo.getImageConsultDiscountPrice());//价格
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));//咨询内容

        // Joins the non-empty picture fileIds with commas, skipping pictures not yet uploaded.
        if (adapter.getAllList() != null && adapter.getAllList().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PictureBeanVo vo : adapter.getAllList()) {
                if (TextUtils.isEmpty(vo.fileId))
                    continue;
                if (sb.length() > 0) {
                    sb.append("," + vo.fileId);
                } else {
                    sb.append("" + vo.fileId);
                }
            }
            map.put("photoIds", sb.toString());
        }
        map.put("scheduleId", "");//排班id
        map.put("consultAskPhoneNo", "");//取号电话
        map.put("age", DateUtil.getAge(mPatientVo.getDob()));//年龄
        map.put("level", mConsultDocDetailVo.getLevel());
        map.put("appointmentDate", mConsultDocDetailVo.getLevel());//预约日期
        map.put("appointmentTimes", mConsultDocDetailVo.getLevel());//预约时间段
        map.put("visitPlace", mConsultDocDetailVo.getLevel());//就诊地点
        // Unlike the description, history is added only when non-empty, and it is URL-encoded.
        if (!TextUtils.isEmpty(et_hisclinic_msg.getText().toString().trim())) {
            map.put("historyDiagnosis", URLEncoder.encode(et_hisclinic_msg.getText().toString().trim()));
        }
        params.add(map);
        return params;
    }

    @Override
    protected void jump(String consultId, long payRemainingSeconds) {
        Intent intent = new Intent(baseContext, OnLineConsultPayActivity.class);
        ConsultDetailVo detailVo = new ConsultDetailVo();
        detailVo.setConsultId(consultId);
        detailVo.setPayRemainingSeconds(payRemainingSeconds);
        detailVo.setConsultType("imageAble");
        detailVo.setPrice(mConsultDocDetailVo.getImageConsultDiscountPrice() == 0 ?
                mConsultDocDetailVo.getImageConsultPrice() : mConsultDocDetailVo.getImageConsultDiscountPrice());//图文咨询价格
        detailVo.setOrgId(mConsultDocDetailVo.getOrgId());
        detailVo.setOrgName(mConsultDocDetailVo.getOrgName());
        detailVo.setOrgId(mConsultDocDetailVo.getOrgId());
        detailVo.setDeptName(mConsultDocDetailVo.getDeptName());
        detailVo.setDeptId(mConsultDocDetailVo.getDeptId());
        detailVo.setDoctorTitle(mConsultDocDetailVo.getLevelText());
        detailVo.setDoctorId(mConsultDocDetailVo.getDoctorId());
        detailVo.setDoctorName(mConsultDocDetailVo.getDoctorName());

        detailVo.setAvatarFileId(mConsultDocDetailVo.getAvatarFileId());
        intent.putExtra("consultDetial", detailVo);
        startActivity(intent);
    }

    @Override
    protected void setDateTimeText(String datetime) {
        tv_choose_time.setText(datetime);
        if (etMsg.getText().toString().trim().length() >= 10) {
            if (!TextUtils.isEmpty(tv_patient_name.getText()) && !TextUtils.isEmpty(tv_choose_time.getText())) {
                tvSubmit.setBackground(getResources().getDrawable(R.drawable.green_corners_n));
                tvSubmit.setEnabled(true);
            } else {
                tvSubmit.setBackground(getResources().getDrawable(R.drawable.gray_corners));
                tvSubmit.setEnabled(false);
            }
        } else {
            // Warns only for a description of 1 to 9 characters; an empty one disables the button
            // silently.
            if (etMsg.getText().toString().trim().length() > 0 && etMsg.getText().toString().trim().length() < 10) {
                showToast("病情描述不得少于10个字");
            }
            tvSubmit.setEnabled(false);
            tvSubmit.setBackground(getResources().getDrawable(R.drawable.gray_corners));
        }
    }

    /**
     * Runs the checks in order (patient, time, non-empty description, at least 10 characters) and
     * returns false at the first failure; beNotify controls whether a toast is shown.
     */
    private boolean validate(boolean beNotify) {
        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (beNotify) {
                showToast("请先选择就诊人");
            }
            return false;
        }
        if (TextUtils.isEmpty(tv_choose_time.getText().toString().trim())) {
            if (beNotify) {
                showToast("请先选择咨询时间");
            }
            return false;
        }
        if (TextUtils.isEmpty(etMsg.getText().toString().trim())) {
            if (beNotify) {
                showToast("请先描述病情");
            }
            return false;
        }
        if (!TextUtils.isEmpty(etMsg.getText().toString().trim()) && etMsg.getText().toString().trim().length() < 10) {
            if (beNotify) {
                showToast("病情描述不得少于10个字");
            }
            return false;
        }
        return true;
    }

    @Override
    protected int getSchedulingType() {
        return 5;
    }
}

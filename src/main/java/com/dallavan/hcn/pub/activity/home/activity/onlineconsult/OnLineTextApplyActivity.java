/*
 * Runs the text-and-picture consultation application screen on top of OnLineApplyBaseActivity.
 * Unlike the phone and video screens, it starts no schedule task and has no time or phone field.
 * Its validate checks only the patient and a description of at least 10 trimmed characters.
 * Submitting shows the loading dialog and starts UploadImage. getParamsInfo fills the request map
 * from mConsultDocDetailVo, mPatientVo and the image adapter, and jump hands a ConsultDetailVo
 * typed imageAble to the payment screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dallavan.hcn.pub.R;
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

/**
 * 在线咨询-图文咨询申请界面
 */
public class OnLineTextApplyActivity extends OnLineApplyBaseActivity {

    /**
     * The base findView must run first so actionBar exists before the title is set.
     */
    public void findView() {
        super.findView();
        actionBar.setTitle("图文咨询");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before findView, and findView runs before setClick, since setClick
        // attaches its listener to tvSubmit looked up there.
        setContentView(R.layout.onlien_activity_text_apply);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        setImageData();
        setClick();
    }

    private void setClick() {
        // 提交
        EffectUtil.addClickEffect(tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failed check returns here after its toast, before the dialog or the upload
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

    @Override
    protected List<Object> getParamsInfo() {
        // Returns a one-element list whose single map carries every request field.
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId() + "");// 机构_医生ID
        map.put("consultType","imageAble");// 咨询类型(telephone-电话咨询 imageAble-图文咨询 video-视频咨询)
        map.put("consultMpiId",mPatientVo.getMpiId());// 就诊人mpi
        map.put("personName",mPatientVo.getPersonName());// 就诊人姓名
        map.put("doctorName",mConsultDocDetailVo.getDoctorName());// 医生姓名
        // A discount price of 0 means no discount, so the full price is sent, as jump shows it.
        if (mConsultDocDetailVo.getImageConsultDiscountPrice() == 0) {
            map.put("price", mConsultDocDetailVo.getImageConsultPrice());// 费用
        } else {
            map.put("price",mConsultDocDetailVo.getImageConsultDiscountPrice());// 费用
        }
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));// 问题--url编码格式
        // Non-empty fileIds are joined with commas and empty ones skipped: "a", "", "b" give
        // "a,b". With no pictures, photoIds is not put at all.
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
        // This screen has no schedule or phone field, so both keys are sent as empty strings
        // rather than left out.
        map.put("scheduleId", "");
        map.put("consultAskPhoneNo", "");// 咨询电话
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
        vo.setConsultType("imageAble");
        if(mConsultDocDetailVo.getImageConsultDiscountPrice()==0){
            vo.setPrice(mConsultDocDetailVo.getImageConsultPrice());
        }else {
            vo.setPrice(mConsultDocDetailVo.getImageConsultDiscountPrice());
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

    /**
     * This screen has no time view, so there is nothing to write the text into.
     */
    @Override
    protected void setDateTimeText(String str) {

    }

    /**
     * The first failing check returns false; with showToast false it returns quietly. A trimmed
     * description of 9 characters fails and 10 passes.
     */
    private boolean validate(boolean showToast) {
        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (showToast)
                showToast("请先选择就诊人");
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
     * The value here is 1, against 2 on the phone screen and 3 on the video screen.
     */
    @Override
    protected int getSchedulingType() {
        return 1;
    }

}

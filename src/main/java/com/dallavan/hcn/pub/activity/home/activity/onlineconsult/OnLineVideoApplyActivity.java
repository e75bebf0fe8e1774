/*
 * Runs the video-consultation application screen on top of OnLineApplyBaseActivity. It binds the
 * schedule picker and starts the schedule-loading task, and on submit validate checks the patient,
 * time and description before the loading dialog and UploadImage start. getParamsInfo turns
 * mConsultDocDetailVo, mPatientVo, the image adapter and schedulingId into the request map, with
 * the consult type video and an empty phone number. jump hands a matching ConsultDetailVo to the
 * payment screen. Unlike the phone screen, it has no phone field and makes no EventBus
 * registration.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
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
 * 在线咨询-视频咨询申请界面
 */
public class OnLineVideoApplyActivity extends OnLineApplyBaseActivity {
    /**
     * Kept in a field so onDestroy can cancel the schedule-loading task that onCreate starts.
     */
    private OnLineApplyBaseActivity.GetSchedulDataTask mGetSchedulDataTask;
    private LinearLayout ll_choose_time;// 选择排班时间
    private TextView tv_choose_time;// 选择排班时间

    /**
     * The base findView runs first so actionBar exists; the two schedule views must be found here
     * before setClick attaches the picker listener.
     */
    public void findView() {
        super.findView();
        actionBar.setTitle("视频咨询");
        ll_choose_time = (LinearLayout) findViewById(R.id.ll_choose_time);
        tv_choose_time = (TextView) findViewById(R.id.tv_choose_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findView, or the lookups would return null.
        setContentView(R.layout.onlien_activity_video_apply);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        findView();
        setImageData();
        setClick();
        // The schedule task starts after the listeners exist; until datalist has entries, tapping
        // the time row only shows the no-schedule toast.
        mGetSchedulDataTask=new GetSchedulDataTask();
        mGetSchedulDataTask.execute();
    }

    private void setClick() {
        // 排班时间
        ll_choose_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                // A null or empty datalist gives a toast. The picker shows only when there are
                // entries and dateTimeOptions has been built; otherwise the tap does nothing more.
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
                // A failed check ends here after its toast, so no dialog or upload is started.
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
     * Checks run in order and the first failure returns false. The time must be picked before the
     * description is looked at, and the description needs at least 10 characters after trimming: 9
     * fails, 10 passes.
     */
    private boolean validate(boolean showToast) {
        if (TextUtils.isEmpty(tv_patient_name.getText().toString().trim())) {
            if (showToast)
                showToast("请先选择就诊人");
            return false;
        }
        // tv_choose_time is filled only by setDateTimeText in this class, so an unpicked time
        // blocks submission.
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
     * Receives the picked schedule text; validate later requires it to be non-empty.
     */
    protected void setDateTimeText(String str) {
        tv_choose_time.setText(str);
    }

    @Override
    protected List<Object> getParamsInfo() {
        // Returns a one-element list holding the single request map.
        List<Object> list = new ArrayList<Object>();
        Map<String, Object> map = new HashMap<>();
        map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId()+"");// 机构_医生ID
        map.put("consultType", "video");// 咨询类型(telephone-电话咨询 imageAble-图文咨询 video-视频咨询)
        map.put("consultMpiId", mPatientVo.getMpiId());// 就诊人mpi
        map.put("personName", mPatientVo.getPersonName());// 就诊人姓名
        map.put("doctorName", mConsultDocDetailVo.getDoctorName());// 医生姓名
        // Sends the discount price, falling back to the full price when it is 0, as jump does.
        map.put("price", mConsultDocDetailVo.getVideoConsultDiscountPrice() == 0 ? mConsultDocDetailVo.getVideoConsultPrice() : mConsultDocDetailVo.getVideoConsultDiscountPrice());// 费用
        map.put("question", URLEncoder.encode(etMsg.getText().toString().trim()));// 问题--url编码格式
        // Only non-empty fileIds are joined with commas, so "a", "", "b" give "a,b". The key is
        // omitted when there are no pictures.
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
        // No phone field exists on this screen, so the key is sent empty.
        map.put("consultAskPhoneNo", "");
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
        vo.setConsultType("video");
        if(mConsultDocDetailVo.getVideoConsultDiscountPrice()==0){
            vo.setPrice(mConsultDocDetailVo.getVideoConsultPrice());
        }else{
            vo.setPrice(mConsultDocDetailVo.getVideoConsultDiscountPrice());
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
    public void onDestroy() {
        super.onDestroy();
        // Cancels the schedule task started in onCreate so it does not outlive the activity.
        AsyncTaskUtil.cancelTask(mGetSchedulDataTask);
    }

    /**
     * The value here is 3, against 1 on the text screen and 2 on the phone screen.
     */
    @Override
    protected int getSchedulingType() {
        return 3;
    }

}

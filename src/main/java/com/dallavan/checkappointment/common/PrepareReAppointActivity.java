/*
 * Reschedules one appointment passed in the intent through three chained requests. Confirm first
 * asks how many times this record has been changed and compares that with the configured limit. If
 * the change is allowed, the screen fetches free periods, shows them in a list dialog and posts
 * the chosen one. Every request is built by request, which adds the shared headers, endpoint,
 * hospital code and record id. Success toasts, broadcasts an outpatient event and closes the page.
 */
package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.dallavan.checkappointment.Const;
import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.model.ReAppointOrCancleCountVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.framework.helper.EventBusManager;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.activity.BaseActivity;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.ToastUtil;

import java.util.List;

/**
 * 更改检查预约：已更改次数达到配置的 EA_update_Times 后不可再改；否则选新的时段提交
 */
public class PrepareReAppointActivity extends BaseActivity {
    private PatientAppointmentVo mAppointVo;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_prepare_re_appoint;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("更改预约");
        // Required extra; its record id is read again by every later request.
        mAppointVo = getIntent().getParcelableExtra("appointmentItem");
        ((TextView) findViewById(R.id.appointment_item_tv)).setText(mAppointVo.getCheckItemName());
        ((TextView) findViewById(R.id.appointment_time_tv)).setText(mAppointVo.getTimePeriod());
        findViewById(R.id.confirm_tv).setOnClickListener(v -> checkUpdateTimes());
    }

    /**
     * Builds a new engine on each call; callers add their own params and post. HWLYY users go to
     * the given path and others to the generic endpoint.
     */
    private HttpEnginer request(String method, String hwlyyUrl) {
        return HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", method)
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? hwlyyUrl : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", mAppointVo.getAppointmentRecordId());
    }

    private void checkUpdateTimes() {
        request("getUpdateTimes", "auth/checkAppointment/getUpdateTimes")
                .post(new ResultConverter<ReAppointOrCancleCountVo>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<ReAppointOrCancleCountVo>() {
                    @Override
                    protected void onSuccess(ReAppointOrCancleCountVo countVo) {
                        // For example, limit "3" with updateTimes 3 blocks with a toast, while 2
                        // continues. A missing limit or a null count lets the change through. The
                        // configured value must parse as an int.
                        String limit = Const.systemConfigMap.get("EA_update_Times");
                        if (countVo != null && limit != null && countVo.getUpdateTimes() >= Integer.parseInt(limit)) {
                            ToastUtil.showShort("每个预约最多更改" + limit + "次");
                        } else {
                            chooseTimePeriod();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Any failing step only toasts, and the chain stops there.
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    private void chooseTimePeriod() {
        request("getAppointmentTimePeriod", "auth/checkAppointment/getAppointmentTimePeriod")
                .post(new ResultConverter<List<String>>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<List<String>>() {
                    @Override
                    protected void onSuccess(List<String> periods) {
                        if (periods == null || periods.isEmpty()) {
                            ToastUtil.showShort("暂无可预约时段");
                            return;
                        }
                        // The click lambda keeps this array, so the tapped index maps straight to
                        // the period text that is sent.
                        String[] items = periods.toArray(new String[0]);
                        new AlertDialog.Builder(PrepareReAppointActivity.this).setTitle("选择检查时段")
                                .setItems(items, (dialog, which) -> reAppoint(items[which]))
                                .show();
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Adds the chosen period to the common record params before posting.
     */
    final void reAppoint(String timePeriod) {
        request("updateAppointment", "auth/checkAppointment/updateAppointment")
                .addParam("timePeriod", timePeriod)
                .post(new ResultConverter<Object>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtil.showShort("更改成功");
                        // The event is OUTPATIENT regardless of the appointment's kind.
                        EventBusManager.getInstance().post(GoToAppointmentEvent.OUTPATIENT);
                        finish();
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }
}

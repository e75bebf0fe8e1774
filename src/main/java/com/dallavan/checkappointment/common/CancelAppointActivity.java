/*
 * Screen that shows one appointment passed in the intent and cancels it with a typed reason.
 * initData fills the labels and wires up the confirm button. cancel posts the hospital code,
 * record id and reason; on success it toasts, broadcasts an outpatient event and closes.
 */
package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;
import android.widget.TextView;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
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

/**
 * 取消检查预约：显示预约内容，填写原因后确认取消（extra "appointmentItem"）
 */
public class CancelAppointActivity extends BaseActivity {
    private PatientAppointmentVo mAppointVo;

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_cancel_appoint;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        initDefaultToolbar("取消预约");
        // The extra must be present, because its getters are called right away.
        mAppointVo = getIntent().getParcelableExtra("appointmentItem");
        ((TextView) findViewById(R.id.appointment_item_tv)).setText(mAppointVo.getCheckItemName());
        ((TextView) findViewById(R.id.appointment_time_tv)).setText(mAppointVo.getTimePeriod());
        EditText reasonEt = findViewById(R.id.cancel_reason_et);
        // The reason is read and trimmed on each tap, and it is sent even when empty.
        findViewById(R.id.confirm_tv).setOnClickListener(v -> cancel(reasonEt.getText().toString().trim()));
    }

    private void cancel(String reason) {
        // HWLYY users post to a path-style URL and all others to "*.jsonRequest"; the service id
        // and method headers are sent in both cases.
        HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", "cancelAppointment")
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? "auth/checkAppointment/cancelAppointment" : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode())
                .addParam("appointmentRecordId", mAppointVo.getAppointmentRecordId())
                .addParam("cancelReason", reason)
                .post(new ResultConverter<Object>() {
                })
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtil.showShort("取消成功");
                        // The event is always OUTPATIENT here, whatever appointment was cancelled.
                        EventBusManager.getInstance().post(GoToAppointmentEvent.OUTPATIENT);
                        finish();
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On failure the page stays open, so confirm can be tapped again.
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }
}

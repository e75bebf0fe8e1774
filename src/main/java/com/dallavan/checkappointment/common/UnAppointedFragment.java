/*
 * Lists checks not yet booked for one patient type and books a chosen one. The type comes from the
 * arguments, with 1 as the default. loadData posts the patient's id card and appointmentSign 0,
 * then refills the shared list and switches between empty, content and error views. Each row's
 * button fetches free periods for its record, and a dialog picks one. appoint then saves it,
 * reloads the list and posts an event chosen by type.
 */
package com.dallavan.checkappointment.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;

import com.dallavan.checkappointment.R;
import com.dallavan.checkappointment.event.GoToAppointmentEvent;
import com.dallavan.checkappointment.model.PatientAppointmentVo;
import com.dallavan.checkappointment.moduleconfig.CheckAppointConfig;
import com.dallavan.checkappointment.moduleconfig.TypeOfUser;
import com.dallavan.checkbaselib.framework.helper.EventBusManager;
import com.dallavan.checkbaselib.http.HttpEnginer;
import com.dallavan.checkbaselib.http.exception.ApiException;
import com.dallavan.checkbaselib.utils.RxUtil;
import com.dallavan.checkcommon.adapter.CommonAdapter;
import com.dallavan.checkcommon.adapter.ViewHolder;
import com.dallavan.checkcommon.fragment.MyBaseLazyLoadFragment;
import com.dallavan.checkcommon.http.BaseObserver;
import com.dallavan.checkcommon.http.ResultConverter;
import com.dallavan.checkcommon.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 待预约的检查（appointmentSign 0）：点"预约"取可约时段，选定后提交预约
 */
public class UnAppointedFragment extends MyBaseLazyLoadFragment {
    private static final String PATIENT_TYPE = "patientType";
    /**
     * Backing list handed to the adapter. It is only cleared and refilled, never replaced, so the
     * adapter keeps seeing the same reference.
     */
    private final List<PatientAppointmentVo> mList = new ArrayList<>();
    private CommonAdapter<PatientAppointmentVo> mAdapter;
    private int patientType;

    /**
     * The type is stored in the arguments rather than a field, so it survives the fragment being
     * recreated.
     */
    public static UnAppointedFragment newInstance(int patientType) {
        UnAppointedFragment fragment = new UnAppointedFragment();
        Bundle args = new Bundle();
        args.putInt(PATIENT_TYPE, patientType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getContentViewId(@Nullable Bundle savedInstanceState) {
        return R.layout.fragment_patients_appoint;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Missing arguments or a missing key fall back to 1, which later selects the OUTPATIENT
        // event.
        patientType = getArguments() == null ? 1 : getArguments().getInt(PATIENT_TYPE, 1);
        mAdapter = new CommonAdapter<PatientAppointmentVo>(mContext, R.layout.recycle_item_un_appoint, mList) {
            @Override
            protected void convert(ViewHolder holder, PatientAppointmentVo vo, int position) {
                // The row's vo is captured, so a tap acts on that record even if the list is
                // refilled afterwards.
                holder.setText(R.id.appointment_item_tv, vo.getCheckItemName())
                        .setText(R.id.appointment_request_no_tv, vo.getCheckRequestNumber())
                        .setOnClickListener(R.id.appointment_go_tv, v -> getTimePeriods(vo));
            }
        };
        // recyclerView is inherited from the base fragment.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadData() {
        // Patient info is read from the shared config, so it must be set before loading.
        request("getCheckAppointmentItem", "auth/checkAppointment/getCheckAppointmentItem")
                .addParam("patientType", patientType)
                .addParam("patientIdentityCardType", CheckAppointConfig.getPatientInfoVo().getPatientIdCardType())
                .addParam("patientIdentityCardNumber", CheckAppointConfig.getPatientInfoVo().getPatientIdCardNumber())
                .addParam("appointmentSign", 0)
                .post(new ResultConverter<List<PatientAppointmentVo>>() {
                })
                .compose(RxUtil.applyLifecycleLCESchedulers(this, this))
                .subscribe(new BaseObserver<List<PatientAppointmentVo>>() {
                    @Override
                    protected void onSuccess(List<PatientAppointmentVo> vos) {
                        // Cleared before both branches so an empty result also removes the old
                        // rows; on error the list is left as it was.
                        mList.clear();
                        if (vos == null || vos.isEmpty()) {
                            showEmpty();
                        } else {
                            restoreView();
                            mList.addAll(vos);
                        }
                        // Called in both branches, so stale rows disappear when the result is
                        // empty.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(ApiException e) {
                        showError();
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Common request with the shared headers, endpoint choice by user type and hospital code. The
     * record id is added by each caller, because the list query has none.
     */
    private HttpEnginer request(String method, String hwlyyUrl) {
        return HttpEnginer.newInstance()
                .addHeader("X-Service-Id", "hcn.checkAppointmentService")
                .addHeader("X-Service-Method", method)
                .addUrl(CheckAppointConfig.getTypeOfUser() == TypeOfUser.HWLYY ? hwlyyUrl : "*.jsonRequest")
                .addParam("hospitalCode", CheckAppointConfig.getOrgCode());
    }

    private void getTimePeriods(PatientAppointmentVo vo) {
        request("getAppointmentTimePeriod", "auth/checkAppointment/getAppointmentTimePeriod")
                .addParam("appointmentRecordId", vo.getAppointmentRecordId())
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
                        // The click lambda keeps this array and vo, so the chosen period is booked
                        // for the row that was tapped.
                        String[] items = periods.toArray(new String[0]);
                        new AlertDialog.Builder(mContext).setTitle("选择检查时段")
                                .setItems(items, (dialog, which) -> appoint(vo, items[which]))
                                .show();
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }

    /**
     * Books the given record for the chosen period.
     */
    final void appoint(PatientAppointmentVo vo, String timePeriod) {
        request("saveAppointment", "auth/checkAppointment/saveAppointment")
                .addParam("appointmentRecordId", vo.getAppointmentRecordId())
                .addParam("timePeriod", timePeriod)
                .post(new ResultConverter<Object>() {
                })
                .compose(RxUtil.applyLifecycleSchedulers(this))
                .subscribe(new BaseObserver<Object>() {
                    @Override
                    protected void onSuccess(Object o) {
                        ToastUtil.showShort("预约成功");
                        // Reloading keeps the list in step with the server after booking. The
                        // event follows patientType: 1 gives OUTPATIENT, and any other value gives
                        // INPATIENT.
                        loadData();
                        EventBusManager.getInstance().post(patientType == 1 ? GoToAppointmentEvent.OUTPATIENT : GoToAppointmentEvent.INPATIENT);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtil.showShort(e.getMessage());
                    }
                });
    }
}

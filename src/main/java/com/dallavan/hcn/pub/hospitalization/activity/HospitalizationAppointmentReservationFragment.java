/*
 * Shows one inpatient admission appointment passed in through the fragment arguments and lets the
 * user book it again or cancel it. onCreateView inflates the layout, then findView binds the
 * labels, then fillData copies the four argument objects into fields and fills the labels, and
 * then setClick wires the two buttons. The order matters because fillData and setClick both use
 * views that findView looks up. The stored appointment, user, hospital and card objects are
 * shared: the rebook button forwards them to the confirm-info screen. The cancel dialog starts
 * CancelAppointmentDataTask, which builds the cancel request from the appointment and the user's
 * certificate and closes the host activity on success.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalizationAppointmentReservationFragment extends BaseFragment {

    View mainView;
    private TextView mUserName;
    private TextView mDeptName;
    private TextView mHospitalName;
    private TextView mAppointmentStatus;
    private TextView mRoomType;
    private TextView mAppointmentDate;
    private TextView mCertificateInfo;
    private TextView mInpatientMobile;
    private TextView mLiaisonName;
    private TextView mLiaisonMobile;
    private TextView mRestartBtn;
    private TextView mCancelBtn;

    /**
     * Stays null when the fragment has no arguments or no entry under
     * "HospitalizationAppointmentInfo"; fillData then leaves every label as the layout defines it.
     */
    private HospitalizationAppointmentInfo mAppointmentInfo = null;
    private UserInfoVo mUserInfoVo;
    private PMSelectHospitalVo mHospitalVo;
    private ElectronicResidentCardInfo mCardInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mainView=inflater.inflate(R.layout.fragment_hospitalization_appointment_reservation,container,false);
        findView();
        fillData();
        setClick();
        return mainView;
    }

    private void setClick(){
        //重新预约
        mRestartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentConfirmInfoActivity.class);
                // The record id and the user, hospital and card objects are sent under these
                // string keys. All of them come from the arguments read in fillData, so this
                // listener depends on fillData having run first.
                intent.putExtra("recordId",mAppointmentInfo.getRecordId());
                intent.putExtra("UserInfo", mUserInfoVo);
                intent.putExtra("PMSelectHospitalVo", mHospitalVo);
                intent.putExtra("ElectronicResidentCardInfo", mCardInfo);
                getActivity().startActivity(intent);
            }
        });
        //取消预约
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });
    }

    private void findView() {
        mUserName = (TextView) mainView.findViewById(R.id.user_name);
        mDeptName = (TextView) mainView.findViewById(R.id.dept_name);
        mHospitalName = (TextView) mainView.findViewById(R.id.hospital_name);
        mAppointmentStatus = (TextView) mainView.findViewById(R.id.appointment_status);
        mRoomType = (TextView) mainView.findViewById(R.id.room_type);
        mAppointmentDate = (TextView) mainView.findViewById(R.id.appointment_date);
        mCertificateInfo = (TextView) mainView.findViewById(R.id.certificate_info);
        mInpatientMobile = (TextView) mainView.findViewById(R.id.inpatient_mobile);
        mLiaisonName = (TextView) mainView.findViewById(R.id.liaison_name);
        mLiaisonMobile = (TextView) mainView.findViewById(R.id.liaison_mobile);
        mRestartBtn = (TextView) mainView.findViewById(R.id.hospitalization_appointment_restart_btn);
        mCancelBtn = (TextView) mainView.findViewById(R.id.hospitalization_appointment_cancel_btn);
    }

    /**
     * Reads the arguments once per view creation and only writes labels when an appointment object
     * was supplied.
     */
    private void fillData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAppointmentInfo = (HospitalizationAppointmentInfo) bundle.getSerializable("HospitalizationAppointmentInfo");
            mUserInfoVo = (UserInfoVo) bundle.getSerializable("UserInfo");
            mHospitalVo = (PMSelectHospitalVo) bundle.getSerializable("PMSelectHospitalVo");
            mCardInfo = (ElectronicResidentCardInfo) bundle.getSerializable("ElectronicResidentCardInfo");
        }

        if (mAppointmentInfo != null) {
            mUserName.setText(mAppointmentInfo.getPersonName());
            mDeptName.setText(mAppointmentInfo.getDeptName());
            mHospitalName.setText(mAppointmentInfo.getHospitalName());
            // Maps the status code to a fixed label: "01" shows booked, "02" confirmed and "03"
            // cancelled. Any other code, for example "04", is shown as the raw code. A null status
            // fails all three equals checks and reaches the last branch.
            if ("01".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已预约");
            } else if ("02".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已确认");
            } else if ("03".equals(mAppointmentInfo.getStatus())) {
                mAppointmentStatus.setText("已取消");
            } else {
                mAppointmentStatus.setText(mAppointmentInfo.getStatus());
            }
            mRoomType.setText(mAppointmentInfo.getWardTypeName());
            // Reformats the expected date from date-with-time to date only, so the hours, minutes
            // and seconds part is dropped from the label.
            String date = DateUtil.formatDateStr(mAppointmentInfo.getExpectDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            mAppointmentDate.setText(date);
            // Joins the certificate type text and number with a hyphen; a null part appears as the
            // text "null" through Java string concatenation.
            mCertificateInfo.setText(mAppointmentInfo.getCertificateTypeText() + "-" + mAppointmentInfo.getCertificateNo());
            mInpatientMobile.setText(mAppointmentInfo.getPatientMobile());
            mLiaisonName.setText(mAppointmentInfo.getContacts());
            mLiaisonMobile.setText(mAppointmentInfo.getContactsPhone());
        }
    }

    /**
     * Builds a full-screen-styled dialog for entering a cancel reason. The dialog is shown first,
     * and its content view is set afterwards with the width from AppApplication.getWidthPixels()
     * and wrap-content height.
     */
    private void showCancelDialog(){
        final Dialog builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View dialogView = LayoutInflater.from(baseContext).inflate(R.layout.hospitalization_appointment_cancel_dialog, null);
        final EditText cancelReasonEditText = (EditText) dialogView.findViewById(R.id.cancel_reason);
        dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the reason is checked. An empty or whitespace-only
                // reason only shows a toast and sends nothing, so the user must open the dialog
                // again.
                builder.dismiss();
                String cancelReason = cancelReasonEditText.getText().toString().trim();
                if (TextUtils.isEmpty(cancelReason)){
                    ToastUtils.showMessage(getActivity(),"取消原因不能为空");
                    return;
                }
                // Each confirm creates a new task, because an AsyncTask instance can execute only
                // once.
                new CancelAppointmentDataTask(cancelReason).execute();
            }
        });
        builder.setContentView(dialogView, new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
    }

    /**
     * Inner non-static task, so the background thread reads the fragment's mAppointmentInfo and
     * mUserInfoVo fields directly.
     */
    private class CancelAppointmentDataTask extends AsyncTask<Void, Void, ResultModel<String>>{

        private String cancelReason;

        public CancelAppointmentDataTask(String cancelReason) {
            this.cancelReason = cancelReason;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            Map<String, Object> parameters = new HashMap<>();
            // The hospital code comes from the appointment's orgId. The certificate type and
            // number come from the user object, not from the appointment's own certificate fields.
            parameters.put("hospitalCode", mAppointmentInfo.getOrgId());
            parameters.put("certificateType", mUserInfoVo.certificate.certificateType);
            parameters.put("certificateNo", mUserInfoVo.certificate.certificateNo);
            parameters.put("hospitalProveCode", mAppointmentInfo.getHospitalProveCode());
            parameters.put("cancelReason",cancelReason);
            list.add(parameters);

            return HttpApi.parserArray(FamilyVo.class,
                    "*.jsonRequest", "hcn.hospitalAppointmentService", "appointmentCancel", list);

        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            if (result != null) {
                // A statue of 1 counts as success: it shows a success toast and finishes the host
                // activity. The null check covers a fragment that was detached before the request
                // returned.
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "取消成功", Toast.LENGTH_SHORT)
                            .show();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }else{
                    // Any other status lets the result object show its own toast.
                    result.showToast(baseContext);
                }
            } else {
                // A null result shows the generic load-failed toast.
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    @Override
    public void endHint() {

    }

    @Override
    public void startHint() {

    }
}

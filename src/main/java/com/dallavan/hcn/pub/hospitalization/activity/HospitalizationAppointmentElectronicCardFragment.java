/*
 * Shows the electronic resident card info passed in the arguments and lets the user continue to
 * HospitalizationAppointmentConfirmInfoActivity. onCreateView binds the views, then
 * fillElectronicResidentCardInfoData reads three Serializable arguments (card info, user info,
 * selected hospital) into fields, and setClick wires the next button. The click handler reads
 * those same fields later, so they must be filled before it runs. With card info present its
 * fields fill the TextViews; otherwise only the empty-state text is made visible.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.hospitalization.domain.ElectronicResidentCardInfo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ToastUtils;

public class HospitalizationAppointmentElectronicCardFragment extends BaseFragment {
    View mainView;
    private RelativeLayout mHospitalizationAppointmentGuideContainer;
    private TextView mHospitalizationAppointmentNextBtn;
    private TextView mHospitalizationAppointmentCertificateNum;
    private TextView mHospitalizationAppointmentDiagnosis;
    private TextView mHospitalizationAppointmentDept;
    private TextView mHospitalizationAppointmentCertificateDoctor;
    private TextView mHospitalizationAppointmentCertificateTime;
    private TextView mTvEmpty;
    private ElectronicResidentCardInfo mResidentCardInfo;
    private PMSelectHospitalVo mPmSelectHospitalVo;
    private UserInfoVo mUserInfoVo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_electronic_card,container,false);
        findView();
        fillElectronicResidentCardInfoData();
        setClick();
        return mainView;
    }

    private void setClick(){
        mHospitalizationAppointmentNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected hospital is the only required input; user info and card info are
                // passed on even when null.
                if(mPmSelectHospitalVo == null){
                    ToastUtils.showMessage(baseContext,"请选择机构");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), HospitalizationAppointmentConfirmInfoActivity.class);
                intent.putExtra("UserInfo",mUserInfoVo);
                intent.putExtra("PMSelectHospitalVo",mPmSelectHospitalVo);
                if(mResidentCardInfo != null){
                    // This sets the appointment type to 02 on the shared field, so it stays set
                    // for later clicks too.
                    mResidentCardInfo.setAppointmentType("02");
                }
                // The same extra keys used to read the arguments are reused, so the next screen
                // reads them under identical names.
                intent.putExtra("ElectronicResidentCardInfo",mResidentCardInfo);
                getActivity().startActivity(intent);
            }
        });
    }

    private void findView(){
        mHospitalizationAppointmentCertificateNum = (TextView) mainView.findViewById(R.id.hospitalization_appointment_certificate_num);
        mHospitalizationAppointmentDiagnosis = (TextView) mainView.findViewById(R.id.hospitalization_appointment_diagnosis);
        mHospitalizationAppointmentDept = (TextView) mainView.findViewById(R.id.hospitalization_appointment_dept);
        mHospitalizationAppointmentCertificateDoctor = (TextView) mainView.findViewById(R.id.hospitalization_appointment_certificate_doctor);
        mHospitalizationAppointmentCertificateTime = (TextView) mainView.findViewById(R.id.hospitalization_appointment_certificate_time);
        mTvEmpty = (TextView) mainView.findViewById(R.id.tv_empty);
        mHospitalizationAppointmentGuideContainer = (RelativeLayout) mainView.findViewById(R.id.hospitalization_appointment_guide_container);
        mHospitalizationAppointmentNextBtn = (TextView) mainView.findViewById(R.id.hospitalization_appointment_next_btn);


    }
    private void fillElectronicResidentCardInfoData(){
        Bundle bundle = getArguments();
        if (bundle != null){
            mResidentCardInfo = (ElectronicResidentCardInfo) bundle.getSerializable("ElectronicResidentCardInfo");
            mUserInfoVo = (UserInfoVo) bundle.getSerializable("UserInfo");
            mPmSelectHospitalVo = (PMSelectHospitalVo) bundle.getSerializable("PMSelectHospitalVo");
        }
        if(mResidentCardInfo != null){
            mTvEmpty.setVisibility(View.GONE);
            // The certificate code gets a NO. prefix, so code 123 is shown as NO.123.
            mHospitalizationAppointmentCertificateNum.setText("NO."+mResidentCardInfo.getHospitalProveCode());
            String diagnosis = mResidentCardInfo.getDiagnosis();
            // A null or empty diagnosis shows blank text rather than the word null.
            if(!TextUtils.isEmpty(diagnosis)){
                mHospitalizationAppointmentDiagnosis.setText(diagnosis);
            }else{
                mHospitalizationAppointmentDiagnosis.setText("");
            }
            mHospitalizationAppointmentDept.setText(mResidentCardInfo.getDeptName());
            mHospitalizationAppointmentCertificateDoctor.setText(mResidentCardInfo.getDoctorName());

            String dateStr = mResidentCardInfo.getProveDate();

            // Reduces the prove date from the full date-time pattern to year-month-day.
            String formatDate = DateUtil.formatDateStr(dateStr,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
            mHospitalizationAppointmentCertificateTime.setText(formatDate);
        }else{
            mTvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }
}

/*
 * Shows a read-only summary of one hospitalization appointment passed in the fragment arguments
 * under the key HospitalizationAppointmentInfo. onCreateView inflates the layout, findView binds
 * the twelve TextViews, and fillData copies the appointment fields into them. findView must run
 * before fillData because fillData writes through the fields it sets. When the arguments or the
 * info are missing, the views are left untouched.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.hospitalization.domain.HospitalizationAppointmentInfo;
import com.dallavan.hcn.pub.util.DateUtil;

public class HospitalizationAppointmentConfirmedFragment extends BaseFragment {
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
	private TextView mHospitalizedDate;
	private TextView mHospitalizedRoomType;
	private HospitalizationAppointmentInfo mInfo = null;
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_confirmed, container, false);
		findView();
		fillData();
		setClick();
		return mainView;
	}

	private void findView(){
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
		mHospitalizedDate = (TextView) mainView.findViewById(R.id.hospitalized_date);
		mHospitalizedRoomType = (TextView) mainView.findViewById(R.id.hospitalized_room_type);
	}
	private void fillData(){
		Bundle bundle = getArguments();
		if (bundle != null){
			// The cast requires that the stored object be a HospitalizationAppointmentInfo; a
			// missing key leaves mInfo null.
			mInfo = (HospitalizationAppointmentInfo) bundle.getSerializable("HospitalizationAppointmentInfo");
		}
		if (mInfo != null){
			mUserName.setText(mInfo.getPersonName());
			mDeptName.setText(mInfo.getDeptName());
			mHospitalName.setText(mInfo.getHospitalName());
			// Status codes 01, 02 and 03 map to the three Chinese labels; any other code is shown
			// raw. Comparing from the literal side keeps a null status from throwing.
			if("01".equals(mInfo.getStatus())){
				mAppointmentStatus.setText("已预约");
			}else if("02".equals(mInfo.getStatus())){
				mAppointmentStatus.setText("已确认");
			}else if("03".equals(mInfo.getStatus())){
				mAppointmentStatus.setText("已取消");
			}else{
				mAppointmentStatus.setText(mInfo.getStatus());
			}
			mRoomType.setText(mInfo.getWardTypeName());
			// Parses the expected date with the full date-time pattern and keeps just the
			// year-month-day part.
			String appointmentDate = DateUtil.formatDateStr(mInfo.getExpectDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			mAppointmentDate.setText(appointmentDate);
			// Java string concatenation turns a null type text or number into the word null, so a
			// missing number shows as the type text followed by -null.
			mCertificateInfo.setText(mInfo.getCertificateTypeText()+"-"+mInfo.getCertificateNo());
			mInpatientMobile.setText(mInfo.getPatientMobile());
			mLiaisonName.setText(mInfo.getContacts());
			mLiaisonMobile.setText(mInfo.getContactsPhone());
			// The hospitalized date comes from getAppointmentDate, while the booking date above
			// comes from getExpectDate; both are cut to year-month-day.
			String confirmDate = DateUtil.formatDateStr(mInfo.getAppointmentDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			mHospitalizedDate.setText(confirmDate);
			mHospitalizedRoomType.setText(mInfo.getNoticeWardName());
		}
	}

	private void setClick(){

	}

	@Override
	public void startHint() {

	}

	@Override
	public void endHint() {
	}
}

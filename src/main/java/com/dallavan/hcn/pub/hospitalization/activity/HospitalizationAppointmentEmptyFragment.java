/*
 * Shows the no-appointment state with a button that opens
 * HospitalizationAppointmentPaperCardActivity. findView reads the UserInfo argument into
 * mUserInfoVo and sets the button's click handler, so it must run after inflation.
 */
package com.dallavan.hcn.pub.hospitalization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.my.UserInfoVo;

public class HospitalizationAppointmentEmptyFragment extends BaseFragment {
	View mainView;
	UserInfoVo mUserInfoVo = null;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_hospitalization_appointment_empty, container, false);
		findView();
		return mainView;
	}

	private void findView() {
		Bundle bundle = getArguments();
		if (null != bundle){
			// Left null when there are no arguments; the click handler still passes it on.
			mUserInfoVo = (UserInfoVo) bundle.getSerializable("UserInfo");
		}
		TextView nextBtn = (TextView) mainView.findViewById(R.id.hospitalization_appointment_next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), HospitalizationAppointmentPaperCardActivity.class);
				// mUserInfoVo is read when the click happens and forwarded under the same UserInfo
				// key.
				intent.putExtra("UserInfo",mUserInfoVo);
				getActivity().startActivity(intent);
			}
		});

	}
	@Override
	public void startHint() {

	}

	@Override
	public void endHint() {
	}
}

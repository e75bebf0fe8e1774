/*
 * Shows why a real-name verification was rejected and lets the user start a new one. Name and
 * formatted certificate number come from the selected family member when set, otherwise from the
 * logged-in user. The reason comes from verifyDescType of the "vo" extra, and next starts
 * AuthenticationActivity.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.util.CommonUtil;

public class TemplateFailActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name, et_idcard;
	private TextView tv_next, tv_fail_reason;
	/**
	 * Serialized from the "vo" extra; it may be null, in which case no reason is set.
	 */
	private AuthenticationQueryVo vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_templatefail);
		findView();
		initData();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("实名认证");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				finish();
			}
		});
		et_name = (EditText) findViewById(R.id.et_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		et_name.setEnabled(false);
		et_idcard.setEnabled(false);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_fail_reason = (TextView) findViewById(R.id.tv_fail_reason);
	}

	/**
	 * The click listener is attached here rather than in findView, after tv_next has been bound.
	 */
	private void initData() {
		vo = (AuthenticationQueryVo) getIntent().getSerializableExtra("vo");
		if (AppApplication.selectFamilyVo != null) {
			et_idcard.setText(CommonUtil.getCardStr(AppApplication.selectFamilyVo.certificate.certificateNo));
			et_name.setText(AppApplication.selectFamilyVo.personName);
		} else {
			et_idcard.setText(CommonUtil.getCardStr(AppApplication.userInfoVo.certificate.certificateNo));
			et_name.setText(AppApplication.userInfoVo.personName);
		}

		tv_next.setOnClickListener(this);
		// Without vo, the reason label keeps whatever text the layout gives it.
		if (vo != null) {
			tv_fail_reason.setText(vo.verifyDescType);
		}
	}

	@Override
	public void onClick(View v) {
		// The new intent starts AuthenticationActivity and carries no extras.
		if (v.getId() == R.id.tv_next) {
			Intent intent = new Intent(baseContext, AuthenticationActivity.class);
			startActivity(intent);
		}
	}
}

/*
 * Shows the quick-signing intro screen: two benefit lines in two colors and a sign button. The
 * button opens ChooseResidentActivity and closes this screen, but only once the login and profile
 * checks pass.
 */
package com.dallavan.hcn.pub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.util.WindowUtil;

public class FirstsignActivity extends BaseActivity {

	/**
	 * 快速签约
	 */
	TextView tvSign;
	TextView tv1,tv2;
	ImageView ivBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowUtil.setTitlecColor(this, 0);
		WindowUtil.setImmerse(this,false);
		setContentView(R.layout.activity_firstsign);
		findView();
		setClick();
	}


	private void setClick() {
		tvSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLogin and isCompleteInfo come from the base class, and either returning false
				// ends the click here, so the resident screen opens only for a logged-in user with
				// complete info.
				if(!isLogin(v)){
					return;
				}
				if(!isCompleteInfo()){
					return;
				}
				Intent intent=new Intent(FirstsignActivity.this, ChooseResidentActivity.class);
				startActivity(intent);
				// Finishing here drops this intro from the back stack, so pressing back on the
				// resident screen does not return to it.
				finish();
			}
		});


		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void findView() {
		tvSign= (TextView) findViewById(R.id.tv_sign);
		tv1=(TextView)findViewById(R.id.tv1);
		tv2=(TextView)findViewById(R.id.tv2);
		ivBack=(ImageView)findViewById(R.id.iv_back);
		// Html.fromHtml turns the nested font tags into colored spans, so the label and its body
		// text show in different colors within one TextView.
		tv1.setText(Html.fromHtml("<font color='#fb9925'>省时省力："+"<font color='#323232'>"+"家庭医生就在您的家门口，一般的疾病都能诊治，还提供慢病管理和随访服务，为您节省了大量时间精力。"));
		tv2.setText(Html.fromHtml("<font color='#fb9925'>省钱："+"<font color='#323232'>"+"家庭医生成为您的健康守门人，不仅单纯治疗您的疾病，还会主动帮助您和家庭成员养成良好的生活习惯，预防疾病发生。"));

	}
}

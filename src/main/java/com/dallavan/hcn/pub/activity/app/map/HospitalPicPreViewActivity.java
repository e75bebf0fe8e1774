/*
 * Shows the hospital navigation pictures in a swipeable ViewPager, using the path list, the
 * matching name list and the starting index from the intent that HospitalNavigationActivity
 * builds.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.sign.SignPicPreviewAdapter;

import java.util.ArrayList;

public class HospitalPicPreViewActivity extends BaseActivity {
	private ViewPager vp_viewpager;
	private SignPicPreviewAdapter signPicPreviewAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_picpreview);
		findView();
		// initID must run before initData, because initData sets the adapter on the pager that
		// initID finds.
		initID();
		initData();
	}
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("院内导航图预览");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
	}
	private void initID(){
		vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
	}
	private void initData() {
		Intent intent = getIntent();
		ArrayList<String> picPaths = intent.getStringArrayListExtra("picPath");
		ArrayList<String> picNames = intent.getStringArrayListExtra("picIn");
		// With no position extra, the pager opens on the first picture.
		int setCurrentItem = intent.getIntExtra("position", 0);
		signPicPreviewAdapter = new SignPicPreviewAdapter(this, picPaths,picNames);
		vp_viewpager.setAdapter(signPicPreviewAdapter);
		vp_viewpager.setCurrentItem(setCurrentItem);
	}

}

/*
 * Hosts the hospital appointment history in a pager, with a sliding flag under the tabs, a back
 * button whose target depends on the launch "type", and a search button. Only the hospital history
 * fragment is added to mFragments, so the pager's page count, which comes from that list, is one.
 * The service history fragment is still built with the same arguments, and the search, result and
 * refresh paths read it. onClick dispatches the back, search and second-tab taps, and
 * onActivityResult refreshes the service history when the service search returns RESULT_OK.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalroro.android.common.utils.StringUtils;
import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.MyDoctorActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.appoint.FragmentServiceHistory;
import com.dallavan.hcn.pub.fragment.appoint.NewFragmentHistoryAppointV2;
import com.dallavan.hcn.pub.fragment.appoint.appointhis.FragmentHosHistoryNew;
import com.nineoldandroids.view.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppointHistroyActivityV2 extends BaseActivity implements View.OnClickListener {

	private List<Fragment> mFragments = new ArrayList<Fragment>();

	FragmentHosHistoryNew fragmentHosHistory;
	FragmentServiceHistory fragmentServiceHistory;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	TextView tv_indicator1, tv_indicator2;
	View flag;

	int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_history2);
		type = getIntent().getIntExtra("type", 0);
		findView();
	}

	@Override
	public void findView() {
		mViewPager = (ViewPager) $(R.id.id_viewpager);
		// With a limit of 2, each page within two places of the current one keeps its view.
		mViewPager.setOffscreenPageLimit(2);

		flag = $(R.id.flag);

		$(R.id.iv_back, this);
		$(R.id.iv_search, this);
		tv_indicator2 = (TextView) $(R.id.tv_indicator2);
		tv_indicator2.setOnClickListener(this);
		Bundle bundle;
		bundle = new Bundle();
		fragmentServiceHistory = new FragmentServiceHistory();
		// The same Bundle instance becomes the arguments of both fragments, so they share one
		// "type" value taken from the intent.
		bundle.putInt("type", type);
		fragmentServiceHistory.setArguments(bundle);

		fragmentHosHistory = new FragmentHosHistoryNew();
		bundle.putInt("type", type);
		fragmentHosHistory.setArguments(bundle);

		// This is the only add to mFragments, so getCount returns 1 and page 0 is the hospital
		// history.
		mFragments.add(fragmentHosHistory);

		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);
	}

	// 提供的外提供的方法
	public void changeTab(int position) {
		// The second indicator is disabled while page 0 is selected and enabled on any other page.
		tv_indicator2.setEnabled(position != 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_search:
			// Page 0 opens the hospital search only after the first child fragment has completed
			// its first load. Every other page searches the service history and waits for its
			// result with request code 100.
			if (mViewPager.getCurrentItem() == 0) {
				if(fragmentHosHistory != null){
					List<Fragment> childFragments = fragmentHosHistory.getChildFragmentManager().getFragments();
					if (!StringUtils.isEmpty(childFragments)){
						Fragment fragment = childFragments.get(0);
						if (fragment instanceof NewFragmentHistoryAppointV2 && ((NewFragmentHistoryAppointV2) fragment).hasFirstLoad) {
							startActivity(new Intent(baseContext, SearchAppointHistoryActivity.class));
						}
					}
				}
			} else {
				if (fragmentServiceHistory.hasFirstLoad) {
					Intent intent = new Intent(baseContext,
							SearchServiceAppointHistoryActivity.class);
					intent.putExtra("list", (Serializable) fragmentServiceHistory
							.getAdapter().getList());
					startActivityForResult(intent, 100);
				}
			}
			break;
		case R.id.tv_indicator2:
			// Jumps without animation and colours the indicator directly; the resulting page
			// change then calls changeTab, which sets its enabled state.
			mViewPager.setCurrentItem(1, false);
			tv_indicator2.setTextColor(getResources().getColor(R.color.actionbar_bg));
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * 99 dp converted to pixels once for this listener; the flag moves by this amount per
		 * page.
		 */
		int dp100 = DensityUtil.dip2px(mContext, 99.0F);
		@Override
		public void onPageSelected(int arg0) {
			changeTab(arg0);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The flag slides continuously with the swipe; e.g. if the converted width is 198 px,
			// position 0 at offset 0.5 shifts it by 99 px.
			ViewHelper.setTranslationX(flag, dp100 * (position + positionOffset));
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * Same action string as AppointHistroyActivity.RELOAD_ACTION; this class registers no receiver
	 * for it.
	 */
	public static final String RELOAD_ACTION = "reloadData";

	@Override
	public void onBackPressed() {
		// Mode 2 returns to MyDoctorActivity through popToActivity. Mode 1 starts the main tab
		// screen and calls back(). Any other value uses the default back behaviour.
		if (type == 2) {
			popToActivity(mContext, MyDoctorActivity.class);
		} else if (type == 1) {
			startActivity(new Intent(baseContext, MainTabActivity.class));
			back();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request 100, sent when the service search was opened,
		// refreshes the service history; cancelled results leave it unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				fragmentServiceHistory.refresh();
			}

		}
	}
}

/*
 * Builds a patient records screen. A header shows the signed-in user's photo, name, sex and age,
 * above a three-page ViewPager of FragmentHealthRecord instances, one per record type. Tabs and
 * pages stay in sync both ways: tapping a tab jumps the pager to that index, and page selection
 * recolors the tabs. A flag view one third of the screen wide slides under the tabs as the pager
 * scrolls. mFragments is the list the adapter serves, and it is updated to the instances the
 * fragment manager actually attaches.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.healthRecords.FragmentHealthRecord;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的档案
 */
public class MyRecordsActivity extends BaseActivity {
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private TextView tv_indicator1;
	private TextView tv_indicator2;
	private TextView tv_indicator3;
	private View tv_flag;
	private int flagWidth;
	private List<TextView> tabViews;

	/**
	 * These match the integer "type" each page fragment receives, 0 to 2 in pager order.
	 */
	public static final int TYPE_CLINIC = 0, TYPE_HOSPITAL = 1, TYPE_EXAMINATION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecords);
		findView();
	}

	public FragmentHealthRecord getCurrentFragemnt() {
		// Casts the entry at the pager's current index, which relies on every entry being a
		// FragmentHealthRecord, as in the list built by findView.
		return (FragmentHealthRecord) mFragments.get(mViewPager.getCurrentItem());
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyRecordsActivity");
		MobclickAgent.onResume(baseContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyRecordsActivity");
		MobclickAgent.onPause(baseContext);
	}

	@Override
	public void findView() {
		// The header is filled before the action bar and pager, and is left as laid out when no
		// user is signed in.
		setPersonInfo();
		findActionBar();
		actionBar.setTitle("我的档案");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// A limit of 3 exceeds the two neighbours any of the three pages can have, so all pages
		// stay created while switching.
		mViewPager.setOffscreenPageLimit(3);
		tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
		tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
		tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
		tabViews = new ArrayList<TextView>();
		tabViews.add(tv_indicator1);
		tabViews.add(tv_indicator2);
		tabViews.add(tv_indicator3);
		tv_indicator1.setOnClickListener(new MyOnClickListener(0));
		tv_indicator2.setOnClickListener(new MyOnClickListener(1));
		tv_indicator3.setOnClickListener(new MyOnClickListener(2));
		tv_flag = findViewById(R.id.tv_flag);
		ViewGroup.LayoutParams flagParams = tv_flag.getLayoutParams();
		// The flag spans one tab; e.g. on a screen 1080 pixels wide, flagWidth is 360.
		flagWidth = AppApplication.getWidthPixels() / 3;
		flagParams.width = flagWidth;
		for (int i = 0; i < 3; i++) {
			FragmentHealthRecord recordFrg = new FragmentHealthRecord();
			Bundle bundle = new Bundle();
			// The page index doubles as the record type, so page 0 is clinic, page 1 in-hospital
			// and page 2 examination.
			bundle.putInt("type", i);
			recordFrg.setArguments(bundle);
			mFragments.add(recordFrg);
		}
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				// super.instantiateItem may return a fragment the manager already holds, such as
				// one restored after recreation; storing it keeps mFragments and
				// getCurrentFragemnt pointing at the attached instance rather than the one created
				// above.
				mFragments.set(position, fragment);
				return fragment;
			}

		};
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);

	}

	private void setPersonInfo() {
		ImageView iv_avatar= (ImageView) findViewById(R.id.iv_avatar);
		UserInfoVo info = AppApplication.userInfoVo;
		if(null == info){
			return;
		}
		BitmapUtil.showNetWorkImage(baseContext, iv_avatar,
				"http://health-portal.example/hcn-web/upload/" + info.photoFileId,
				R.drawable.avatar_none);
		TextView tv_name= (TextView) findViewById(R.id.tv_name);
		tv_name.setText(info.personName);
		TextView tv_sex= (TextView) findViewById(R.id.tv_sex);
		tv_sex.setText(info.getSexValue());
		// Age is shown only when DateUtil.getAge returns zero or more; otherwise the age view
		// keeps its layout text.
		int age= DateUtil.getAge(info.dob);
		if(age>=0){
			TextView tv_age= (TextView) findViewById(R.id.tv_age);
			tv_age.setText(age + "岁");
		}
	}

	public void changeTab(int idx) {
		for (int i = 0; i < tabViews.size(); i++) {
			// Only the selected index gets the highlight color; all other tabs are reset to black
			// text.
			if (idx == i) {
				tabViews.get(i).setTextColor(getResources().getColor(R.color.actionbar_bg));
			} else {
				tabViews.get(i).setTextColor(getResources().getColor(R.color.black_text));
			}
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// The flag's offset is flagWidth times the fractional page position. With flagWidth
			// 360, halfway from the second page to the third gives position 1 and offset 0.5, so
			// 360 × 1.5 = 540 pixels. On the last page the flag is pinned at 2 × flagWidth.
			if (position == 0) {
				ViewHelper.setTranslationX(tv_flag, flagWidth * positionOffset);
			}
			if (position == 1) {
				ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
			}
			if (position == 2) {
				ViewHelper.setTranslationX(tv_flag, flagWidth * position);
			}
		}

		@Override
		public void onPageSelected(int position) {
			changeTab(position);
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Jumps without animation; the page-change listener then recolors the tabs.
			mViewPager.setCurrentItem(index, false);
		}
	}

}

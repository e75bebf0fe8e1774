/*
 * Shows two fragment pages in a swipeable pager, with two tab labels above it and a sliding
 * underline beneath them. findView builds everything. It reads the fromFindDoctor extra, which
 * decides where the search action goes and is also passed to both fragments. It then wires the
 * pager and its scroller, the tab labels and the underline. Page scroll events move the underline,
 * page selection recolors the labels, and tapping a label jumps straight to its page.
 */
package com.dallavan.hcn.pub.activity.service.cyclopedia.disease;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HotSearchActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.CycloSearchItemActivity;
import com.dallavan.hcn.pub.fragment.cyclopedia.FragmentDiseaseByDept;
import com.dallavan.hcn.pub.fragment.cyclopedia.FragmentDiseaseByPeople;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CommonDiseaseActivity extends BaseActivity {

	ImageView iv_barcode;
	private ViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments = new ArrayList<>();
	private TextView tv_indicator1, tv_indicator2;
	private List<TextView> tabViews;
	private View tv_flag;
	/**
	 * Underline width in pixels, set to half the screen width; it is also how far the underline
	 * travels from the first tab to the second.
	 */
	private int flagWidth;
	/**
	 * Set from the "fromFindDoctor" intent extra, false when absent; it steers the search action
	 * and is copied into the fragments' arguments.
	 */
	public Boolean fromFindDoctor=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cyclopedia_common_disease);
		findView();
		setOnclick();
	}

	@Override
	public void findView() {
		findActionBar();
		// Read before the fragment Bundle is built further down, since the Bundle copies the value
		// at that moment.
		fromFindDoctor=getIntent().getBooleanExtra("fromFindDoctor",false);
		actionBar.setTitle("常见疾病");
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				onBackPressed();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		actionBar.addAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				// From the find-doctor flow, search opens HotSearchActivity with type 3; otherwise
				// it opens CycloSearchItemActivity with type 2, the same target as the search box
				// in CycloDiseaseActivity.
				if(fromFindDoctor){
					Intent mainIntent = new Intent(CommonDiseaseActivity.this, HotSearchActivity.class);
					mainIntent.putExtra("type",3);
					CommonDiseaseActivity.this.startActivity(mainIntent);
				}else {
					Intent mainIntent = new Intent(CommonDiseaseActivity.this,
							CycloSearchItemActivity.class);
					mainIntent.putExtra("type", 2);
					CommonDiseaseActivity.this.startActivity(mainIntent);
				}
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_top_search;
			}
		});

		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		// There are only two pages, so a limit of 2 keeps both fragments attached and switching
		// tabs does not rebuild either one.
		mViewPager.setOffscreenPageLimit(2);

		// Swaps ViewPager's private mScroller field for a ViewPagerScroller through reflection; if
		// the field cannot be found or set, the exception is printed and the pager keeps its
		// default scroller.
		try {
			Field mScroller;
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			ViewPagerScroller scroller = new ViewPagerScroller(baseContext);
			mScroller.set(mViewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
		tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);

		tabViews = new ArrayList<>();
		tabViews.add(tv_indicator1);
		tabViews.add(tv_indicator2);

		// The index given to each label must match its position in tabViews and the fragment
		// order, because changeTab and setCurrentItem both use that index.
		tv_indicator1.setOnClickListener(new MyOnClickListener(0));
		tv_indicator2.setOnClickListener(new MyOnClickListener(1));
		tv_flag = findViewById(R.id.tv_flag);
		ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
		// 2等分
		flagWidth = AppApplication.getWidthPixels() / 2;
		// The layout params are edited in place before the first layout, so the underline covers
		// exactly one tab; a 1080 px wide screen gives 540.
		params.width = flagWidth;

		FragmentDiseaseByDept tab01 = new FragmentDiseaseByDept();
		FragmentDiseaseByPeople tab02 = new FragmentDiseaseByPeople();
		// Both fragments share this one Bundle instance as their arguments, so each reads the same
		// flag.
		Bundle bundle = new Bundle();
		bundle.putBoolean("fromFindDoctor",fromFindDoctor);
		tab01.setArguments(bundle);
		tab02.setArguments(bundle);

		mFragments.add(tab01);
		mFragments.add(tab02);

		// Serves the prebuilt fragments by position from mFragments, so the page count is the list
		// size, two here.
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
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setCurrentItem(0);


		iv_barcode = (ImageView) findViewById(R.id.iv_barcode);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// On page 0 the underline follows the finger; at offset 0.5 with flagWidth 540 it
			// shifts 270 px. On page 1 it is pinned at the second tab.
			if (position == 0) {
				ViewHelper.setTranslationX(tv_flag, flagWidth * positionOffset);
			}
			if (position == 1) {
				ViewHelper.setTranslationX(tv_flag, flagWidth);
			}
		}

		@Override
		public void onPageSelected(int position) {
			changeTab(position);
		}

	}


	/**
	 * 改变tab状态
	 *
	 * @param position
	 */
	public void changeTab(int position) {
		// Highlights the label at the selected index in the primary dark color and resets every
		// other label to black text.
		for (int i = 0; i < tabViews.size(); i++) {
			if (position == i) {
				tabViews.get(i).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
			} else {
				tabViews.get(i).setTextColor(getResources().getColor(R.color.black_text));
			}
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Jumps without the smooth-scroll animation; the pager's page-selected callback still
			// runs changeTab to recolor the labels.
			mViewPager.setCurrentItem(index, false);
		}
	}

	private void setOnclick() {
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; each onResume call here is paired with the onPause
		// call below.
		MobclickAgent.onResume(baseContext);
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(baseContext);
	}


}

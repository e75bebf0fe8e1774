/*
 * Builds the first guide page. It inflates its layout and, once layout has run, places and starts
 * two LineViews using the screen width. On request it animates five guide items and two extra
 * views on a staggered schedule. The ids it reports let GuideActivity's page transformer shift the
 * five items at decreasing speeds while the page scrolls, and its visibility hooks do nothing.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.WidgetControllerUtil;
import com.dallavan.hcn.pub.view.LineView;

public class FirstGuideFragment extends BaseGuideFragment {
	/**
	 * Pixel sizes set in onViewCreated before the runnables are posted, so both runnables read
	 * final values.
	 */
	int margin;
	int itemWidth,secondItemWidth;

	private View mainView;
	private View guide1;
	private View guide2;
	private View guide3;
	private View guide4;
	private View guide5;
	private LineView lineView1;
	private LineView lineView2;
	private View bottomImg;
	private View guideb1,guideb2;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_guide_first, container,false);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		findView();

		// Worked example: on a 1080 px wide screen with a 75 px margin, itemWidth is (1080 - 150)
		// / 3 = 310 and secondItemWidth is (1080 - 450) / 2 = 315, using integer division.
		margin = DensityUtil.dip2px(getActivity(), 25);

		AppApplication app = (AppApplication) getActivity().getApplication();
		int width = AppApplication.getWidthPixels();
		itemWidth = (width - margin * 2)/3;

		AppApplication app2 = (AppApplication) getActivity().getApplication();
		int width2 = AppApplication.getWidthPixels();
		secondItemWidth = (width2 - margin * 6)/2;

		// Posting delays the work until after layout, so getLocationInWindow returns the real
		// position rather than zeros. With the example sizes, lineView1 sits at x = 75 + 155 =
		// 230.
		guide1.post(new Runnable() {
			@Override
			public void run() {
				final int[] location = new int[2];
				guide1.getLocationInWindow(location);
				lineView1.setActivity(FirstGuideFragment.this);
				lineView1.setY(2, 0, location[1]);
				WidgetControllerUtil.setLayoutX(lineView1, margin + itemWidth/2);
				lineView1.setDuration(1000);
				lineView1.start();
			}
		});
		// lineView2 gets guide2's window y plus its height plus 100 dp as one value, and guide2's
		// vertical middle as the other. With the example sizes its x is 75 * 3 + 315 / 2 = 382.
		guide2.post(new Runnable() {
			@Override
			public void run() {
				final int[] location = new int[2];
				guide2.getLocationInWindow(location);
				lineView2.setActivity(FirstGuideFragment.this);
				int itemHeight = WidgetControllerUtil.getHeight(guide2);
				lineView2.setY(1, location[1] + itemHeight + DensityUtil.dip2px(getActivity(), 100), location[1] + itemHeight/2);
				WidgetControllerUtil.setLayoutX(lineView2, margin*3 + secondItemWidth/2);
				lineView2.setDuration(1000);
				lineView2.start();
			}
		});
	}

	/**
	 * Must run after mainView is inflated, because every lookup goes through it; an id that is
	 * absent from the layout leaves its field null.
	 */
	void findView() {
		lineView1 = (LineView) mainView.findViewById(R.id.lineView1);
		lineView2 = (LineView) mainView.findViewById(R.id.lineView2);
		bottomImg = mainView.findViewById(R.id.bottomImg);

		guide1 = mainView.findViewById(R.id.guide_m1);
		guide2 = mainView.findViewById(R.id.guide_m2);
		guide3 = mainView.findViewById(R.id.guide_m3);
		guide4 = mainView.findViewById(R.id.guide_m4);
		guide5 = mainView.findViewById(R.id.guide_m5);

		guideb1 = mainView.findViewById(R.id.guide1_b1);
		guideb2 = mainView.findViewById(R.id.guide1_b2);
	}


	/**
	 * All five items share one animation resource. Each runs for 400 ms and starts 200 ms after
	 * the one before, at 0, 200, 400, 600 and 800 ms. guideb1 reuses the fifth animation object,
	 * so it moves with guide5. guideb2 starts at 850 ms, so the sequence ends at 1250 ms.
	 */
	public void doMindAnimation() {
		guide1.setVisibility(View.VISIBLE);
		guide2.setVisibility(View.VISIBLE);
		guide3.setVisibility(View.VISIBLE);
		guide4.setVisibility(View.VISIBLE);
		guide5.setVisibility(View.VISIBLE);

		Animation mGuideAnimation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
		mGuideAnimation1.setDuration(ANIMATION_DURATION);
		mGuideAnimation1.setStartOffset(0 * ANIMATION_OFFSET);
		guide1.startAnimation(mGuideAnimation1);

		Animation mGuideAnimation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
		mGuideAnimation2.setDuration(ANIMATION_DURATION);
		mGuideAnimation2.setStartOffset(1 * ANIMATION_OFFSET);
		guide2.startAnimation(mGuideAnimation2);


		Animation mGuideAnimation3 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
		mGuideAnimation3.setDuration(ANIMATION_DURATION);
		mGuideAnimation3.setStartOffset(2 * ANIMATION_OFFSET);
		guide3.startAnimation(mGuideAnimation3);

		Animation mGuideAnimation4 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
		mGuideAnimation4.setDuration(ANIMATION_DURATION);
		mGuideAnimation4.setStartOffset(3 * ANIMATION_OFFSET);
		guide4.startAnimation(mGuideAnimation4);

		Animation mGuideAnimation5 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
		mGuideAnimation5.setDuration(ANIMATION_DURATION);
		mGuideAnimation5.setStartOffset(4 * ANIMATION_OFFSET);
		guide5.startAnimation(mGuideAnimation5);

		guideb1.setVisibility(View.VISIBLE);
		guideb1.startAnimation(mGuideAnimation5);


		guideb2.setVisibility(View.VISIBLE);

		Animation mGuideAnimationb2 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
		mGuideAnimationb2.setDuration(ANIMATION_DURATION);
		mGuideAnimationb2.setStartOffset(4 * ANIMATION_OFFSET + 50);
		guideb2.startAnimation(mGuideAnimationb2);
	}

	public final long ANIMATION_DURATION = 400;
	public final long ANIMATION_OFFSET = 200;

	@Override
	public void onStart() {
		super.onStart();
	}

	private int[] mAnimationViewIds = {
			R.id.guide_m1,
			R.id.guide_m2,
			R.id.guide_m3,
			R.id.guide_m4,
			R.id.guide_m5,
	};

	/**
	 * Order matters: the page transformer gives the first id the largest shift and halves it for
	 * each later id. Each call returns a new array.
	 */
	@Override
	public int[] getChildViewIds() {
		return new int[]{
				R.id.guide_m1,
				R.id.guide_m2,
				R.id.guide_m3,
				R.id.guide_m4,
				R.id.guide_m5,
		};
	}

	@Override
	public void startHint() {
		
	}

	@Override
	public void endHint() {
		
	}

	/**
	 * Key under which GuideActivity stores this page's child ids; the transformer compares it with
	 * the id of the page view's first child.
	 */
	@Override
	public int getRootViewId() {
		return R.id.layout_guide_first;
	}
}

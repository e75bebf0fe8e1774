/*
 * Hosts two evaluation lists, appointments and services, under two tabs that share one container,
 * with a bar that slides beneath the selected tab. initUI creates both fragments once and then
 * simulates a click on the first tab, so startup goes through the same onClick path as a user tap.
 * currentTab records which tab is showing, so the title-bar search button opens the matching
 * search screen with that fragment's loaded list. A result with request code 256 and OK reloads
 * the appointment list.
 */
package com.dallavan.hcn.pub.activity.my.evaluate;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

import java.io.Serializable;

public class EvaluateActivity extends BaseActivity implements
        View.OnClickListener {
	TextView background;
	int width;
	AppointEvaluateFragment appointEvaluateFragment;
	ServiceEvaluateFragment serviceEvaluateFragment;

	/**
	 * Tab view ids in tab order; changeTab colours the selected one with the theme colour and the
	 * others black.
	 */
	int tabs[] = new int[]{R.id.tv_hos, R.id.tv_service};
	/**
	 * 0 means appointments and 1 means services; onClick reads it to choose which search screen to
	 * open.
	 */
	private int currentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		findView();
		initUI();
	}

	private void initUI() {
		addActionBar("评价记录").setRightImage(R.drawable.cyclopedia_search).setOnClickListener(this);
		instanceObject();
		// Must run after instanceObject, because onClick needs both fragments, the background view
		// and width to be set.
		$(R.id.tv_hos).performClick();
	}

	private void instanceObject() {
		$(R.id.tv_hos).setOnClickListener(this);
		$(R.id.tv_service).setOnClickListener(this);
		background = (TextView) $(R.id.background);

		appointEvaluateFragment = new AppointEvaluateFragment();
		appointEvaluateFragment.setTagKey("appoint");
		serviceEvaluateFragment = new ServiceEvaluateFragment();
		serviceEvaluateFragment.setTagKey("service");

		// Each tab takes half the screen. On a 1080-pixel-wide screen width is 540, and the bar
		// slides to x = 540 for the second tab and back to 0 for the first.
		width = getScreenWidth(mContext) / 2;
		background.setWidth(width);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_hos:
				currentTab = 0;
				startAnim(0);
				changeTab(R.id.tv_hos);
				addFragmentContainer(contentFragment, appointEvaluateFragment, R.id.container);
				break;
			case R.id.tv_service:
				currentTab = 1;
				startAnim(width);
				changeTab(R.id.tv_service);
				addFragmentContainer(contentFragment, serviceEvaluateFragment, R.id.container);
				break;
			case R.id.title_bar_right_img:
				if (currentTab == 0) {
					Intent intent = new Intent(baseContext, EvaluateAppointSearchActivity.class);
					// Sends the adapter's current items as the "list" extra. The search activity
					// reads that extra, and the cast requires the runtime list to be Serializable.
					intent.putExtra("list", (Serializable) appointEvaluateFragment.getAdapter().getList());
					startActivity(intent);
				} else if (currentTab == 1) {
					Intent intent = new Intent(baseContext, EvaluateServiceSearchActivity.class);
					intent.putExtra("list", (Serializable) serviceEvaluateFragment.getAdapter().getList());
					startActivity(intent);
				}
				break;
		}
	}

	private void changeTab(int tabId) {
		for (int tab : tabs) {
			if (tab == tabId) {
				((TextView) $(tab)).setTextColor(getResources().getColor(R.color.theme_color));
			} else {
				((TextView) $(tab)).setTextColor(getResources().getColor(R.color.black_text));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
			// 256 is the same request code that the search adapter's follow-up button uses when it
			// starts the evaluation screen.
			case 256:
				//评价刷新
				if (resultCode == Activity.RESULT_OK) {
					appointEvaluateFragment.refresh();
				}
				break;
			default:
				break;
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void startAnim(float x) {
		// Animates translationX relative to the bar's layout position, so 0 puts it back under the
		// first tab.
		ObjectAnimator animator = ObjectAnimator.ofFloat(background, "translationX", x);
		animator.setDuration(500);
		animator.start();
		animator.setInterpolator(new OvershootInterpolator());
	}

	@Override
	public void findView() {

	}

}

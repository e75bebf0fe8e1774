/*
 * Runs a real-name verification flow in one container, fl_1, by swapping fragments according to
 * step: -1 is the intro, 0 is data entry, 1 is photos and 2 is phone. Fragments report button
 * clicks through onFragmentItemClick. Forward clicks slide the indicator iv_pp between points at
 * 1/8, 3/8, 5/8 and 7/8 of the window width. Only when the slide ends does step change, and then
 * setView, changeText and changeStatue redraw the fragment and the progress header. The title-bar
 * back button runs the reverse slide through leftFinish.
 */
package com.selsalor.excalibur.view.ui.activity.certification;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.model.certification.LSeaBegProveVo;
import com.selsalor.excalibur.utils.LSeaWindowsUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaDataInfoFragment;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaEndFragment;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaFirstFragment;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaPhoneFragment;
import com.selsalor.excalibur.view.ui.fragment.certification.LSeaPictureFragment;
import com.umeng.analytics.MobclickAgent;

public class LSeaCertificationActivity extends LSeaActionBarActivity implements BasisFragment.FragmentItemOnClickListener {

	private LinearLayout ll_title_anim;// 标题头

	private ImageView iv_p1;
	private ImageView iv_p2;
	private ImageView iv_p3;
	/**
	 * Sliding indicator. It is made visible when a slide starts and set to GONE when the slide
	 * ends.
	 */
	private ImageView iv_pp;
	private View view_line_1_1;
	private View view_line_1_2;
	private View view_line_2_1;
	private View view_line_2_2;
	private TextView tv_data_1;
	private TextView tv_phone_3;
	private TextView tv_identity_2;

	private LSeaFirstFragment firstFragment = null;// 提示信息
	private LSeaDataInfoFragment dataInfoFragment = null;// 信息录入
	private LSeaPictureFragment pictureFragment = null;// 照片拍拍
	private LSeaPhoneFragment phoneFragment = null;// 手机短信
	private LSeaEndFragment endFragment = null;// 审核中

	// -1 代表第一屏 0 第二屏 1 第三屏...
	private int step = -1;

	// 动画距离
	private float fromx = 0;
	/**
	 * X offsets for iv_pp, computed at call time. A forward slide goes from fromx to tox and a
	 * backward slide from tox to fromx, so one pair of values describes a segment in both
	 * directions.
	 */
	private float tox = 0;

	// 征得证明voBean
	public LSeaBegProveVo begProveVo = null;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_lsea_certification);
		tv_title_center.setText("实名认证");

		begProveVo = new LSeaBegProveVo();
	}

	@Override
	protected void addListener() {
	}

	@Override
	protected void leftFinish() {

		fromx = 0;
		tox = 0;

		switch (step) {
		// The intro and data-entry screens have no earlier header point to slide back to, so back
		// closes the activity directly.
		case -1:
			finish();
			break;
		case 0:
			finish();
			break;
		case 1:

			// Example: with a 1080 px window and a 40 px indicator, fromx is 135-20 = 115 and tox
			// is 405-20 = 385. The dot slides from 385 back to 115, and step ends at 0, the
			// data-entry screen.
			fromx = LSeaWindowsUtils.getWindowsWidth(this) / 8 - iv_pp.getWidth() / 2;
			tox = LSeaWindowsUtils.getWindowsWidth(this) * 3 / 8 - iv_pp.getWidth() / 2;
			startAnimationBack();
			break;
		case 2:
			fromx = LSeaWindowsUtils.getWindowsWidth(this) * 3 / 8 - iv_pp.getWidth() / 2;
			tox = LSeaWindowsUtils.getWindowsWidth(this) * 5 / 8 - iv_pp.getWidth() / 2;
			startAnimationBack();
			break;
		case 3:
			// The early decrement makes onAnimationStart see step 2 and reset dot 3.
			// onAnimationEnd then decrements again, so step ends at 1 and the photo fragment is
			// shown.
			fromx = LSeaWindowsUtils.getWindowsWidth(this) * 3 / 8 - iv_pp.getWidth() / 2;
			tox = LSeaWindowsUtils.getWindowsWidth(this) * 7 / 8 - iv_pp.getWidth() / 2;
			step--;// 先减一，动画结束后再减一，回到第三屏
			startAnimationBack();
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first back event is handled here. A repeated event falls through to default
			// and goes to the superclass.
			if (event.getRepeatCount() == 0) {
				// On the photo step, back asks for confirmation. The positive button finishes the
				// activity and the negative one only closes the dialog. Returning true consumes
				// the key, so the activity stays open meanwhile.
				if (step == 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(baseContext);
					builder.setMessage("是否放弃已填写资料?")
							.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton("继续填写", null).setNeutralButton("", null);
					builder.show();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	protected void findViews() {
		ll_title_anim = (LinearLayout) findViewById(R.id.ll_title_anim);

		// 圆点
		iv_p1 = (ImageView) findViewById(R.id.iv_p1);
		iv_p2 = (ImageView) findViewById(R.id.iv_p2);
		iv_p3 = (ImageView) findViewById(R.id.iv_p3);
		iv_pp = (ImageView) findViewById(R.id.iv_pp);
		view_line_1_1 = findViewById(R.id.view_line_1_1);
		view_line_1_2 = findViewById(R.id.view_line_1_2);
		view_line_2_1 = findViewById(R.id.view_line_2_1);
		view_line_2_2 = findViewById(R.id.view_line_2_2);

		// 选项下文字
		tv_data_1 = (TextView) findViewById(R.id.tv_data_1);
		tv_identity_2 = (TextView) findViewById(R.id.tv_identity_2);
		tv_phone_3 = (TextView) findViewById(R.id.tv_phone_3);

	}

	@Override
	protected void logicData() {

		// All five fragments are created once here and reused on each later replace, so moving
		// back and forth puts the same instances into fl_1.
		firstFragment = new LSeaFirstFragment();
		dataInfoFragment = new LSeaDataInfoFragment();
		pictureFragment=new LSeaPictureFragment();
		phoneFragment=new LSeaPhoneFragment();
		endFragment = new LSeaEndFragment();

		// 标题头先隐藏，进入信息录入时再显示
		ll_title_anim.setVisibility(View.GONE);

		smartFragmentReplace(R.id.fl_1, firstFragment);

	}

	/**
	 * Fragment数据传递
	 */
	@Override
	public void onFragmentItemClick(String tag, View iv, Object object) {

		// 提示信息Fragment中tv_click
		if (iv.getId() == R.id.tv_click) {
			// Here step is set directly rather than through a slide, so the first label and dot
			// are coloured at once.
			step=0;
			ll_title_anim.setVisibility(View.VISIBLE);
			ll_title_anim.setPadding(0, 0, 0, 24);// 控制p点的位置
			smartFragmentReplace(R.id.fl_1, dataInfoFragment);
			changeText();
			changeStatue();
		}
		// tv_click_info：前进到拍摄照片
		else if (iv.getId() == R.id.tv_click_info) {
			ll_title_anim.setPadding(0, 0, 0, 39);
			// Slides from 1/8 to 3/8 of the width. At the start, dot 1 is marked while step is 0;
			// at the end, step becomes 1 and the photo fragment is shown.
			fromx = LSeaWindowsUtils.getWindowsWidth(this) / 8 - iv_pp.getWidth() / 2;
			tox = LSeaWindowsUtils.getWindowsWidth(this) * 3 / 8 - iv_pp.getWidth() / 2;
			startAnimation();
		}
		// tv_click_phone：前进到手机验证
		else if (iv.getId() == R.id.tv_click_phone) {
			ll_title_anim.setPadding(0, 0, 0, 47);
			// Slides from 3/8 to 5/8: step goes from 1 to 2 and the phone fragment is shown.
			fromx = LSeaWindowsUtils.getWindowsWidth(this) * 3 / 8 - iv_pp.getWidth() / 2;
			tox = LSeaWindowsUtils.getWindowsWidth(this) * 5 / 8 - iv_pp.getWidth() / 2;
			startAnimation();
		}
		// 点击马上提交Fragment中tv_click_verify
		else if (iv.getId() == R.id.tv_click_verify) 
		{
			tv_title_center.setText("审核中");
			// After submission step is -1 with the header hidden, so a later back through
			// leftFinish simply finishes.
			step = -1;
			ll_title_anim.setVisibility(View.GONE);
			smartFragmentReplace(R.id.fl_1, endFragment);
		}

	}

	/**
	 * 选择fragment
	 */
	private void setView() {

		// Only steps 0 to 2 map to a fragment. Any other value leaves the container unchanged, so
		// callers place the intro and end fragments themselves.
		switch (step) {
		case 0:
			smartFragmentReplace(R.id.fl_1, dataInfoFragment);
			break;
		case 1:
			smartFragmentReplace(R.id.fl_1, pictureFragment);
			break;
		case 2:
			smartFragmentReplace(R.id.fl_1, phoneFragment);
			break;

		default:
			break;
		}
	}

	/**
	 * 改变选项内容
	 */
	private void changeText() {
		// Labels up to and including the current step turn orange and the later ones stay grey.
		// For example, step 1 colours data and identity but not phone. Other values change
		// nothing.
		switch (step) {
		case 0:
			tv_data_1.setTextColor(Color.parseColor("#fb9925"));
			tv_identity_2.setTextColor(Color.parseColor("#888888"));
			tv_phone_3.setTextColor(Color.parseColor("#888888"));
			break;
		case 1:
			tv_data_1.setTextColor(Color.parseColor("#fb9925"));
			tv_identity_2.setTextColor(Color.parseColor("#fb9925"));
			tv_phone_3.setTextColor(Color.parseColor("#888888"));
			break;
		case 2:
			tv_data_1.setTextColor(Color.parseColor("#fb9925"));
			tv_identity_2.setTextColor(Color.parseColor("#fb9925"));
			tv_phone_3.setTextColor(Color.parseColor("#fb9925"));
			break;

		default:
			break;
		}
	}

	/**
	 * 改变状态
	 */
	private void changeStatue() {
		// Rebuilds the whole header from step. Dots up to step show the complete image, and both
		// line halves after dot n turn orange once step reaches n. This overrides the single-dot
		// change made in onAnimationStart.
		switch (step) {
		case 0:
			iv_p1.setImageResource(R.mipmap.lsea_complete);
			iv_p2.setImageResource(R.mipmap.lsea_pwd_q1);
			iv_p3.setImageResource(R.mipmap.lsea_pwd_q1);
			view_line_1_1.setBackgroundColor(Color.parseColor("#cccccc"));
			view_line_1_2.setBackgroundColor(Color.parseColor("#cccccc"));
			view_line_2_1.setBackgroundColor(Color.parseColor("#cccccc"));
			view_line_2_2.setBackgroundColor(Color.parseColor("#cccccc"));
			break;
		case 1:
			iv_p1.setImageResource(R.mipmap.lsea_complete);
			iv_p2.setImageResource(R.mipmap.lsea_complete);
			iv_p3.setImageResource(R.mipmap.lsea_pwd_q1);
			view_line_1_1.setBackgroundColor(Color.parseColor("#fb9925"));
			view_line_1_2.setBackgroundColor(Color.parseColor("#fb9925"));
			view_line_2_1.setBackgroundColor(Color.parseColor("#cccccc"));
			view_line_2_2.setBackgroundColor(Color.parseColor("#cccccc"));
			break;
		case 2:
			iv_p1.setImageResource(R.mipmap.lsea_complete);
			iv_p2.setImageResource(R.mipmap.lsea_complete);
			iv_p3.setImageResource(R.mipmap.lsea_complete);
			view_line_1_1.setBackgroundColor(Color.parseColor("#fb9925"));
			view_line_1_2.setBackgroundColor(Color.parseColor("#fb9925"));
			view_line_2_1.setBackgroundColor(Color.parseColor("#fb9925"));
			view_line_2_2.setBackgroundColor(Color.parseColor("#fb9925"));
			break;

		default:
			break;
		}
	}

	/**
	 * 动画（前进）
	 */
	private void startAnimation() {
		TranslateAnimation mAnimation = new TranslateAnimation(fromx, tox, 0f, 0f);
		// The slide runs for 600 ms along x only. Fill-after is not set, so the view returns to
		// its layout position, and it is set to GONE at the end.
		mAnimation.setDuration(600);
		iv_pp.startAnimation(mAnimation);

		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				iv_pp.setVisibility(View.VISIBLE);
				switch (step) {
				case 0:
					iv_p1.setImageResource(R.mipmap.lsea_complete);
					break;
				case 1:
					iv_p2.setImageResource(R.mipmap.lsea_complete);
					break;
				case 2:
					iv_p3.setImageResource(R.mipmap.lsea_complete);
					break;

				default:
					break;
				}

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Advancing step only here keeps the new fragment from appearing until the slide
				// has finished.
				step++;
				setView();
				iv_pp.setVisibility(View.GONE);
				changeText();
				changeStatue();

			}
		});
	}

	/**
	 * 动画（后退）
	 */
	private void startAnimationBack() {
		// From and to are swapped, so the pair that drove a forward slide drives it backwards.
		TranslateAnimation mAnimation = new TranslateAnimation(tox, fromx, 0f, 0f);
		mAnimation.setDuration(600);
		iv_pp.startAnimation(mAnimation);

		mAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

				iv_pp.setVisibility(View.VISIBLE);
				// Clears the dot of the step being left before step is lowered; for example, step
				// 1 clears dot 2.
				switch (step) {
				case 0:
					iv_p1.setImageResource(R.mipmap.lsea_pwd_q1);
					break;
				case 1:
					iv_p2.setImageResource(R.mipmap.lsea_pwd_q1);
					break;
				case 2:
					iv_p3.setImageResource(R.mipmap.lsea_pwd_q1);
					break;

				default:
					break;
				}

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				// Values 0 to 2 hide the indicator and redraw the earlier step.
				step--;
				switch (step) {
				case -1:
					iv_pp.setVisibility(View.GONE);
					finish();
					break;
				case 0:
					iv_pp.setVisibility(View.GONE);
					setView();
					changeText();
					changeStatue();
					break;
				case 1:
					iv_pp.setVisibility(View.GONE);
					setView();
					changeText();
					changeStatue();
					break;
				case 2:
					iv_pp.setVisibility(View.GONE);
					setView();
					changeText();
					changeStatue();
					break;

				default:
					break;
				}

			}
		});
	}

}

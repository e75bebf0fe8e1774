/*
 * Builds a title bar entirely in code, as a RelativeLayout with three regions. A back button sits
 * on the left, and a centered group holds the title, an optional arrow and a small progress
 * spinner. A right-hand row holds one image button, one text button and any appended action icons.
 * Every optional part starts hidden; the setters fill in content, attach an Action through bind
 * and make the part visible. Clicks always reach the Action's performAction with the clicked view.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * @see 公共标题栏：左侧返回，中间标题(可带箭头、可点击、可显示加载圈)，右侧动作按钮或文字按钮
 */
public class DallavanActionBar extends RelativeLayout {

	/**
	 * 标题栏上的一个动作：getDrawable为图标资源(0表示无图标)，点击时调用performAction
	 */
	public static abstract class Action {
		public abstract void performAction(View view);

		public int getDrawable() {
			return 0;
		}
	}

	/**
	 * Hidden until setBackAction is called.
	 */
	private final ImageView backView;
	private final LinearLayout titleLay;
	private final TextView titleView;
	/** 标题右侧的箭头(可点击标题时显示) */
	private final ImageView arrow;
	/**
	 * A 20 dp spinner, toggled by startTitleRefresh and endTitleRefresh.
	 */
	private final ProgressBar titleProgress;
	/**
	 * Right-hand row: refreshImageView and refreshTextView come first, and views from addAction
	 * follow in call order.
	 */
	private final LinearLayout actionsLay;
	private final TextView refreshTextView;
	private final ImageView refreshImageView;

	public DallavanActionBar(Context context) {
		this(context, null);
	}

	public DallavanActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = dp(10);

		backView = new ImageView(context);
		backView.setId(R.id.actionbar_back);
		backView.setPadding(pad, 0, pad, 0);
		backView.setVisibility(View.GONE);
		// Full-height parameters make every region span the bar vertically; the RelativeLayout
		// rules place them left, center and right.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(backView, lp);

		titleLay = new LinearLayout(context);
		titleLay.setOrientation(LinearLayout.HORIZONTAL);
		titleLay.setGravity(Gravity.CENTER);
		titleView = new TextView(context);
		titleView.setId(R.id.actionbar_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.BLACK);
		titleView.setSingleLine(true);
		titleLay.addView(titleView);
		arrow = new ImageView(context);
		arrow.setPadding(dp(4), 0, 0, 0);
		arrow.setImageResource(android.R.drawable.arrow_down_float);
		arrow.setVisibility(View.GONE);
		titleLay.addView(arrow);
		titleProgress = new ProgressBar(context);
		titleProgress.setVisibility(View.GONE);
		titleLay.addView(titleProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// The title group is centered in the whole bar regardless of the side widths.
		lp.addRule(CENTER_IN_PARENT);
		addView(titleLay, lp);

		actionsLay = new LinearLayout(context);
		actionsLay.setId(R.id.actionbar_actions);
		actionsLay.setOrientation(LinearLayout.HORIZONTAL);
		actionsLay.setGravity(Gravity.CENTER_VERTICAL);
		refreshImageView = new ImageView(context);
		refreshImageView.setId(R.id.refreshImageView);
		refreshImageView.setPadding(pad, 0, pad, 0);
		refreshImageView.setVisibility(View.GONE);
		actionsLay.addView(refreshImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		refreshTextView = new TextView(context);
		refreshTextView.setId(R.id.refreshTextView);
		refreshTextView.setGravity(Gravity.CENTER);
		refreshTextView.setPadding(pad, 0, pad, 0);
		refreshTextView.setTextColor(Color.BLACK);
		refreshTextView.setVisibility(View.GONE);
		actionsLay.addView(refreshTextView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(actionsLay, lp);
	}

	private int dp(int v) {
		// Same rounding as DensityUtil.dip2px: value times density plus 0.5, cast to int.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	/**
	 * 标题文字颜色（颜色值，非资源id）
	 */
	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	/**
	 * 标题可点击(带箭头)，如切换地区、报告类别
	 */
	public void setTitleClick(String title, View.OnClickListener listener) {
		titleView.setText(title);
		arrow.setVisibility(View.VISIBLE);
		// The listener goes on the whole title group, so taps on the title text and the arrow both
		// trigger it.
		titleLay.setOnClickListener(listener);
	}

	/**
	 * 标题右侧箭头图标，如展开时朝上、收起时朝下
	 */
	public void changTitleArrow(int drawable) {
		// The resource id replaces the default down-arrow drawable and also makes the arrow
		// visible if it was hidden.
		arrow.setImageResource(drawable);
		arrow.setVisibility(View.VISIBLE);
	}

	public void setBackGround(int color) {
		setBackgroundColor(color);
	}

	/**
	 * 左侧返回按钮
	 */
	public void setBackAction(final Action action) {
		// action must not be null, since its getDrawable is read next. A drawable of 0 keeps
		// whatever image the back view already has, which is none initially.
		bind(backView, action);
		if (action.getDrawable() != 0)
			backView.setImageResource(action.getDrawable());
		backView.setVisibility(View.VISIBLE);
	}

	/**
	 * 右侧追加一个图标按钮
	 */
	public void addAction(final Action action) {
		// Each call creates and appends a new view; no shown method removes views added this way.
		ImageView view = new ImageView(getContext());
		view.setPadding(dp(10), 0, dp(10), 0);
		if (action.getDrawable() != 0)
			view.setImageResource(action.getDrawable());
		bind(view, action);
		actionsLay.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 右侧文字按钮，再次调用时替换文字和动作
	 */
	public void setRefreshTextView(String text, final Action action) {
		refreshTextView.setText(text);
		// A view keeps a single click listener, so binding again replaces the previous action.
		bind(refreshTextView, action);
		refreshTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * 右侧图标按钮，再次调用时替换图标和动作
	 */
	public void setRefreshImageView(int drawable, final Action action) {
		refreshImageView.setImageResource(drawable);
		bind(refreshImageView, action);
		refreshImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示或隐藏右侧所有按钮
	 */
	public void actionShow(boolean show) {
		// Hides the whole right-hand row, including icons from addAction.
		actionsLay.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * 标题旁显示加载圈
	 */
	public void startTitleRefresh() {
		titleProgress.setVisibility(View.VISIBLE);
	}

	public void endTitleRefresh() {
		titleProgress.setVisibility(View.GONE);
	}

	/**
	 * The Action is called at click time, receiving the view that was clicked.
	 */
	private static void bind(View view, final Action action) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.performAction(v);
			}
		});
	}
}

/*
 * Adds a placeholder over a list for three states: loading, empty and error. It stacks one view
 * per state in a FrameLayout and makes that frame the list's empty view. show keeps at most one
 * state view visible and starts or clears the optional loading animation. The constructor attaches
 * the frame to the list's current parent, so the list should already be in a ViewGroup when this
 * object is created.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * @see 列表的缺省页：加载中、空数据、加载失败(点击重试)三种状态，作为列表的emptyView放在列表的父布局里
 */
public class EmptyLayout {

	private final Context context;
	private final AbsListView listView;
	private final FrameLayout container;
	private final LinearLayout loadingView;
	private final TextView errorView;
	/**
	 * Replaceable through setEmptyViewRes; starts as the plain message TextView.
	 */
	private View emptyView;
	/**
	 * The TextView that setEmptyMessage(String) writes to; null when the custom empty layout's
	 * root is not a TextView.
	 */
	private TextView emptyMessageView;
	private Animation loadingAnimation;

	public EmptyLayout(Context context, AbsListView listView) {
		this.context = context;
		this.listView = listView;
		container = new FrameLayout(context);

		loadingView = new LinearLayout(context);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.addView(new ProgressBar(context));
		container.addView(loadingView, match());

		emptyMessageView = new TextView(context);
		emptyMessageView.setId(R.id.textViewMessage);
		emptyMessageView.setGravity(Gravity.CENTER);
		emptyMessageView.setTextColor(Color.GRAY);
		emptyMessageView.setText("暂无数据");
		emptyView = emptyMessageView;
		container.addView(emptyView, match());

		errorView = new TextView(context);
		errorView.setGravity(Gravity.CENTER);
		errorView.setTextColor(Color.GRAY);
		errorView.setText("加载失败，点击重试");
		container.addView(errorView, match());

		// Starts with every state hidden, so nothing shows until one of the show methods is
		// called.
		show(null);
		// If the list has no ViewGroup parent yet, the frame is never attached and so never drawn.
		if (listView.getParent() instanceof ViewGroup) {
			((ViewGroup) listView.getParent()).addView(container, match());
		}
		// As the list's empty view, the frame is shown by the list only while its adapter is
		// empty.
		listView.setEmptyView(container);
	}

	private static FrameLayout.LayoutParams match() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void show(View which) {
		// Passing null hides all three states; any other view that is not one of them has the same
		// effect.
		loadingView.setVisibility(which == loadingView ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(which == emptyView ? View.VISIBLE : View.GONE);
		errorView.setVisibility(which == errorView ? View.VISIBLE : View.GONE);
		// The animation runs only for the loading state; every other state clears it so it does
		// not keep running while hidden.
		if (which == loadingView && loadingAnimation != null)
			loadingView.startAnimation(loadingAnimation);
		else
			loadingView.clearAnimation();
	}

	/**
	 * 自定义空数据布局
	 */
	public void setEmptyViewRes(int layoutId) {
		// The visibility is carried over so that replacing the layout during a shown state keeps
		// that state on screen.
		int visibility = emptyView.getVisibility();
		container.removeView(emptyView);
		emptyView = LayoutInflater.from(context).inflate(layoutId, container, false);
		emptyView.setVisibility(visibility);
		// The new view is appended last, so it draws above the loading and error views in the
		// frame.
		container.addView(emptyView);
		emptyMessageView = emptyView instanceof TextView ? (TextView) emptyView : null;
	}

	public void setEmptyMessage(String message) {
		if (emptyMessageView != null)
			emptyMessageView.setText(message);
	}

	/**
	 * 空数据布局中textViewId所指文字
	 */
	public void setEmptyMessage(String message, int textViewId) {
		// Looks only inside the current empty view. A match also becomes the target of later
		// setEmptyMessage(String) calls; a missing id or a non-TextView changes nothing.
		View v = emptyView.findViewById(textViewId);
		if (v instanceof TextView) {
			emptyMessageView = (TextView) v;
			emptyMessageView.setText(message);
		}
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		errorView.setOnClickListener(listener);
	}

	public void setLoadingAnimation(Animation animation) {
		loadingAnimation = animation;
	}

	public void showLoading() {
		// The frame itself is made visible first, so the chosen state shows even while the list
		// has hidden its empty view.
		container.setVisibility(View.VISIBLE);
		show(loadingView);
	}

	public void showEmpty() {
		container.setVisibility(View.VISIBLE);
		show(emptyView);
	}

	public void showError(String message) {
		errorView.setText(message);
		container.setVisibility(View.VISIBLE);
		show(errorView);
	}

	/**
	 * 隐藏所有缺省页
	 */
	public void showNoror() {
		// Only the state views are hidden; the frame's own visibility is left as it was.
		show(null);
	}
}

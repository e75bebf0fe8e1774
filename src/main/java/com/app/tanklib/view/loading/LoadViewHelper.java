/*
 * Swaps a content view in its parent for another view and back again, keeping the same child index
 * and layout parameters. Empty, error and loading states all reuse one centered TextView whose
 * text changes, while showLayout accepts any view. shownView records what currently stands in for
 * the content, and restore puts the content view back.
 */
package com.app.tanklib.view.loading;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @see 在内容视图的位置上换成空数据、出错提示或给定的视图，restore换回内容视图；提示可点击重试
 */
public class LoadViewHelper {

	private final View contentView;
	private final TextView tipView;
	/** 当前替换了内容视图的视图（null表示内容视图在显示） */
	private View shownView;
	private View.OnClickListener listener;

	public LoadViewHelper(View contentView) {
		this.contentView = contentView;
		// Created once and reused, so repeated state changes only update its text.
		tipView = new TextView(contentView.getContext());
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextColor(Color.GRAY);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setOnClickListener may be called before
				// or after a state is shown.
				if (listener != null)
					listener.onClick(v);
			}
		});
	}

	/**
	 * 提示页的点击(重试)
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public void showEmpty() {
		showTip("暂无数据");
	}

	public void showError(String message) {
		showTip(message == null || message.length() == 0 ? "加载失败，点击重试" : message);
	}

	public void showLoading() {
		showTip("加载中...");
	}

	/**
	 * 在内容视图的位置显示给定的视图（如自定义的空页面）
	 */
	public void showLayout(View view) {
		if (view == null) {
			return;
		}
		// Works from whichever view is currently in place; if the content view is not yet
		// attached, nothing happens.
		ViewGroup parent = (ViewGroup) (shownView != null ? shownView : contentView).getParent();
		if (parent == null) {
			return;
		}
		View old = shownView != null ? shownView : contentView;
		// Showing the view already in place is a no-op, which lets showTip change the tip text
		// without swapping views again.
		if (old == view) {
			return;
		}
		int index = parent.indexOfChild(old);
		// The content view's parameters are reused so the replacement takes the same size and
		// position.
		ViewGroup.LayoutParams params = contentView.getLayoutParams();
		parent.removeView(old);
		// A view that still has a parent cannot be added elsewhere, so it is detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		parent.addView(view, index, params);
		shownView = view;
	}

	/**
	 * 换回内容视图
	 */
	public void restore() {
		if (shownView == null) {
			return;
		}
		ViewGroup parent = (ViewGroup) shownView.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(shownView);
			parent.removeView(shownView);
			parent.addView(contentView, index, contentView.getLayoutParams());
		}
		shownView = null;
	}

	private void showTip(String text) {
		tipView.setText(text);
		showLayout(tipView);
	}
}

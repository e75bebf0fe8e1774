package com.app.tanklib.view.loading;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @see 在内容视图的位置上换成空数据或出错提示，restore换回内容视图；提示可点击重试
 */
public class LoadViewHelper {

	private final View contentView;
	private final TextView tipView;
	private View.OnClickListener listener;

	public LoadViewHelper(View contentView) {
		this.contentView = contentView;
		tipView = new TextView(contentView.getContext());
		tipView.setGravity(Gravity.CENTER);
		tipView.setTextColor(Color.GRAY);
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	/**
	 * 换回内容视图
	 */
	public void restore() {
		ViewGroup parent = (ViewGroup) tipView.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(tipView);
			parent.removeView(tipView);
			parent.addView(contentView, index, tipView.getLayoutParams());
		}
	}

	private void showTip(String text) {
		tipView.setText(text);
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(contentView);
			parent.removeView(contentView);
			parent.addView(tipView, index, contentView.getLayoutParams());
		}
	}
}

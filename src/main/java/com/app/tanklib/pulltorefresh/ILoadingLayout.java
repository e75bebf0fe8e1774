package com.app.tanklib.pulltorefresh;

/**
 * @see 下拉头部的文字设置
 */
public interface ILoadingLayout {

	/**
	 * 头部第二行显示的文字，如上次刷新时间
	 */
	void setLastUpdatedLabel(CharSequence label);
}

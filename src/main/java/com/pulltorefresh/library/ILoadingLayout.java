package com.pulltorefresh.library;

import android.graphics.drawable.Drawable;

/**
 * The texts and the icon that a pull-to-refresh header or footer shows in its three states.
 */
public interface ILoadingLayout {

	/**
	 * The pull label shows before the threshold, the release label past it, and the refreshing
	 * label during a refresh.
	 */
	void setPullLabel(CharSequence pullLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setLoadingDrawable(Drawable drawable);
}

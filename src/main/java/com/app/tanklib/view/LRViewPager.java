/*
 * A ViewPager that reports to one optional callback. While the user drags it reports the scroll
 * direction and offset, and when a page is selected it reports the new page index. Direction comes
 * from comparing each scroll offset with the one before.
 */
package com.app.tanklib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * @see 报告左右滑动方向和当前页的ViewPager
 */
public class LRViewPager extends ViewPager {

	public interface ChangeViewCallback {
		/**
		 * 滑动中：isToLeft为向左滑(看下一页)
		 */
		void changeView(boolean isScroll, boolean isToLeft, int currentPageIndex, float positionOffset);

		void getCurrentPageIndex(int position);
	}

	private ChangeViewCallback callback;
	/**
	 * positionOffset from the previous onPageScrolled call, used to tell the direction.
	 */
	private float lastOffset;

	public LRViewPager(Context context) {
		this(context, null);
	}

	public LRViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// A zero offset means the pager sits exactly on a page and is not reported. A
				// growing offset counts as moving left, e.g. 0.20 then 0.35 gives true.
				if (callback != null && positionOffset > 0)
					callback.changeView(true, positionOffset > lastOffset, position, positionOffset);
				// Updated on every call, including zero offsets, so each new drag is compared from
				// where the last one settled.
				lastOffset = positionOffset;
			}

			@Override
			public void onPageSelected(int position) {
				if (callback != null)
					callback.getCurrentPageIndex(position);
			}
		});
	}

	public void setChangeViewCallback(ChangeViewCallback callback) {
		this.callback = callback;
	}
}

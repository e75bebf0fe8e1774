/*
 * Lets one row at a time slide sideways by scrolling its content left, up to the width of the
 * row's last child. onInterceptTouchEvent remembers the touched row and claims drags that are
 * mostly horizontal. onTouchEvent follows the finger and, on lift, snaps the row open or shut,
 * keeping an open row in mOpenRow.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows slide left to show the actions laid out past the row's right edge (the
 * row's last child). hiddenAll closes any open row.
 */
public class SwipeListView extends ListView {

	private final int mTouchSlop;
	private float mDownX, mDownY;
	private View mTouchedRow;
	private View mOpenRow;
	private boolean mSwiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Closes the open row, if any. */
	public void hiddenAll() {
		if (mOpenRow != null) {
			mOpenRow.scrollTo(0, 0);
			mOpenRow = null;
		}
	}

	/**
	 * Rows that are not ViewGroups with two or more children get 0, so they never slide.
	 */
	private int menuWidth(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			ViewGroup group = (ViewGroup) row;
			return group.getChildAt(group.getChildCount() - 1).getWidth();
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mTouchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			// Touching any other row, or empty space, first closes the open one.
			if (mOpenRow != null && mOpenRow != mTouchedRow) {
				hiddenAll();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchedRow != null) {
			float dx = ev.getX() - mDownX;
			// Only a drag beyond the slop that is more horizontal than vertical is taken from the
			// list.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSwiping = true;
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping || mTouchedRow == null) {
			return super.onTouchEvent(ev);
		}
		int max = menuWidth(mTouchedRow);
		// Example: with a 160px menu, a drag from x 400 to 300 scrolls 100px, and lifting opens
		// the row fully since 100 > 80; a rightward drag clamps to 0.
		int scroll = (int) Math.max(0, Math.min(max, mDownX - ev.getX()));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mTouchedRow.scrollTo(scroll, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			if (scroll > max / 2) {
				mTouchedRow.scrollTo(max, 0);
				mOpenRow = mTouchedRow;
			} else {
				mTouchedRow.scrollTo(0, 0);
			}
			break;
		default:
			break;
		}
		return true;
	}
}

/*
 * Adds pull-to-refresh and load-more to a ListView using a text header and a text footer. Touch
 * handling grows the header by half the finger movement while the list is at its top. On release
 * it either starts a refresh at a fixed height or collapses the header. Load-more starts from a
 * footer tap or from scrolling to the end, guarded against overlap with refresh. The stop methods
 * return each part to its resting state, and any outside scroll listener is wrapped so this class
 * still gets scroll events.
 */
package com.app.tanklib.waterdroplistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * @see 下拉刷新、上拉加载更多的ListView：在顶部下拉超过头部高度松手回调onRefresh；开启加载更多时，滚到底部或点底部栏回调onLoadMore。
 *      数据回来后调用stopRefresh/stopLoadMore回到静止状态
 */
public class WaterDropListView extends ListView implements AbsListView.OnScrollListener {

	public interface IWaterDropListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Finger movement is divided by this, so the header grows half as fast as the drag.
	 */
	private static final float FRICTION = 2.0f;

	private final TextView headerView;
	private final TextView footerView;
	/**
	 * 60 dp, truncated to pixels; the header height needed to trigger a refresh on release, and
	 * the footer's fixed height.
	 */
	private final int refreshHeight;
	/** 底部栏已加入(setAdapter时加入一次)；在setAdapter之前置为true则不加底部栏 */
	public boolean mIsFooterReady = false;
	private IWaterDropListViewListener listener;
	private OnScrollListener userScrollListener;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loadingMore;
	private float lastY = -1;
	private int headerHeight;

	public WaterDropListView(Context context) {
		this(context, null);
	}

	public WaterDropListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = tip(context);
		// Called before the header is added, when it has no layout params yet, so only setHeight
		// applies at this point.
		setHeaderHeight(0);
		addHeaderView(headerView, null, false);
		footerView = tip(context);
		footerView.setHeight(refreshHeight);
		footerView.setVisibility(View.GONE);
		footerView.setText("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The super call is needed because this class overrides setOnScrollListener to store the
		// caller's listener instead.
		super.setOnScrollListener(this);
	}

	private static TextView tip(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	public void setWaterDropListViewListener(IWaterDropListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 开启或关闭上拉加载更多(底部栏)
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added only at the first setAdapter; later calls keep the existing one.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 刷新结束，头部收起
	 */
	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	/**
	 * 加载更多结束，底部栏恢复
	 */
	public void stopLoadMore() {
		loadingMore = false;
		footerView.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		// Negative heights become 0. The text shows refreshing while a refresh runs, otherwise
		// release or pull depending on whether the height has reached refreshHeight.
		headerHeight = Math.max(height, 0);
		headerView.setHeight(headerHeight);
		if (refreshing)
			headerView.setText("正在刷新...");
		else
			headerView.setText(headerHeight >= refreshHeight ? "松开刷新" : "下拉刷新");
		// Once the header is attached, its layout params height also has to change for the list to
		// resize it.
		if (headerView.getLayoutParams() != null) {
			headerView.getLayoutParams().height = headerHeight;
			headerView.requestLayout();
		}
	}

	private void startLoadMore() {
		// Ignored while loading or refreshing, or when load-more is off, so each load needs a
		// stopLoadMore before the next.
		if (loadingMore || refreshing || !pullLoadEnable)
			return;
		loadingMore = true;
		footerView.setText("正在加载...");
		if (listener != null)
			listener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Recovers when the down event was not seen, treating the first move as the start
			// point.
			if (lastY < 0)
				lastY = ev.getRawY();
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Pulls only when not refreshing and the header position is first visible, and only
			// while the header is open or the finger moves down. For example dy = 30 grows the
			// header by 15.
			if (!refreshing && getFirstVisiblePosition() == 0 && (headerHeight > 0 || dy > 0)) {
				setHeaderHeight(headerHeight + Math.round(dy / FRICTION));
				// Consuming the move keeps the list from scrolling while the header is resized.
				return true;
			}
			break;
		// Any other action, including up and cancel, ends the drag. At density 1, a header pulled
		// to 65 px reaches the 60 px threshold: it stays at 60 and onRefresh is called. A header
		// at 40 px collapses instead.
		default:
			lastY = -1;
			if (!refreshing && headerHeight > 0) {
				if (headerHeight >= refreshHeight) {
					refreshing = true;
					setHeaderHeight(refreshHeight);
					if (listener != null)
						listener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is stored and forwarded from the callbacks below, rather than
		// replacing this list's own listener.
		userScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the last position visible, load-more starts. getCount includes
		// the header and the footer.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1)
			startLoadMore();
		if (userScrollListener != null)
			userScrollListener.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (userScrollListener != null)
			userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}

/*
 * Stacks a header tip, the subclass-built refreshable view and a footer tip, and turns a vertical
 * drag at the top or bottom edge into a refresh. onInterceptTouchEvent claims the gesture through
 * checkDrag once the finger passes the touch slop in a direction the mode allows and the subclass
 * reports that edge as reached. onTouchEvent then grows the matching tip to half the drag distance
 * and switches state between PULL_TO_REFRESH and RELEASE_TO_REFRESH. Releasing past the loading
 * height enters REFRESHING, holds the tip open and calls the listener; touches are ignored until
 * onRefreshComplete collapses both tips.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @see 下拉刷新/上拉加载的容器：头部提示 + 可刷新视图 + 底部提示。在顶部下拉(或在底部上拉)超过头部高度后松手即进入刷新并回调监听，
 *      调用onRefreshComplete后回到静止状态
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 不能拉动 */
		DISABLED,
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 只能上拉加载 */
		PULL_FROM_END,
		/** 两者都可 */
		BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Gets a separate callback per direction; it is only called when no OnRefreshListener is set,
	 * because each setter clears the other kind.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * The drag distance is divided by this, so the tip grows at half the finger's travel: a 240px
	 * pull gives a 120px tip.
	 */
	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	/**
	 * Pixel height a pull must reach to arm a refresh, and the height the tip keeps while
	 * refreshing; 60dp is 180px at density 3.
	 */
	private final int loadingHeight;
	private final int touchSlop;
	private Mode mode = Mode.PULL_FROM_START;
	private State state = State.RESET;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	/**
	 * Appended as a second line under the header text, only on pulls from the start; null adds
	 * nothing.
	 */
	private CharSequence lastUpdatedLabel;
	private boolean beingDragged;
	/**
	 * Set by checkDrag; it picks which tip setState changes and which OnRefreshListener2 method
	 * fires, so it must not change between release and the refresh callback.
	 */
	private boolean pullingFromStart;
	private float initialY, lastY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		loadingHeight = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = tip(context);
		footerView = tip(context);
		// Called before the subclass constructor body runs, so an implementation cannot rely on
		// the subclass's own fields being set yet.
		refreshableView = createRefreshableView(context, attrs);
		// Both tips start at zero height and only the middle view has weight 1, so it fills
		// whatever height the tips leave.
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private static TextView tip(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图已在顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图已在底部 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * 头部提示文字的设置入口，如"最后更新：..."
	 */
	public ILoadingLayout getLoadingLayoutProxy() {
		// Each call returns a new proxy, but every proxy writes the same field, which the next
		// setState reads.
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				lastUpdatedLabel = label;
			}
		};
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Setting one listener kind clears the other, so callRefreshListener fires at most one of
	 * them.
	 */
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	/**
	 * 刷新结束，头部和底部收起
	 */
	public void onRefreshComplete() {
		setState(State.RESET, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While refreshing, nothing is intercepted, so the child keeps its own scrolling until
		// onRefreshComplete.
		if (mode == Mode.DISABLED || state == State.REFRESHING)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			beingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is only set on DOWN here, so the slop is measured from the touch-down point;
			// once beingDragged is true, returning it steals the rest of the gesture for
			// onTouchEvent.
			checkDrag(event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			beingDragged = false;
			break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode == Mode.DISABLED || state == State.REFRESHING)
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = lastY = event.getY();
			beingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!beingDragged)
				checkDrag(event.getY());
			if (beingDragged) {
				lastY = event.getY();
				// Only movement in the chosen direction counts, and moving back past the start
				// clamps to 0; e.g. 420px down from the start at density 3 gives 210, at least
				// 180, so RELEASE_TO_REFRESH.
				int distance = Math.round(Math.max(0f, pullingFromStart ? lastY - initialY : initialY - lastY) / FRICTION);
				setState(distance >= loadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, distance);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (beingDragged) {
				beingDragged = false;
				// The state is the one set by the last MOVE, so releasing below loadingHeight
				// collapses the tips without a refresh.
				if (state == State.RELEASE_TO_REFRESH) {
					setState(State.REFRESHING, loadingHeight);
					callRefreshListener();
				} else {
					setState(State.RESET, 0);
				}
				return true;
			}
			break;
		}
		return false;
	}

	private void checkDrag(float y) {
		float dy = y - lastY;
		// A drag needs movement beyond the slop, a mode that allows that direction and the
		// subclass's edge check; movement within the slop leaves beingDragged false.
		if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
			beingDragged = true;
			pullingFromStart = true;
		} else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			beingDragged = true;
			pullingFromStart = false;
		}
	}

	private void setState(State newState, int height) {
		state = newState;
		// For RESET this tip is not used; the default branch collapses both tips.
		TextView tip = pullingFromStart ? headerView : footerView;
		switch (newState) {
		case PULL_TO_REFRESH:
			tip.setText(pullingFromStart ? "下拉刷新" : "上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			tip.setText("松开刷新");
			break;
		case REFRESHING:
			tip.setText("正在加载...");
			break;
		default:
			setTipHeight(headerView, 0);
			setTipHeight(footerView, 0);
			return;
		}
		if (lastUpdatedLabel != null && pullingFromStart)
			tip.append("\n" + lastUpdatedLabel);
		setTipHeight(tip, height);
	}

	/**
	 * The height goes through the layout params so the LinearLayout lays out again and the
	 * weighted middle view shrinks to make room.
	 */
	private static void setTipHeight(View tip, int height) {
		LayoutParams lp = (LayoutParams) tip.getLayoutParams();
		lp.height = height;
		tip.setLayoutParams(lp);
	}

	private void callRefreshListener() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (pullingFromStart)
				onRefreshListener2.onPullDownToRefresh(this);
			else
				onRefreshListener2.onPullUpToRefresh(this);
		}
	}
}

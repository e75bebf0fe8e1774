/*
 * Stacks a header label, a content view supplied by the subclass inside a frame, and a footer
 * label in a vertical LinearLayout, and turns vertical drags on the content into refreshes.
 * onInterceptTouchEvent watches each gesture from its down point. It takes the gesture over once
 * the drag passes the touch slop in a direction the mode allows and the subclass reports the
 * content is at that edge. onTouchEvent then shows the pull or release text and starts a refresh
 * when the finger lifts beyond four slops. The refreshing flag blocks new gestures and
 * setRefreshing until onRefreshComplete clears it and hides both labels.
 */
package com.selverio.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可下拉刷新/上拉加载的容器：上方提示区、可刷新的 view、下方提示区。
 * 拉过阈值松手，或调用 setRefreshing，按当前方向回调 OnRefreshListener2；onRefreshComplete 收起。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 可刷新的方向
     */
    public enum Mode {
        /**
         * DISABLED blocks both gestures and setRefreshing, while BOTH permits either direction.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * 下拉刷新(开始)与上拉加载(结束)的回调
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final FrameLayout refreshableWrapper;
    private final LoadingLabel header;
    private final LoadingLabel footer;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean showIndicator = true;
    private OnRefreshListener2<T> listener;
    /**
     * Y position of the latest down event; both touch handlers measure drag distance from it.
     */
    private float downY;
    /**
     * Set once interception decides the gesture is a pull. onTouchEvent handles the gesture itself
     * only while this is true.
     */
    private boolean dragging;
    /**
     * The platform's minimum distance, in pixels, before movement counts as a drag.
     */
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical orientation makes the header, content and footer stack from top to bottom.
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both labels start hidden, and the proxy from getLoadingLayoutProxy can replace these
        // default texts.
        header = new LoadingLabel(context, "下拉刷新", "松开刷新", "正在刷新...");
        footer = new LoadingLabel(context, "上拉加载更多", "松开加载更多", "正在加载...");
        // The abstract factory is called from this constructor, so it runs before the subclass's
        // own field initialisers and constructor body.
        refreshableView = createRefreshableView(context, attrs);
        refreshableWrapper = new FrameLayout(context);
        refreshableWrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(header.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 lets the content fill whatever space the two wrap-content
        // labels leave.
        addView(refreshableWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer.view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The view at the top of its content, so a pull from start may begin. */
    protected abstract boolean isReadyForPullStart();

    /** The view at the end of its content, so a pull from end may begin. */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableWrapper;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public boolean isShowIndicator() {
        return showIndicator;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The labels of the start (header) and/or end (footer) areas.
     */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // The proxy writes straight into the label fields. New texts therefore apply the next time
        // a label is shown, not to text already on screen, whereas setLoadingDrawable changes the
        // view at once.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) header.pull = label;
                if (includeEnd) footer.pull = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) header.release = label;
                if (includeEnd) footer.release = label;
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) header.refreshing = label;
                if (includeEnd) footer.refreshing = label;
            }

            @Override
            public void setLoadingDrawable(Drawable drawable) {
                if (includeStart) header.setDrawable(drawable);
                if (includeEnd) footer.setDrawable(drawable);
            }
        };
    }

    /**
     * Starts a refresh as if pulled: from the end when the mode is PULL_FROM_END, else from start.
     */
    public void setRefreshing(boolean doScroll) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        // Only PULL_FROM_END refreshes from the end. BOTH and PULL_FROM_START show the header and
        // call onPullDownToRefresh.
        startRefresh(mode != Mode.PULL_FROM_END);
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    private void startRefresh(boolean fromStart) {
        // The flag is set before the listener runs. A listener that calls setRefreshing again does
        // nothing, and one that calls onRefreshComplete at once ends the refresh.
        refreshing = true;
        LoadingLabel label = fromStart ? header : footer;
        label.show(label.refreshing);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        // Both labels are hidden because the refresh may have come from either end.
        header.hide();
        footer.hide();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled nothing is intercepted, so the content view receives every
        // touch.
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture resets the drag flag and records its starting point.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // A positive dy is a downward drag. It counts as a pull from the start only when
                // it passes the slop, the mode allows it and the content is at its top. An upward
                // pull from the end needs the mirror conditions.
                if ((dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart())
                        || (-dy > touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the content view, which then
        // receives a cancel event from the framework.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without an intercepted drag, this layout handles touches as a plain LinearLayout would.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - downY;
        // Direction is taken from the current offset, so dragging back across the starting point
        // switches from the header to the footer.
        boolean fromStart = dy > 0;
        LoadingLabel label = fromStart ? header : footer;
        // Four slops is the release threshold. With a slop of 16 px, a drag of 70 px counts as
        // released, while 50 px only counts as pulling.
        boolean released = Math.abs(dy) > touchSlop * 4;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Move events only swap the text between the pull and release prompts.
                label.show(released ? label.release : label.pull);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // Lifting beyond the threshold starts a refresh in the current direction;
                // otherwise the label is put away.
                if (released) {
                    startRefresh(fromStart);
                } else {
                    label.hide();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancelled gesture never starts a refresh.
                label.hide();
                return true;
            default:
                return true;
        }
    }

    /**
     * One label area (header or footer).
     */
    private static final class LoadingLabel {
        /**
         * A centred, padded TextView that starts GONE, together with the three texts the label
         * shows at each stage.
         */
        final TextView view;
        CharSequence pull;
        CharSequence release;
        CharSequence refreshing;

        LoadingLabel(Context context, CharSequence pull, CharSequence release, CharSequence refreshing) {
            this.pull = pull;
            this.release = release;
            this.refreshing = refreshing;
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // 12 dp converted to pixels using the screen density, for example 36 px at density 3.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setVisibility(GONE);
        }

        void show(CharSequence text) {
            view.setText(text);
            view.setVisibility(VISIBLE);
        }

        void hide() {
            view.setVisibility(GONE);
        }

        void setDrawable(Drawable drawable) {
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so the drawable is first
                // sized to its intrinsic size. Passing null removes the icon.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }
}

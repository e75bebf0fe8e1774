package com.dallavan.hcn.pub.view.pagerlayoutmanager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页网格布局：每页 rows 行 columns 列，按页横向（HORIZONTAL）或纵向（VERTICAL）排列；
 * 配合 PagerGridSnapHelper 按页停靠，nextPage/prePage 平滑翻页，PageListener 报告页数和当前页。
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    public interface PageListener {
        /** The number of pages changed. */
        void onPageSizeChanged(int pageSize);

        /** The page shown changed (0-based). */
        void onPageSelect(int pageIndex);
    }

    private final int mOrientation;
    private final int mRows;
    private final int mColumns;
    private final int mOnePageSize;
    private int mOffsetX;
    private int mOffsetY;
    private int mItemWidth;
    private int mItemHeight;
    private RecyclerView mRecyclerView;
    private PageListener mPageListener;
    private int mLastPageCount = -1;
    private int mLastPageIndex = -1;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        mOrientation = orientation;
        mRows = Math.max(1, rows);
        mColumns = Math.max(1, columns);
        mOnePageSize = mRows * mColumns;
    }

    public void setPageListener(PageListener pageListener) {
        mPageListener = pageListener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getTotalPageCount() {
        int count = getItemCount();
        return count <= 0 ? 0 : (count + mOnePageSize - 1) / mOnePageSize;
    }

    private int maxOffsetX() {
        return mOrientation == HORIZONTAL ? Math.max(0, (getTotalPageCount() - 1) * pageWidth()) : 0;
    }

    private int maxOffsetY() {
        return mOrientation == VERTICAL ? Math.max(0, (getTotalPageCount() - 1) * pageHeight()) : 0;
    }

    private int getPageIndexByOffset() {
        if (mOrientation == HORIZONTAL) {
            int w = pageWidth();
            return w <= 0 ? 0 : (mOffsetX + w / 2) / w;
        }
        int h = pageHeight();
        return h <= 0 ? 0 : (mOffsetY + h / 2) / h;
    }

    private Rect itemRect(int position) {
        int page = position / mOnePageSize;
        int index = position % mOnePageSize;
        int row = index / mColumns;
        int column = index % mColumns;
        int left = getPaddingLeft() + column * mItemWidth;
        int top = getPaddingTop() + row * mItemHeight;
        if (mOrientation == HORIZONTAL) {
            left += page * pageWidth();
        } else {
            top += page * pageHeight();
        }
        return new Rect(left, top, left + mItemWidth, top + mItemHeight);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            setPageCount(0);
            setPageIndex(0, false);
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        mItemWidth = pageWidth() / mColumns;
        mItemHeight = pageHeight() / mRows;
        mOffsetX = Math.min(mOffsetX, maxOffsetX());
        mOffsetY = Math.min(mOffsetY, maxOffsetY());
        fill(recycler);
        setPageCount(getTotalPageCount());
        setPageIndex(getPageIndexByOffset(), false);
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        Rect visible = new Rect(mOffsetX, mOffsetY, mOffsetX + getWidth(), mOffsetY + getHeight());
        for (int i = 0; i < getItemCount(); i++) {
            Rect rect = itemRect(i);
            if (!Rect.intersects(visible, rect)) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, getWidth() - mItemWidth, getHeight() - mItemHeight);
            layoutDecorated(child, rect.left - mOffsetX, rect.top - mOffsetY,
                    rect.right - mOffsetX, rect.bottom - mOffsetY);
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(maxOffsetX(), mOffsetX + dx));
        int consumed = target - mOffsetX;
        mOffsetX = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(maxOffsetY(), mOffsetY + dy));
        int consumed = target - mOffsetY;
        mOffsetY = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            setPageIndex(getPageIndexByOffset(), false);
        }
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mOffsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return getTotalPageCount() * getWidth();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mOffsetY;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getTotalPageCount() * getHeight();
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int[] offset = getSnapOffset(targetPosition);
        return new PointF(Integer.signum(offset[0]), Integer.signum(offset[1]));
    }

    /** The distance from the current offset to the start of the page holding position. */
    int[] getSnapOffset(int position) {
        int page = position / mOnePageSize;
        if (mOrientation == HORIZONTAL) {
            return new int[]{page * pageWidth() - mOffsetX, 0};
        }
        return new int[]{0, page * pageHeight() - mOffsetY};
    }

    /** The first view of the page nearest to the current offset. */
    View findSnapView() {
        int page = getPageIndexByOffset();
        View view = findViewByPosition(page * mOnePageSize);
        if (view != null) return view;
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    int getCurrentPageIndex() {
        return getPageIndexByOffset();
    }

    int getOnePageSize() {
        return mOnePageSize;
    }

    int getOrientation() {
        return mOrientation;
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPage(position / mOnePageSize);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        smoothScrollToPage(position / mOnePageSize);
    }

    /** Jumps to a page (0-based). */
    public void scrollToPage(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getTotalPageCount()) return;
        if (mOrientation == HORIZONTAL) mOffsetX = pageIndex * pageWidth();
        else mOffsetY = pageIndex * pageHeight();
        requestLayout();
        setPageIndex(pageIndex, false);
    }

    /** Scrolls smoothly to a page (0-based). */
    public void smoothScrollToPage(int pageIndex) {
        if (pageIndex < 0 || pageIndex >= getTotalPageCount() || mRecyclerView == null) return;
        int[] offset = getSnapOffset(pageIndex * mOnePageSize);
        mRecyclerView.smoothScrollBy(offset[0], offset[1]);
        setPageIndex(pageIndex, false);
    }

    public void nextPage() {
        smoothScrollToPage(getPageIndexByOffset() + 1);
    }

    public void prePage() {
        smoothScrollToPage(getPageIndexByOffset() - 1);
    }

    private void setPageCount(int pageCount) {
        if (pageCount >= 0 && pageCount != mLastPageCount) {
            mLastPageCount = pageCount;
            PagerConfig.logi("page count " + pageCount);
            if (mPageListener != null) mPageListener.onPageSizeChanged(pageCount);
        }
    }

    private void setPageIndex(int pageIndex, boolean force) {
        if (pageIndex != mLastPageIndex || force) {
            mLastPageIndex = pageIndex;
            PagerConfig.logi("page " + pageIndex);
            if (mPageListener != null) mPageListener.onPageSelect(pageIndex);
        }
    }
}

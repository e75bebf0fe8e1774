/*
 * Lays out items as horizontally adjacent pages of rows x columns cells. Each page is exactly the
 * RecyclerView's padded width and is filled row by row. The only scroll state is scrolled: layout
 * and scrolling both clamp it to 0..lastPageStart and then re-place only the cells that are
 * visible. The page count and the nearest page index reach the PageListener only when they change.
 */
package com.dallavan.hcn.pub.view.pagerlayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * 分页网格：每页 rows 行 columns 列，一页占满列表的可见区域，页与页左右相接。
 * nextPage/prePage 翻到下一页/上一页；PageListener 得到总页数和当前页（从 0 起）。
 * 和 PagerGridSnapHelper 一起用时，拖动停下后停在整页上。
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }

    private final int rows;
    private final int columns;
    /** 已向左滚过的像素 */
    private int scrolled;
    private RecyclerView recyclerView;
    private PageListener listener;
    /**
     * Starting at -1 makes the first layout always report, even when there are zero pages.
     */
    private int shownPageCount = -1;
    private int shownPage = -1;

    /**
     * @param orientation 各界面都传 1：页左右排开，这里只做这一种
     */
    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // Values below 1 become 1, so perPage is never 0 and the divisions below never divide by
        // zero.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    public void nextPage() {
        turnTo(currentPage() + 1);
    }

    public void prePage() {
        turnTo(currentPage() - 1);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Kept for turnTo; until the manager is attached, nextPage and prePage do nothing.
        recyclerView = view;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The pre-layout pass for predictive animations is skipped; only the real pass places
        // cells.
        if (state.isPreLayout()) {
            return;
        }
        // If items were removed or the view shrank, the offset is pulled back to the start of the
        // last page.
        scrolled = Math.min(scrolled, lastPageStart());
        layoutCells(recycler);
        tellPageCount(pageCount());
        tellPage(currentPage());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int before = scrolled;
        // The new offset is clamped and only the consumed amount is returned, so scrolling stops
        // at both ends. For example, with page width 1000, 3 pages, scrolled 1900 and dx 300,
        // scrolled becomes 2000 and the method returns 100.
        scrolled = Math.max(0, Math.min(lastPageStart(), scrolled + dx));
        layoutCells(recycler);
        return scrolled - before;
    }

    @Override
    public void onScrollStateChanged(int state) {
        // When a drag, fling or snap comes to rest, the page that is now nearest is reported.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            tellPage(currentPage());
        }
    }

    /** 离当前位置最近的那一页的第一个格子（PagerGridSnapHelper 用） */
    View firstViewOfNearestPage() {
        // Returns null when that cell is not attached, and then no snap happens.
        return findViewByPosition(currentPage() * perPage());
    }

    /** 从当前位置滚到 position 所在页开头的距离 {dx, dy}（PagerGridSnapHelper 用） */
    int[] distanceToPageOf(int position) {
        // The distance is the page start minus the current offset. With 8 cells per page, position
        // 9, page width 1000 and scrolled 1300, the result is {-300, 0}, a scroll back to the
        // left.
        return new int[]{position / perPage() * pageWidth() - scrolled, 0};
    }

    private void turnTo(int page) {
        // The page is reported at once, before the smooth scroll finishes.
        if (page < 0 || page >= pageCount() || recyclerView == null) {
            return;
        }
        recyclerView.smoothScrollBy(page * pageWidth() - scrolled, 0);
        tellPage(page);
    }

    private int perPage() {
        return rows * columns;
    }

    private int pageCount() {
        // Uses ceiling division: 10 items at 8 per page make 2 pages, and no items make 0 pages.
        return (getItemCount() + perPage() - 1) / perPage();
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int lastPageStart() {
        // Floors at 0 so that a list with no items or no width cannot scroll.
        return Math.max(0, (pageCount() - 1) * pageWidth());
    }

    private int currentPage() {
        int width = pageWidth();
        // Rounds to the nearest page by adding half a page. With width 1000, scrolled 1499 gives
        // page 1 and scrolled 1500 gives page 2.
        return width <= 0 ? 0 : (scrolled + width / 2) / width;
    }

    /** 把落在可见区域里的格子摆好，其余的交回回收池 */
    private void layoutCells(RecyclerView.Recycler recycler) {
        // Each pass detaches every child to scrap and then re-adds the visible ones, starting from
        // position 0.
        detachAndScrapAttachedViews(recycler);
        int cellWidth = pageWidth() / columns;
        int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getItemCount(); i++) {
            // With 2 rows and 4 columns, item 13 is on page 1, cell 5, which is column 1 of row 1.
            int page = i / perPage();
            int cell = i % perPage();
            int left = getPaddingLeft() + page * pageWidth() + cell % columns * cellWidth - scrolled;
            int top = getPaddingTop() + cell / columns * cellHeight;
            // Cells lying wholly left of 0, or at or beyond the view's width, are never created.
            if (left + cellWidth <= 0 || left >= getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            // The used space makes a MATCH_PARENT child measure to about one cell; layoutDecorated
            // then sets its bounds to exactly the cell.
            measureChildWithMargins(child, getWidth() - cellWidth, getHeight() - cellHeight);
            layoutDecorated(child, left, top, left + cellWidth, top + cellHeight);
        }
        // Leftover scrap belongs to cells that scrolled out of view. The list is copied because
        // recycleView removes each view from the scrap list.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void tellPageCount(int count) {
        // The listener and the log see a value only when it differs from the one last sent.
        if (count != shownPageCount) {
            shownPageCount = count;
            PagerConfig.log("pages: " + count);
            if (listener != null) {
                listener.onPageSizeChanged(count);
            }
        }
    }

    private void tellPage(int page) {
        if (page != shownPage) {
            shownPage = page;
            PagerConfig.log("page: " + page);
            if (listener != null) {
                listener.onPageSelect(page);
            }
        }
    }
}

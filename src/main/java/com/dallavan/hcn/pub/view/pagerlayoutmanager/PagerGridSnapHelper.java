/*
 * Snaps only lists that use PagerGridLayoutManager. When scrolling settles, the SnapHelper base
 * asks findSnapView for the nearest page's first cell, then scrolls by the distance from the
 * current offset to that page's start.
 */
package com.dallavan.hcn.pub.view.pagerlayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * 让 PagerGridLayoutManager 的列表在拖动或快速滑动停下后停在最近的整页上。
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Other layout managers get a zero distance here and a null snap view below, so nothing
        // moves.
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return new int[]{0, 0};
        }
        return ((PagerGridLayoutManager) layoutManager).distanceToPageOf(layoutManager.getPosition(targetView));
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return null;
        }
        return ((PagerGridLayoutManager) layoutManager).firstViewOfNearestPage();
    }

    /** 快速滑动照常滚动，停下后由 findSnapView 对齐到整页。 */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        return RecyclerView.NO_POSITION;
    }
}

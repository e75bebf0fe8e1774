package com.dallavan.hcn.pub.view.pagerlayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * 分页停靠：滑动结束时停在整页上；快速滑动超过阈值时翻到下一页/上一页。
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).getSnapOffset(layoutManager.getPosition(targetView));
        }
        return new int[]{0, 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            return ((PagerGridLayoutManager) layoutManager).findSnapView();
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int page = manager.getCurrentPageIndex();
        int velocity = manager.getOrientation() == PagerGridLayoutManager.HORIZONTAL ? velocityX : velocityY;
        if (velocity > PagerConfig.getFlingThreshold()) {
            page++;
        } else if (velocity < -PagerConfig.getFlingThreshold()) {
            page--;
        }
        page = Math.max(0, Math.min(manager.getTotalPageCount() - 1, page));
        return page * manager.getOnePageSize();
    }
}

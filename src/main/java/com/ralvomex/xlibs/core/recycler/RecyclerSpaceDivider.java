/*
 * Sets spacing offsets for a grid of mLineCount columns from one space value: every item gets top
 * space, items in the last row also get bottom space, first-column items get left and right space,
 * and other columns get right space only.
 */
package com.ralvomex.xlibs.core.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的间距，mCloseMargin为true时去掉网格四周的间距
 */
public class RecyclerSpaceDivider extends RecyclerView.ItemDecoration {
    private int space;

    private int mLineCount;
    private boolean mCloseMargin;

    /**
     * mLineCount must be non-zero because it is used as a modulus; this constructor leaves
     * mCloseMargin false.
     */
    public RecyclerSpaceDivider(int space, int lineCount) {
        this.space = space;
        mLineCount = lineCount;
    }

    public RecyclerSpaceDivider(int space, int lineCount, boolean closeMargin) {
        this.space = space;
        mLineCount = lineCount;
        mCloseMargin = closeMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        int totalCount = state.getItemCount();
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        outRect.top = space;

        // count is the number of items in the last row: 7 items in 3 columns give 7 % 3 = 1, so
        // only position 6 gets bottom space, while 6 items give a full row of 3, so positions 3 to
        // 5 do.
        int count = totalCount % mLineCount == 0 ? mLineCount : totalCount % mLineCount;
        count = count ==  mLineCount ? mLineCount : count;
        if(childAdapterPosition >= totalCount - count){
            outRect.bottom = space;
        }
        // First-column items get space on both sides and the others only on the right, so each gap
        // between columns is one space wide.
        if (childAdapterPosition % mLineCount == 0) {
            outRect.left = space;
            outRect.right = space;
        } else {
            outRect.right = space;
        }

        // Adjustments in this block assume two columns: positions 0 and 1 form the top row, and
        // the bottom checks use the total item count.
        if (mCloseMargin) {
            if(childAdapterPosition % mLineCount == 0){
                outRect.left = 0;
            }else if(childAdapterPosition % mLineCount == 0 + 1){
                outRect.right = 0;
            }
            if (childAdapterPosition == 0 || childAdapterPosition == 0 + 1) {
                outRect.top = 0;
            }
            if (childAdapterPosition == totalCount - 1 ||
                    childAdapterPosition == totalCount - 2) {
                outRect.bottom = 0;
            }
        }

    }
}

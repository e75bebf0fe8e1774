/*
 * Sets a RecyclerView's layout manager and adds one item decoration that reserves and paints the
 * gaps between items. The two linear helpers pass colour, thickness and inset resources to the
 * shared Divider, which turns them into pixels once, when it is built. The grid helper uses an
 * anonymous decoration that only reserves space and paints nothing, so its gaps show whatever lies
 * behind the items. Each call adds one more decoration, so calling a helper twice on the same list
 * doubles every gap.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** 列表初始化：竖向、横向或网格布局，以及给定颜色、粗细和两端留白的分隔线。 */
public class RecyclerViewUtil {

    /** Vertical list; dividers of colorRes, heightRes thick, inset by leftRes and rightRes. */
    public static void initLinearV(Context context, RecyclerView recyclerView, int colorRes, int heightRes,
                                   int leftRes, int rightRes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The final true makes Divider pad each item's bottom and draw horizontal bars, inset from
        // the left by leftRes and from the right by rightRes.
        recyclerView.addItemDecoration(new Divider(context, colorRes, heightRes, leftRes, rightRes, true));
    }

    /** Horizontal list; dividers of colorRes, widthRes thick, inset by topRes and bottomRes. */
    public static void initLinearH(Context context, RecyclerView recyclerView, int colorRes, int widthRes,
                                   int topRes, int bottomRes) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // With false, Divider pads each item's right edge and draws vertical bars instead, with
        // topRes and bottomRes as the top and bottom insets.
        recyclerView.addItemDecoration(new Divider(context, colorRes, widthRes, topRes, bottomRes, false));
    }

    /** Grid of spanCount columns; gaps of colorRes, sizeRes wide between the cells. */
    public static void initGrid(Context context, RecyclerView recyclerView, int spanCount, int colorRes, int sizeRes) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        // The dimension is resolved to whole pixels once here and captured by the decoration
        // below.
        final int size = context.getResources().getDimensionPixelSize(sizeRes);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each cell gets size pixels on its right and bottom only, so the first column has
                // no left gap and the last column and row still carry a trailing one. For example,
                // spanCount 3 and size 10 leave 10 px after every cell.
                outRect.set(0, 0, size, size);
            }
        });
    }

    /**
     * All four int fields hold pixel values, resolved once in the constructor, and vertical picks
     * the bar direction.
     */
    static class Divider extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();
        private final int size;
        private final int startInset;
        private final int endInset;
        private final boolean vertical;

        /**
         * Each id must name a valid colour or dimension resource; the dimensions are rounded to
         * whole pixels.
         */
        Divider(Context context, int colorRes, int sizeRes, int startRes, int endRes, boolean vertical) {
            paint.setColor(ContextCompat.getColor(context, colorRes));
            size = context.getResources().getDimensionPixelSize(sizeRes);
            startInset = context.getResources().getDimensionPixelSize(startRes);
            endInset = context.getResources().getDimensionPixelSize(endRes);
            this.vertical = vertical;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The offset follows every item, including the last, so a divider is also drawn after
            // the final item.
            if (vertical) outRect.set(0, 0, 0, size);
            else outRect.set(0, 0, size, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // onDraw paints under the items, and only the children currently attached are drawn,
            // each bar filling the space its item reserved.
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (vertical) {
                    // Bar width runs from the left padding plus startInset to the width minus the
                    // right padding and endInset. For example, width 1080, no padding and insets
                    // of 30 give 30 to 1050.
                    c.drawRect(parent.getPaddingLeft() + startInset, child.getBottom(),
                            parent.getWidth() - parent.getPaddingRight() - endInset, child.getBottom() + size, paint);
                } else {
                    // Same idea turned sideways: the bar spans the list's height between the top
                    // and bottom paddings plus the insets.
                    c.drawRect(child.getRight(), parent.getPaddingTop() + startInset,
                            child.getRight() + size, parent.getHeight() - parent.getPaddingBottom() - endInset, paint);
                }
            }
        }
    }
}

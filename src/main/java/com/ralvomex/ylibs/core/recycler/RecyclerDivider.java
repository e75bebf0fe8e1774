package com.ralvomex.ylibs.core.recycler;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerDivider extends RecyclerView.ItemDecoration {

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 0;

    private Paint paint;
    private int color;
    private int size;
    //方向，横向或者竖向 注：这里列表方向和分割线方向相反
    private int orientation = VERTICAL;

    //item左侧的缩进
    private int mHorizontalPaddingLeft;
    private int mHorizontalPaddingRight;
    //是否要画最下面一根分割线
    private boolean mDrawWithBottomDivider;

    /**
     * Defaults: a vertical list with 1px #cccccc lines.
     */
    public RecyclerDivider() {
        this(RecyclerDivider.VERTICAL);
        setSize(1);
        setColor(Color.parseColor("#cccccc"));
    }

    /**
     * Size and color stay 0 unless they are set, so nothing visible is drawn.
     */
    public RecyclerDivider(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    public RecyclerDivider setPadding(int left, int right) {
        return setPadding(left, right, false);
    }

    public RecyclerDivider setPadding(int left, int right, boolean drawWithBottomDivider) {
        mHorizontalPaddingLeft = left;
        mHorizontalPaddingRight = right;
        mDrawWithBottomDivider = drawWithBottomDivider;
        return this;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    /** Indents the lines by left (px) from the item's left edge. */
    public RecyclerDivider setMarginLeft(int left) {
        mHorizontalPaddingLeft = left;
        return this;
    }

    public RecyclerDivider setColor(int color) {
        this.color = color;
        paint.setColor(color);
        return this;
    }

    public RecyclerDivider setSize(int size) {
        this.size = size;
        return this;
    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Vertical lines take no padding and are drawn after every child, including the last
            // one.
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + size;
            c.drawRect(left, top, right, bottom, paint);

        }
    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + size;
            int leftPada = mHorizontalPaddingLeft;
            int rightPada = mHorizontalPaddingRight;
            // The last visible child's divider spans the full width unless drawWithBottomDivider
            // is set. Note that this checks visible children, not the adapter's last item.
            if(i == parent.getChildCount() - 1 && !mDrawWithBottomDivider){
                leftPada = 0;
                rightPada = 0;
            }

            c.drawRect(left + leftPada, top, right - rightPada, bottom, paint);
        }
    }
}

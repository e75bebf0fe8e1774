/*
 * Draws the items centered on the selected index, with a pixel drag offset added to every row.
 * Touch moves build up that offset. Each time the offset passes half a row, selected shifts by
 * whole rows and the shift is taken back out of the offset. On release the offset drops to 0,
 * which snaps the nearest row into the center band, and the listener receives selected. In loop
 * mode indices wrap modulo the item count; otherwise they clamp to the ends.
 */
package com.dallavan.hcn.pub.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列的文字，中间一行为当前项；上下拖动后停在最近的一项并通知监听者。
 * 默认首尾相接循环滚动，setNotLoop 后到头即止。
 */
public class LoopView extends View {

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private boolean loop = true;
    /** Rows shown on each side of the center row. */
    protected int sideRows = 3;
    /**
     * Index of the center item; kept within 0..size-1 while items is non-empty.
     */
    private int selected;
    /**
     * Pixels by which the rows are shifted down; moves keep it within about half a row of 0.
     */
    private float dragOffset;
    private float lastY;
    private int itemHeight;

    public LoopView(Context context) {
        super(context);
        init();
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        centerPaint.setColor(Color.parseColor("#333333"));
        centerPaint.setTextSize(18 * density);
        centerPaint.setTypeface(Typeface.DEFAULT_BOLD);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.parseColor("#AFAFAF"));
        outerPaint.setTextSize(16 * density);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        // Row height is 40 dp in pixels, so 80 at density 2; the 18 and 16 text sizes are scaled
        // by density as well.
        itemHeight = (int) (40 * density);
    }

    public void setItems(List<String> items) {
        // A null list becomes an empty one, and a non-null list is stored as given. selected
        // resets to 0 only if it is now out of range.
        this.items = items == null ? new ArrayList<String>() : items;
        if (selected >= this.items.size()) selected = 0;
        requestLayout();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotLoop() {
        loop = false;
    }

    /** The item shown first; out of range (e.g. -1) keeps the first item. */
    public void setInitPosition(int position) {
        // Also clears any drag offset; the listener is not called.
        selected = position >= 0 && position < items.size() ? position : 0;
        dragOffset = 0;
        invalidate();
    }

    /** Moves the wheel to an item. */
    public void setCurrentPosition(int position) {
        setInitPosition(position);
    }

    public int getSelectedItem() {
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits sideRows rows above the center, the center row and sideRows rows below.
        // That is 7 rows by default, or 560 px plus padding at 80 px per row.
        int height = itemHeight * (sideRows * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, linePaint);
        // One extra row is drawn on each side so that a row sliding in during a drag is already
        // painted.
        for (int row = -sideRows - 1; row <= sideRows + 1; row++) {
            int index = selected + row;
            // The double modulo keeps negative indices in range: with 5 items, -2 becomes 3.
            if (loop) index = ((index % items.size()) + items.size()) % items.size();
            else if (index < 0 || index >= items.size()) continue;
            float y = cy + row * itemHeight + dragOffset;
            // The bold center paint goes to whichever row is currently within half a row of the
            // middle.
            Paint paint = Math.abs(y - cy) < itemHeight / 2f ? centerPaint : outerPaint;
            // Subtracting half of descent plus ascent centers the glyphs vertically on y, because
            // ascent is negative.
            canvas.drawText(items.get(index), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel consumes no touches.
        if (items.isEmpty()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps scrolling parents from intercepting the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Counts whole rows passed, rounded; dragging down shows earlier items. With row
                // height 80 and an offset of +50, round(-0.625) is -1, so selected moves back one
                // and the offset becomes -30.
                int moved = Math.round(-dragOffset / itemHeight);
                if (moved != 0) {
                    moveBy(moved);
                    dragOffset += moved * itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or animation: the offset resets and the center row snaps into
                // place. The listener is called with selected on every release or cancel, even
                // when the selection is unchanged.
                dragOffset = 0;
                invalidate();
                if (listener != null) listener.onItemSelected(selected);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveBy(int rows) {
        int next = selected + rows;
        if (loop) {
            // With 5 items, moving 2 from selected 4 wraps to 1 in loop mode; without looping the
            // index stays at 4.
            selected = ((next % items.size()) + items.size()) % items.size();
        } else {
            selected = Math.max(0, Math.min(items.size() - 1, next));
        }
    }
}

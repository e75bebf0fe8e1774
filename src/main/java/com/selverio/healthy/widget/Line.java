/*
 * Draws horizontal progress bars, one row per LineModel. setData copies the models into the view's
 * own list, stores each ratio and displayed value on the model itself, and redraws. onDraw splits
 * the height evenly between the rows and draws a title, a green bar and the value in each.
 */
package com.selverio.healthy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selverio.healthy.bean.LineModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 步数柱状进度：每个 LineModel 一行，标题 + current/max 的进度条 + 数值
 */
public class Line extends View {
    /**
     * The models being drawn; getData returns this live list, so outside changes appear on the
     * next redraw.
     */
    private final List<LineModel> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Line(Context context) {
        super(context);
    }

    public Line(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<LineModel> getData() {
        return data;
    }

    public void setData(List<LineModel> models, boolean isNeedAnim) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        for (LineModel m : data) {
            // Ratio clamped to 1, and 0 when max is not positive; for example, current 7500 of max
            // 10000 gives 0.75.
            m.present = m.max <= 0 ? 0 : Math.min(1f, m.current / (float) m.max);
            m.lineCurrent = m.current;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float rowHeight = getHeight() / (float) data.size();
        float textWidth = getWidth() / 6f;
        // Text is capped at 28 px, or at half a row when rows are short.
        paint.setTextSize(Math.min(28f, rowHeight / 2));
        for (int i = 0; i < data.size(); i++) {
            LineModel m = data.get(i);
            float cy = rowHeight * i + rowHeight / 2;
            paint.setColor(Color.GRAY);
            canvas.drawText(m.head == null ? "" : m.head, 0, cy, paint);
            paint.setColor(Color.parseColor("#22B589"));
            // The bar starts one sixth into the width and spans the middle four sixths; at width
            // 600 and 0.75 it runs from 100 to 400, and the value is drawn 8 px past its end.
            float right = textWidth + (getWidth() - 2 * textWidth) * m.present;
            canvas.drawRect(textWidth, cy - rowHeight / 6, right, cy + rowHeight / 6, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(m.lineCurrent), right + 8, cy, paint);
        }
    }
}

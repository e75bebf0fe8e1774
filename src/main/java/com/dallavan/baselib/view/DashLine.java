/*
 * Draws a dashed line along the top or left edge of the view, with a thickness that follows the
 * measured height or width. The constructor reads orientation, dash length, gap and color from XML
 * attributes into a stroke paint with a dash path effect. onMeasure then sets the stroke width
 * from the measured size, and onDraw strokes a single line from the origin across the view.
 */
package com.dallavan.baselib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.baselib.R;

public class DashLine extends View {

    /**
     * DashLine方向：水平
     */
    public static final int ORIENTATION_HORIZONTAL = 0;

    /**
     * DashLine方向：垂直
     */
    public static final int ORIENTATION_VERTICAL = 1;

    /**
     * DashLine 默认方向：水平
     */
    public static final int DEFAULT_ORIENTATION = ORIENTATION_HORIZONTAL;

    /**
     * DashLine默认线宽 10px
     */
    public static final float DEFAULT_LINE_WIDTH = 10;

    /**
     * DashLine默认线间隔 10px
     */
    public static final float DEFAULT_LINE_GAP = 10;

    /**
     * DashLine默认画笔颜色
     */
    public static final int DEFAULT_LINE_COLOR = Color.parseColor("#000000");

    /**
     * DashLine 画笔
     */
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * DashLine 方向
     */
    private int mDashOrientation;

    /**
     * DashLine 线宽
     */
    private float mLineLength;

    /**
     * DashLine 线间隔
     */
    private float mLineGap;

    /**
     * DashLine 画笔颜色
     */
    private int mLineColor;

    /**
     * This constructor supplies no attributes, so the default dash length, gap, color and
     * horizontal orientation are used.
     */
    public DashLine(Context context) {
        this(context, null);
    }

    public DashLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DashLine);
        mDashOrientation = typedArray.getInteger(R.styleable.DashLine_dashOrientation, ORIENTATION_HORIZONTAL);
        // dashWidth becomes the length of each painted dash along the line, not its thickness,
        // which is set later in onMeasure.
        mLineLength = typedArray.getDimension(R.styleable.DashLine_dashWidth, DEFAULT_LINE_WIDTH);
        mLineGap = typedArray.getDimension(R.styleable.DashLine_dashGap, DEFAULT_LINE_GAP);
        mLineColor = typedArray.getColor(R.styleable.DashLine_dashColor, DEFAULT_LINE_COLOR);
        typedArray.recycle();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mLineColor);
        // The intervals alternate on and off with phase 0. With the defaults, the line starts with
        // a 10px dash followed by a 10px gap, repeating.
        mPaint.setPathEffect(new DashPathEffect(new float[]{mLineLength, mLineGap}, 0));
        //关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (mDashOrientation == ORIENTATION_HORIZONTAL) {
            // The line runs along y = 0, and a stroke spreads half its width to each side, so
            // doubling the height makes the half inside the view fill it exactly. For example, a
            // 4px-high view gets an 8px stroke and shows a band from y = 0 to 4.
            mPaint.setStrokeWidth(heightSize * 2);
        } else {
            mPaint.setStrokeWidth(widthSize * 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDashOrientation == ORIENTATION_HORIZONTAL) {
            canvas.drawLine(0, 0, getRight(), 0, mPaint);
        } else {
            canvas.drawLine(0, 0, 0, getBottom(), mPaint);
        }
    }
}

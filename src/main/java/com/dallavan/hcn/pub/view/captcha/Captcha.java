/*
 * Builds a slide-to-verify control from a drawn puzzle strip above a seek bar that runs from 0 to
 * 1000. Dragging repaints the moving block, and releasing the thumb compares its progress with the
 * hidden gap position. The outer view owns the shared state: gap position, failure count and drag
 * start time. The inner PuzzleView reads this state on every draw. reset(true) picks a new gap,
 * while reset(false) only returns the thumb to 0.
 */
package com.dallavan.hcn.pub.view.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.Random;

/**
 * 滑块拼合校验：上方是一块拼图（缺口位置随机），下方是滑条；拖动滑条让拼块移到缺口，
 * 松手时偏差在容差内即通过（onAccess，带用时），否则记一次失败（onFailed），
 * 达到最大失败次数时 onMaxFailed。
 */
public class Captcha extends LinearLayout {
    /**
     * 滑条最大值，拼块位置按比例换算
     */
    static final int MAX_PROGRESS = 1000;
    /**
     * 允许的偏差（滑条刻度）
     */
    static final int TOLERANCE = 30;
    /**
     * A wrong release that brings the count to this value calls onMaxFailed instead of onFailed
     * and leaves the thumb where it was.
     */
    static final int MAX_FAILED_COUNT = 3;

    private final PuzzleView puzzleView;
    private final TextSeekbar seekbar;
    private final Random random = new Random();
    private CaptchaListener captchaListener;
    /**
     * 缺口位置（滑条刻度）
     */
    int targetProgress;
    private int failCount;
    /**
     * Set when a drag starts, so onAccess gets the time from touching the thumb to releasing it.
     */
    private long startTime;

    public interface CaptchaListener {
        /**
         * 验证通过，time 为用时（毫秒）
         */
        String onAccess(long time);

        /**
         * 验证失败，count 为已失败次数
         */
        String onFailed(int count);

        /**
         * 失败次数达到上限
         */
        String onMaxFailed();
    }

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        puzzleView = new PuzzleView(context);
        addView(puzzleView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(160)));
        seekbar = new TextSeekbar(context, null);
        seekbar.setMax(MAX_PROGRESS);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(44));
        lp.topMargin = dp(12);
        addView(seekbar, lp);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change, whether from a drag or from setProgress, redraws the
                // block at its new place.
                puzzleView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check(seekBar.getProgress());
            }
        });
        reset(true);
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.captchaListener = listener;
    }

    /**
     * 复位滑块；clearFailed 为 true 时另换缺口位置并清零失败次数
     */
    public void reset(boolean clearFailed) {
        // With MAX_PROGRESS 1000 the new gap falls in 250..915 (250 plus nextInt(666)). The
        // failure count is cleared only on this path.
        if (clearFailed) {
            failCount = 0;
            // Kept off the left edge so the start position never passes by itself.
            targetProgress = MAX_PROGRESS / 4 + random.nextInt(MAX_PROGRESS * 2 / 3);
        }
        seekbar.setProgress(0);
        puzzleView.invalidate();
    }

    /**
     * 松手时校验滑块位置
     */
    void check(int progress) {
        // A release passes within 30 steps either side: with the gap at 600, releases from 570 to
        // 630 pass and 569 fails.
        if (Math.abs(progress - targetProgress) <= TOLERANCE) {
            if (captchaListener != null) {
                captchaListener.onAccess(System.currentTimeMillis() - startTime);
            }
            return;
        }
        // After the limit, each further wrong release raises the count and calls onMaxFailed again
        // until reset(true).
        failCount++;
        if (failCount >= MAX_FAILED_COUNT) {
            if (captchaListener != null) {
                captchaListener.onMaxFailed();
            }
        } else {
            seekbar.setProgress(0);
            if (captchaListener != null) {
                captchaListener.onFailed(failCount);
            }
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: dp(44) at density 1.5 gives 66.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 拼图：底色上画出缺口和随滑条移动的拼块
     */
    private class PuzzleView extends View {
        private final Paint bgPaint = new Paint();
        private final Paint holePaint = new Paint();
        private final Paint blockPaint = new Paint();

        PuzzleView(Context context) {
            super(context);
            bgPaint.setColor(Color.parseColor("#8FB8DE"));
            holePaint.setColor(Color.parseColor("#55333333"));
            blockPaint.setColor(Color.parseColor("#F5A623"));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            // The block is a square one third of the height, drawn in the middle third so it is
            // centered vertically.
            int block = h / 3;
            canvas.drawRect(0, 0, w, h, bgPaint);
            // Progress maps onto the width minus one block, so full progress puts the block flush
            // with the right edge. At 1000 by 160 pixels the block is 53 and travel is 947, so a
            // gap at 500 starts at x 473.5.
            float travel = w - block;
            float holeX = travel * targetProgress / MAX_PROGRESS;
            float blockX = travel * seekbar.getProgress() / MAX_PROGRESS;
            canvas.drawRect(holeX, block, holeX + block, block * 2, holePaint);
            canvas.drawRect(blockX, block, blockX + block, block * 2, blockPaint);
        }
    }
}

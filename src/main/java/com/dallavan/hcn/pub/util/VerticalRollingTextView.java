/*
 * Shows one adapter item at a time and, while running, moves to the next one every INTERVAL ms
 * using the view's own posted messages. setDataSetAdapter resets to item 0 and shows it, and run
 * schedules the first switch. The task then posts itself again until stop or detaching from the
 * window clears isRunning and removes the pending post.
 */
package com.dallavan.hcn.pub.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallavan.hcn.pub.adapter.DataSetAdapter;

/**
 * A one-line text that rolls through its adapter's items, one every few seconds (the service
 * tab's latest news and activities).
 */
public class VerticalRollingTextView extends TextView {
    /**
     * Milliseconds between item switches.
     */
    private static final long INTERVAL = 3000;
    private DataSetAdapter mDataSetAdapter;
    private int mCurrentIndex;
    private boolean isRunning;

    private final Runnable mRollTask = new Runnable() {
        @Override
        public void run() {
            // Checked again on each tick, since the adapter may have been replaced or emptied
            // after the post.
            if (!isRunning || mDataSetAdapter == null || mDataSetAdapter.getItemCount() == 0) {
                return;
            }
            // Wraps around: with 3 items the index goes 0, 1, 2, 0.
            mCurrentIndex = (mCurrentIndex + 1) % mDataSetAdapter.getItemCount();
            setText(mDataSetAdapter.getText(mCurrentIndex));
            postDelayed(this, INTERVAL);
        }
    };

    public VerticalRollingTextView(Context context) {
        super(context);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDataSetAdapter(DataSetAdapter adapter) {
        mDataSetAdapter = adapter;
        mCurrentIndex = 0;
        if (adapter != null && adapter.getItemCount() > 0) {
            setText(adapter.getText(0));
        } else {
            setText("");
        }
    }

    /**
     * 开始滚动
     */
    public void run() {
        // Removing any pending post first keeps a repeated run call from starting a second chain
        // that would roll twice as fast.
        removeCallbacks(mRollTask);
        isRunning = true;
        // With one item there is nothing to roll, so nothing is posted even though isRunning is
        // set.
        if (mDataSetAdapter != null && mDataSetAdapter.getItemCount() > 1) {
            postDelayed(mRollTask, INTERVAL);
        }
    }

    public void stop() {
        isRunning = false;
        removeCallbacks(mRollTask);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends the chain so that no post outlives the window.
        stop();
        super.onDetachedFromWindow();
    }
}

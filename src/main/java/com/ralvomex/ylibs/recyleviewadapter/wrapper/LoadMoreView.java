package com.ralvomex.ylibs.recyleviewadapter.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Footer of a paged list. State 0: the first page is still on its way (nothing more is asked for
 * yet); 1: more pages can load ("加载中..."); 2: loading failed, a tap asks the error listener to
 * retry; 3: no more pages ("没有更多了"). The list's page code sets 1 or 3 after each page.
 */
public class LoadMoreView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_MORE = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_NO_MORE = 3;

    public interface OnErrorListener {
        void onErrorListener();
    }

    private final TextView mText;
    private int mState = STATE_IDLE;
    private OnErrorListener mErrorListener;

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        // 12 dp of padding; at density 3.0 that is 36 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        mText.setPadding(pad, pad, pad, pad);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap in the error state does anything. The state moves to MORE before the
                // retry call, so a second tap during the retry is ignored.
                if (mState == STATE_ERROR && mErrorListener != null) {
                    setState(STATE_MORE);
                    mErrorListener.onErrorListener();
                }
            }
        });
        setState(STATE_IDLE);
    }

    public void setErrorListener(OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setState(int state) {
        mState = state;
        // IDLE and MORE share the "加载中..." text.
        mText.setText(state == STATE_ERROR ? "加载失败，点击重试" : state == STATE_NO_MORE ? "没有更多了" : "加载中...");
    }

    public int getState() {
        return mState;
    }

    /** Whether another page may be asked for. */
    public boolean canLoad() {
        // IDLE, ERROR and NO_MORE all block loading. LoadMoreWrapper checks this before asking for
        // a page.
        return mState == STATE_MORE;
    }
}

/*
 * A text tag with 16 dp horizontal and 8 dp vertical padding; each tap flips a checked flag. The
 * flag is copied into the selected state so a selector background can show it, and each real
 * change goes to the listener.
 */
package com.ralvomex.xlibs.widget.tag;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;

/**
 * A text tag that a tap checks or unchecks; the change goes to the listener, and the checked
 * state shows through the background's selected state.
 */
public class TagView extends AppCompatTextView implements Checkable {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(TagView view, boolean isChecked);
    }

    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        // Taps go through toggle, so they reach the listener by way of setChecked.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value returns early, so the listener hears only changes; a setChecked
        // call from code notifies it just as a tap does.
        if (mChecked == checked) return;
        mChecked = checked;
        setSelected(checked);
        if (mListener != null) mListener.onCheckedChanged(this, checked);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }
}

/*
 * Gives a text view a press overlay: a StateListDrawable with a single pressed entry goes in as
 * the foreground, so nothing is drawn over the view until it is pressed.
 */
package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * TextView that shows its press colour over its background while pressed.
 */
public class MaterialTextView extends AppCompatTextView implements MaterialBackgroundDetector.Callback {
    private int mPressColor = MaterialBackgroundDetector.DEFAULT_COLOR;

    public MaterialTextView(Context context) {
        super(context);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The foreground is set only here, so until this is called the view shows no press overlay.
     */
    public void setMaterialBackgroundDetector(int color) {
        mPressColor = color;
        setForeground(pressed(mPressColor));
    }

    /** Clicks the view once the current frame and its press effect have run. */
    @Override
    public void performClickAfterAnimation() {
        post(new Runnable() {
            @Override
            public void run() {
                performClick();
            }
        });
    }

    /**
     * Package-private so MaterialRelativeLayout can build the same overlay for itself.
     */
    static Drawable pressed(int color) {
        StateListDrawable d = new StateListDrawable();
        // Only the alpha byte is cut, by the 0x55 mask; the colour bytes pass unchanged. The
        // default 0x33000000 becomes 0x11000000, and an opaque colour gets alpha 0x55.
        d.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color & 0x55FFFFFF));
        return d;
    }
}

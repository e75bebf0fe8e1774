/*
 * Makes an image act as a button. It darkens while pressed, and a release inside its bounds runs
 * performClick, which calls any normal click listener and then the Onclick callback.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 按下时变暗的图片按钮，抬起（仍在图片上）时回调 Onclick。
 */
public class RealtimeImageView extends ImageView {

    public interface Onclick {
        void onclick();
    }

    private Onclick onclick;

    public RealtimeImageView(Context context) {
        super(context);
        setClickable(true);
    }

    public RealtimeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public RealtimeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    public void setOnClick(Onclick onclick) {
        this.onclick = onclick;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // MULTIPLY with grey darkens the image while the finger is down.
                setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                break;
            case MotionEvent.ACTION_UP:
                clearColorFilter();
                // A release outside the bounds only clears the tint. Returning true here skips the
                // base class's own up handling, so performClick runs once per tap.
                if (event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight()) {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearColorFilter();
                break;
            default:
                break;
        }
        // Forcing true on ACTION_DOWN keeps the rest of the gesture coming to this view.
        return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (onclick != null) {
            onclick.onclick();
            // The click is reported as handled whenever an Onclick is set.
            return true;
        }
        return handled;
    }
}

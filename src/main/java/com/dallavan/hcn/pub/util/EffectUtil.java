/*
 * Gives a view press feedback through its touch listener: alpha 0.6 on press, back to 1 on release
 * or cancel.
 */
package com.dallavan.hcn.pub.util;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/** 点击效果：按下时半透明，抬起或取消时复原。 */
public class EffectUtil {

    @SuppressLint("ClickableViewAccessibility")
    public static void addClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                    default:
                        break;
                }
                // Returns false, so the event still reaches the view's own handling and its click
                // listener; this listener replaces any touch listener set before.
                return false;
            }
        });
    }
}

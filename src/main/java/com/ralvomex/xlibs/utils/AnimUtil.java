package com.ralvomex.xlibs.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Ready-made animators; the caller starts them.
 */
public class AnimUtil {

    /** Fades the view in from transparent. */
    public static ObjectAnimator show(View view, long duration, Animator.AnimatorListener listener) {
        // The view becomes visible now, when the animator is built; until the caller starts it,
        // the view shows at its current alpha.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(duration);
        if (listener != null) animator.addListener(listener);
        return animator;
    }

    /** Fades the view out and hides it at the end. */
    public static ObjectAnimator hide(final View view) {
        // The fade-out length is fixed at 150 ms, unlike the other animators here.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(150);
        // The view is hidden only when the fade ends, and GONE also gives up its layout space.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        return animator;
    }

    /** Moves the view vertically from one offset to another. */
    public static ObjectAnimator toY(View view, float from, float to, long duration) {
        return ObjectAnimator.ofFloat(view, "translationY", from, to).setDuration(duration);
    }

    /** Moves the view back from its current vertical offset to its place. */
    public static ObjectAnimator resetTranslationWithAnim(View view, long duration, Animator.AnimatorListener listener) {
        // The start offset is read when the animator is built, not when it starts, so a move in
        // between is undone with a jump.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0f)
                .setDuration(duration);
        if (listener != null) animator.addListener(listener);
        return animator;
    }
}

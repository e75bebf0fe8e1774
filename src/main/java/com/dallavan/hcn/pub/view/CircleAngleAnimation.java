/*
 * An Animation that moves a Circle's sweep angle in proportion to the interpolated time, from the
 * angle the Circle had when this object was built to newAngle.
 */
package com.dallavan.hcn.pub.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleAngleAnimation extends Animation {

    private Circle circle;

    private float oldAngle;
    private float newAngle;

    public CircleAngleAnimation(Circle circle, int newAngle) {
        // Read at construction, not when the animation starts.
        this.oldAngle = circle.getAngle();
        this.newAngle = newAngle;
        this.circle = circle;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // For example, going from 0 to 270, an interpolatedTime of 0.5 gives 135.
        float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
        System.out.println("applyTransformation   " + interpolatedTime + "    " + angle);
        circle.setAngle(angle);
        circle.requestLayout();
    }
}

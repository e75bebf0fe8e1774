/*
 * Stores a point's current coordinates together with a start point and an offset so an animation
 * can interpolate between them. setTarget fixes the start at the current spot, update moves the
 * point by a fraction of the offset, and finish lands it exactly on the target.
 */
package com.selverio.healthy.widget.chart.model;

/**
 * 折线上的一个点；setTarget 设定动画终点，update(scale) 从起点向终点移动
 */
public class PointValue {
    private float x;
    private float y;
    private float originX;
    private float originY;
    private float diffX;
    private float diffY;

    public PointValue() {
        set(0, 0);
    }

    public PointValue(float x, float y) {
        set(x, y);
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        this.originX = x;
        this.originY = y;
        this.diffX = 0;
        this.diffY = 0;
        return this;
    }

    /**
     * The point moves from where it is to (targetX, targetY) during a data animation.
     */
    public PointValue setTarget(float targetX, float targetY) {
        set(x, y);
        // The current spot becomes the new origin, so retargeting mid-animation starts from where
        // the point is now. For example, a point at (0, 0) targeting (10, 4) stores offsets 10 and
        // 4.
        this.diffX = targetX - originX;
        this.diffY = targetY - originY;
        return this;
    }

    public void update(float scale) {
        // A scale of 0 gives the origin and 1 gives the target. In the example above, scale 0.5
        // yields (5, 2).
        x = originX + diffX * scale;
        y = originY + diffY * scale;
    }

    /**
     * Snaps to the target and makes it the new origin with zero offset, so a later update leaves
     * the point where it is.
     */
    public void finish() {
        set(originX + diffX, originY + diffY);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

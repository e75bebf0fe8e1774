package com.dalroro.healthy.widget.chart.model;

/** A point of a line; setTarget gives the place an animation moves it to. */
public class PointValue {

	private float x, y;
	private float originX, originY;
	private float diffX, diffY;

	public PointValue() {
	}

	public PointValue(float x, float y) {
		set(x, y);
	}

	/**
	 * The point rests here: the origin is this spot and no motion is pending.
	 */
	public PointValue set(float x, float y) {
		this.x = x;
		this.y = y;
		this.originX = x;
		this.originY = y;
		this.diffX = 0;
		this.diffY = 0;
		return this;
	}

	public PointValue setTarget(float targetX, float targetY) {
		set(x, y);
		this.diffX = targetX - originX;
		this.diffY = targetY - originY;
		return this;
	}

	/** Moves the point the given fraction (0..1) of the way to its target. */
	public void update(float scale) {
		// For example, origin 2, target 6 and scale 0.5 give x 4.
		x = originX + diffX * scale;
		y = originY + diffY * scale;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}

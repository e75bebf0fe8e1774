/*
 * Pairs a View with an integer angle, both set by the constructor and exposed as public fields.
 */
package com.dallavan.hcn.pub.model;

import android.view.View;

public class CircleImageModel extends BaseVo{

	public CircleImageModel(int angle,View drawable){
		this.angle = angle;
		this.drawable = drawable;
	}

	public View drawable;
	public int angle;
}

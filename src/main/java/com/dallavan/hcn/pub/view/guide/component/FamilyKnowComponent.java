/*
 * Shows the know overlay image from KnowComponent with fixed placement constants. On construction
 * it also records a given view's screen position and size in public fields for callers to read.
 */
package com.dallavan.hcn.pub.view.guide.component;

import android.view.View;

public class FamilyKnowComponent extends KnowComponent {
	public View view;
	public int x,y,viewWidth,viewHeight;
	/**
	 * A null view throws NullPointerException. A view not yet laid out reports width and height of
	 * 0, so build this object after layout.
	 */
	public FamilyKnowComponent(View view){
		// position of the anchor view on screen
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		x = location[0];
		y = location[1];
		System.out.println("familyKnow x:"+ x);
		System.out.println("familyKnow y:"+ y);
		viewWidth = view.getWidth();
		viewHeight = view.getHeight();
	}
	@Override
	public int getAnchor() {
		return 2;
	}

	@Override
	public int getFitPosition() {
		return 48;
	}

	@Override
	public int getXOffset() {
		return 80;
	}

	@Override
	public int getYOffset() {
		return -50;
	}

}

/*
 * Shows the know overlay image from KnowComponent with fixed placement constants, except for a y
 * offset that depends on the screen height.
 */
package com.dallavan.hcn.pub.view.guide.component;

public class PayKnowComponent extends KnowComponent {

	@Override
	public int getYOffset() {
		// Integer division truncates toward zero: a height of 1920 gives -320, and 1921 also gives
		// -320. It is 0 before getView fills screenHeight.
		return -screenHeight/6;
	}
	@Override
	public int getAnchor() {
		return 2;
	}

	@Override
	public int getFitPosition() {
		return 32;
	}

	@Override
	public int getXOffset() {
		return 50;
	}
	
}

package com.dallavan.hcn.pub.view.guide.component;

/**
 * Keeps the base KnowComponent image and changes only the placement values.
 */
public class HomeKnowComponent extends KnowComponent {

	@Override
	public int getAnchor() {
		return 4;
	}

	@Override
	public int getFitPosition() {
		return 32;
	}

	@Override
	public int getXOffset() {
		return 0;
	}

	@Override
	public int getYOffset() {
		// A fixed offset, not scaled by screen size.
		return 100;
	}
	
}

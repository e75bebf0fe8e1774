/*
 * Shows the know overlay image from KnowComponent with fixed constants: anchor 2, fit position 32,
 * x offset 0, y offset -50.
 */
package com.dallavan.hcn.pub.view.guide.component;

public class RecordKnowComponent extends KnowComponent {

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
		return 0;
	}

	@Override
	public int getYOffset() {
		return -50;
	}
	
}

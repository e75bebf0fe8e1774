/*
 * Pairs an int image with a String shuju; the no-argument constructor leaves image at 0 and shuju
 * null.
 */
package com.dalroro.healthy.bean;

public class DetectingHealth {
	private int image;
	private String shuju;

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getShuju() {
		return shuju;
	}

	public void setShuju(String shuju) {
		this.shuju = shuju;
	}

	public DetectingHealth() {
		super();
	}

	public DetectingHealth(int image, String shuju) {

		this.image = image;
		this.shuju = shuju;
	}

}

package com.midefen.model;

/**
 * A result of the MeiLen BLE body scale, in kg.
 */
public class MeiLenWeight {

	/**
	 * Kilograms kept as text; callers parse it if they need a number.
	 */
	private String weight;

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}

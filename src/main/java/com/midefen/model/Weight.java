package com.midefen.model;

/**
 * A scale result in kg.
 */
public class Weight {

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

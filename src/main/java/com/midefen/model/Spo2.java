package com.midefen.model;

/**
 * A pulse oximeter result: blood oxygen saturation (%) and pulse rate.
 */
public class Spo2 {

	/**
	 * Saturation is in percent; both values are kept as text.
	 */
	private String spo2;
	private String pulse;

	public String getSpo2() {
		return spo2;
	}

	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}
}

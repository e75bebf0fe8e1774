package com.midefen.model;

/**
 * A blood pressure result: systolic (sbp), diastolic (dbp) and pulse, as the meter reports them.
 */
public class BP {

	/**
	 * Strings exactly as the meter reports them, with no conversion or range check here.
	 */
	private String sbp;
	private String dbp;
	private String pulse;

	public String getSbp() {
		return sbp;
	}

	public void setSbp(String sbp) {
		this.sbp = sbp;
	}

	public String getDbp() {
		return dbp;
	}

	public void setDbp(String dbp) {
		this.dbp = dbp;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}
}

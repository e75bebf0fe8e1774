/*
 * Holds one pair of temperature readings as strings, the thermometer value and the ambient
 * temperature, with plain accessors and no validation or unit conversion.
 */
package com.selverio.midefen.model;

public class AnimalHeat extends AbsBaseVoSerializ {
	private String thermometer;
	//环境温度
	private String environmentTemperature;
	
	public String getThermometer() {
		return thermometer;
	}
	public void setThermometer(String thermometer) {
		this.thermometer = thermometer;
	}
	public String getEnvironmentTemperature() {
		return environmentTemperature;
	}
	public void setEnvironmentTemperature(String environmentTemperature) {
		this.environmentTemperature = environmentTemperature;
	}
	
	
}

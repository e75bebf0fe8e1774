/*
 * Holds two temperature readings as plain strings, with getters and setters that neither parse nor
 * validate them.
 */
package com.midefen.model;

public class AnimalHeat extends AbsBaseVoSerializ {

  private String thermometer; // 体温
  private String environmentTemperature;  //环境温度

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

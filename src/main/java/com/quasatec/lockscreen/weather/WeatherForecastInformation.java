/*
 * Holds the place name of one answer, an empty string until a handler sets it.
 */
package com.quasatec.lockscreen.weather;

/**
 * The place an answer is for, as the provider names it.
 */
public class WeatherForecastInformation {

	private String city = "";

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}

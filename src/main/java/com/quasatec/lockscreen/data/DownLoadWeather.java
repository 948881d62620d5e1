/*
 * Holds one stored weather value as text, in the form DataWeather.getWeather returns it.
 */
package com.quasatec.lockscreen.data;

/**
 * One stored weather value.
 */
public class DownLoadWeather {

	private String weatherData;

	public DownLoadWeather(String weatherData) {
		this.weatherData = weatherData;
	}

	public String getWeatherData() {
		return weatherData;
	}
}

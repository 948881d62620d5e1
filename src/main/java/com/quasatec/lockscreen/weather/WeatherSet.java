/*
 * Collects one provider answer while a SAX handler parses it; WeatherUpdate then reads the current
 * condition, the forecast information and the forecast days from it. The two single parts stay
 * null until they are set, while the list starts empty.
 */
package com.quasatec.lockscreen.weather;

import java.util.ArrayList;

/**
 * One provider answer as the handlers fill it: the current condition, the forecast information
 * and the forecast days in the order they arrived.
 */
public class WeatherSet {

	private WeatherCurrentCondition myCurrentCondition = null;
	private WeatherForecastInformation myForecastInformation = null;
	private ArrayList<WeatherForecastCondition> myForecastConditions = new ArrayList<WeatherForecastCondition>();

	public WeatherCurrentCondition getWeatherCurrentCondition() {
		return myCurrentCondition;
	}

	public void setWeatherCurrentCondition(WeatherCurrentCondition myCurrentWeather) {
		this.myCurrentCondition = myCurrentWeather;
	}

	public WeatherForecastInformation getWeatherForecastInformation() {
		return myForecastInformation;
	}

	public void setWeatherForecastInformation(WeatherForecastInformation myForecastInformation) {
		this.myForecastInformation = myForecastInformation;
	}

	public ArrayList<WeatherForecastCondition> getWeatherForecastConditions() {
		return myForecastConditions;
	}

	/**
	 * The forecast added last, which the handlers fill.
	 */
	public WeatherForecastCondition getLastWeatherForecastCondition() {
		// The list must not be empty: with no forecast added, size() - 1 is -1 and get throws.
		return myForecastConditions.get(myForecastConditions.size() - 1);
	}
}

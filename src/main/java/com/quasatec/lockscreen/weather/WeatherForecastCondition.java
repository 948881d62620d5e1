/*
 * Holds one forecast day as strings, and WeatherSet keeps a list of these with one entry appended
 * per weather or forecast element. The first six fields are filled from element text by
 * MainWeatherHandler, and the subWeather fields from forecast attributes by SubWeatherHandler.
 */
package com.quasatec.lockscreen.weather;

public class WeatherForecastCondition {

	/**
	 * Unlike in WeatherCurrentCondition, these fields start as null, and the subWeather fields
	 * also default to null, so getters return null for anything not parsed.
	 */
	private String dayofWeek = null;
	private String tempMin = null;
	private String tempMax = null;
	private String iconURL = null;
	private String forecastWeatherCode = null;
	private String condition = null;
	
	private String subWeatherForecastDate;
	private String subWeatherForecastDay;
	private String subWeatherForecastCode;
	private String subWeatherForecastText;
	private String subWeatherForecastTempHigh;
	private String subWeatherForecastTempLow;
	
	public WeatherForecastCondition(){
		
	}

	/**
	 * dayofWeek holds the date element's text as given; no weekday is derived here.
	 */
	public String getDayofWeek() {
		return dayofWeek;
	}

	public void setDayofWeek(String dayofWeek) {
		this.dayofWeek = dayofWeek;
	}

	/**
	 * The Celsius accessor names map to tempMin and tempMax, which are filled from the tempMinC
	 * and tempMaxC text.
	 */
	public String getTempMinCelsius() {
		return tempMin;
	}

	public void setTempMinCelsius(String tempMin) {
		this.tempMin = tempMin;
	}

	public String getTempMaxCelsius() {
		return tempMax;
	}

	public void setTempMaxCelsius(String tempMax) {
		this.tempMax = tempMax;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public String getForecastWeatherCode() {
		return forecastWeatherCode;
	}

	public void setForecastWeatherCode(String forecastWeatherCode) {
		this.forecastWeatherCode = forecastWeatherCode;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getForecastDate() {
		return subWeatherForecastDate;
	}

	public void setForecastDate(String forecastDate) {
		this.subWeatherForecastDate = forecastDate;
	}

	/**
	 * Day and date come from the day and date attributes of a single forecast element.
	 */
	public String getForecastDay() {
		return subWeatherForecastDay;
	}

	public void setForecastDay(String forecastDay) {
		this.subWeatherForecastDay = forecastDay;
	}

	public String getForecastCode() {
		return subWeatherForecastCode;
	}

	public void setForecastCode(String forecastCode) {
		this.subWeatherForecastCode = forecastCode;
	}

	public String getForecastText() {
		return subWeatherForecastText;
	}

	public void setForecastText(String forecastText) {
		this.subWeatherForecastText = forecastText;
	}

	public String getForecastTempHigh() {
		return subWeatherForecastTempHigh;
	}

	public void setForecastTempHigh(String forecastTempHigh) {
		this.subWeatherForecastTempHigh = forecastTempHigh;
	}

	public String getForecastTempLow() {
		return subWeatherForecastTempLow;
	}

	public void setForecastTempLow(String forecastTempLow) {
		this.subWeatherForecastTempLow = forecastTempLow;
	}
}

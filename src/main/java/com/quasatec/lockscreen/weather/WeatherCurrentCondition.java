/*
 * Holds current weather values as strings for both handlers in this package. The first group of
 * fields is filled from element text by MainWeatherHandler, and the subWeather group from element
 * attributes by SubWeatherHandler. Each getter and setter pair maps to one field with no
 * conversion or checks. Every field starts as an empty string, so a getter returns "" until its
 * field is set, but a setter stores whatever it receives, null included.
 */
package com.quasatec.lockscreen.weather;

public class WeatherCurrentCondition {
	
	/**
	 * dayofWeek, iconURL and windDirDegree are not set by either handler in this package, so they
	 * stay "" unless another caller sets them.
	 */
	private String dayofWeek = "";
	/**
	 * Holds the temp_C text unparsed, so a value like "21" stays a string and must be parsed
	 * before WeatherUtils can convert it.
	 */
	private String tempCelcius = "";
	private String iconURL = "";
	private String weatherCode = "";
	private String condition = "";
	/**
	 * windConditionMp takes the windspeedMiles text and windCondition takes the windspeedKmph
	 * text.
	 */
	private String windConditionMp = "";
	private String windCondition = "";
	private String windDirDegree = "";
	/**
	 * windDir takes the winddir16Point text, kept apart from the attribute-based
	 * subWeatherWindDirection.
	 */
	private String windDir = "";
	private String cloudCover = "";
	private String visibility = "";
	private String humidity = "";
	
	/**
	 * Attribute-based group. The accessor names drop the subWeather prefix, so getLocationCity
	 * reads subWeatherLocationCity.
	 */
	private String subWeatherLocationCity = "";
	private String subWeatherLocationRegion = "";
	private String subWeatherLocationCountry = "";
	private String subWeatherWindChill = "";
	private String subWeatherWindDirection = "";
	private String subWeatherWindSpeed = "";
	private String subWeatherAtmosphereHumidity = "";
	private String subWeatherAtmosphereVisibility = "";
	private String subWeatherAtmospherePressure = "";
	private String subWeatherAtmosphereRising = "";
	private String subWeatherAstronomySunrise = "";
	private String subWeatherAstronomySunset = "";
	/**
	 * These four take the code, text, temp and date attributes of the condition element.
	 */
	private String subWeatherCurrentCode = "";
	private String subWeatherCurrentText = "";
	private String subWeatherCurrentTemp = "";
	private String subWeatherCurrentConditionDate = "";
	
	public String getDayofWeek() {
		return dayofWeek;
	}
	public void setDayofWeek(String dayofWeek) {
		this.dayofWeek = dayofWeek;
	}
	public String getTempCelcius() {
		return tempCelcius;
	}
	/**
	 * The parameter named temp writes the tempCelcius field.
	 */
	public void setTempCelcius(String temp) {
		this.tempCelcius = temp;
	}
	public String getIconURL() {
		return iconURL;
	}
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	public String getWeatherCode() {
		return weatherCode;
	}
	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}
	/**
	 * condition holds the current weatherDesc text from MainWeatherHandler.
	 */
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public String getWindConditionMp() {
		return windConditionMp;
	}
	public void setWindConditionMp(String windConditionMp) {
		this.windConditionMp = windConditionMp;
	}
	public String getWindCondition() {
		return windCondition;
	}
	public void setWindCondition(String windCondition) {
		this.windCondition = windCondition;
	}
	public String getWindDirDegree() {
		return windDirDegree;
	}
	public void setWindDirDegree(String windDirDegree) {
		this.windDirDegree = windDirDegree;
	}
	public String getWindDir() {
		return windDir;
	}
	public void setWindDir(String windDir) {
		this.windDir = windDir;
	}
	public String getCloudCover() {
		return cloudCover;
	}
	public void setCloudCover(String cloudCover) {
		this.cloudCover = cloudCover;
	}
	public String getVisibility() {
		return visibility;
	}
	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}
	public String getHumidity() {
		return humidity;
	}
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}
	/**
	 * Filled from the location element's city attribute, which is null when that attribute is
	 * absent.
	 */
	public String getLocationCity() {
		return subWeatherLocationCity;
	}
	public void setLocationCity(String locationCity) {
		this.subWeatherLocationCity = locationCity;
	}
	public String getLocationRegion() {
		return subWeatherLocationRegion;
	}
	public void setLocationRegion(String locationRegion) {
		this.subWeatherLocationRegion = locationRegion;
	}
	public String getLocationCountry() {
		return subWeatherLocationCountry;
	}
	public void setLocationCountry(String locationCountry) {
		this.subWeatherLocationCountry = locationCountry;
	}
	public String getWindChill() {
		return subWeatherWindChill;
	}
	public void setWindChill(String windChill) {
		this.subWeatherWindChill = windChill;
	}
	/**
	 * Set from the wind element's direction attribute; windDir comes from a different handler.
	 */
	public String getWindDirection() {
		return subWeatherWindDirection;
	}
	public void setWindDirection(String windDirection) {
		this.subWeatherWindDirection = windDirection;
	}
	public String getWindSpeed() {
		return subWeatherWindSpeed;
	}
	public void setWindSpeed(String windSpeed) {
		this.subWeatherWindSpeed = windSpeed;
	}
	public String getAtmosphereHumidity() {
		return subWeatherAtmosphereHumidity;
	}
	public void setAtmosphereHumidity(String atmosphereHumidity) {
		this.subWeatherAtmosphereHumidity = atmosphereHumidity;
	}
	public String getAtmosphereVisibility() {
		return subWeatherAtmosphereVisibility;
	}
	public void setAtmosphereVisibility(String atmosphereVisibility) {
		this.subWeatherAtmosphereVisibility = atmosphereVisibility;
	}
	public String getAtmospherePressure() {
		return subWeatherAtmospherePressure;
	}
	public void setAtmospherePressure(String atmospherePressure) {
		this.subWeatherAtmospherePressure = atmospherePressure;
	}
	public String getAtmosphereRising() {
		return subWeatherAtmosphereRising;
	}
	public void setAtmosphereRising(String atmosphereRising) {
		this.subWeatherAtmosphereRising = atmosphereRising;
	}
	public String getAstronomySunrise() {
		return subWeatherAstronomySunrise;
	}
	public void setAstronomySunrise(String astronomySunrise) {
		this.subWeatherAstronomySunrise = astronomySunrise;
	}
	public String getAstronomySunset() {
		return subWeatherAstronomySunset;
	}
	public void setAstronomySunset(String astronomySunset) {
		this.subWeatherAstronomySunset = astronomySunset;
	}
	/**
	 * Holds the date attribute of the condition element, the same attribute name that forecast
	 * elements use for their own date.
	 */
	public String getCurrentConditionDate() {
		return subWeatherCurrentConditionDate;
	}
	public void setCurrentConditionDate(String currentConditionDate) {
		this.subWeatherCurrentConditionDate = currentConditionDate;
	}
	public String getCurrentCode() {
		return subWeatherCurrentCode;
	}
	public void setCurrentCode(String currentCode) {
		this.subWeatherCurrentCode = currentCode;
	}
	public String getCurrentTemp() {
		return subWeatherCurrentTemp;
	}
	public void setCurrentTemp(String currentTemp) {
		this.subWeatherCurrentTemp = currentTemp;
	}
	public String getCurrentText() {
		return subWeatherCurrentText;
	}
	public void setCurrentText(String currentText) {
		this.subWeatherCurrentText = currentText;
	}
}

/*
 * Builds a WeatherSet from an XML weather document through SAX callbacks, reading values from
 * element text. startDocument creates a fresh WeatherSet. startElement creates containers for
 * request, current_condition and weather elements and raises one flag per recognised data tag. The
 * next characters call copies the text into the matching object and clears that flag. The flags
 * and section markers are instance state shared across callbacks, so one instance handles one
 * document at a time. getWeatherSet returns the set built by the latest parse, or null before any
 * parse.
 */
package com.quasatec.lockscreen.weather;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MainWeatherHandler extends DefaultHandler {
	
	private static final String LOG = "CWidget";
	
	/**
	 * Section markers are set when request, current_condition or weather opens and cleared when it
	 * closes. weatherCode and weatherDesc read them to choose the current condition or the
	 * forecast entry as the target.
	 */
	private boolean in_forecast_information = false;
	private boolean in_current_conditions = false;
	private boolean in_forecast_conditions = false;
	
	/**
	 * Pending-text flags for current data. Each is set by its start tag and cleared once
	 * characters has copied the text, so later text nodes cannot overwrite the value.
	 */
	private boolean isCity = false;
	private boolean isTemp = false;
	private boolean isCode = false;
	private boolean isCondition = false;
	private boolean isHumid = false;
	private boolean isWindKm = false;
	private boolean isWindMp = false;
	private boolean isWindDir = false;
	private boolean isCloudCover = false;
	private boolean isVisibility = false;
	
	/**
	 * Pending-text flags for forecast fields, which are written into the last entry of the
	 * forecast list.
	 */
	private boolean isForecastDay = false;
	private boolean isForecastTempMin = false;
	private boolean isForecastTempMax = false;
	private boolean isForecastCode = false;
	private boolean isForecastCondi = false;

	/**
	 * Null until startDocument runs, and replaced by each new document.
	 */
	private WeatherSet myWeatherSet = null;
	
	public WeatherSet getWeatherSet(){
		return myWeatherSet;
	}

	@Override
	public void startDocument() throws SAXException {		
		
		//Initialize the weatherSet Types
		myWeatherSet = new WeatherSet();
		
		Log.v(LOG, "GoogleWeatherHandler>getWeatherData>GoogleWeatherHandler: startDocument");

	}

	@Override
	public void endDocument() throws SAXException {

		Log.v(LOG, "GoogleWeatherHandler>getWeatherData>GoogleWeatherHandler: endDocument");

	}

	@Override
	public void startElement(String namespaceURI, String localName, 
			String qName, Attributes atts) throws SAXException {

		Log.v(LOG, "GoogleWeatherHandler>getWeatherData>GoogleWeatherHandler: startElement/Started");

		// Container elements: request installs new forecast information, current_condition
		// replaces the current condition, and each weather appends one forecast entry, so three
		// weather elements yield three list entries.
		if (localName.equalsIgnoreCase("request")) {
			myWeatherSet.setWeatherForecastInformation(new WeatherForecastInformation());
			
			in_forecast_information = true;
		}
		else if (localName.equalsIgnoreCase("current_condition")) {
			myWeatherSet.setWeatherCurrentCondition(new WeatherCurrentCondition());
			
			in_current_conditions = true;
		}
		else if (localName.equalsIgnoreCase("weather")) {
			myWeatherSet.getWeatherForecastConditions().add(new WeatherForecastCondition());
			
			in_forecast_conditions = true;
		}
		
		/* WEATHER INFO for Current Conditions */
		else if (localName.equalsIgnoreCase("query")) {
			isCity = true;
		}
		else if (localName.equalsIgnoreCase("weatherCode")) {
			// current_condition is tested first, so if both markers are true the value goes to the
			// current condition. If neither is set, the tag is ignored.
			if (in_current_conditions)
				isCode = true;
			else if (in_forecast_conditions)
				isForecastCode = true;
		}
		else if (localName.equalsIgnoreCase("weatherDesc")) {
			if (in_current_conditions)
				isCondition = true;
			else if (in_forecast_conditions)
				isForecastCondi = true;
		}
		else if (localName.equalsIgnoreCase("temp_C")) {
			isTemp = true;
		}
		else if (localName.equalsIgnoreCase("humidity")) {
			isHumid = true;
		}
		else if (localName.equalsIgnoreCase("windspeedMiles")) {
			isWindMp = true;
		}
		else if (localName.equalsIgnoreCase("windspeedKmph")) {
			isWindKm = true;
		}
		else if (localName.equalsIgnoreCase("winddir16Point")) {
			isWindDir = true;
		}
		else if (localName.equalsIgnoreCase("cloudcover")) {
			isCloudCover = true;
		}
		else if (localName.equalsIgnoreCase("visibility")) {
			isVisibility = true;
		}
		/* WEATHER INFO for Future Forecast */
		else if (localName.equalsIgnoreCase("date")) {
			isForecastDay = true;
		}
		else if (localName.equalsIgnoreCase("tempMaxC")) {
			isForecastTempMax = true;
		}
		else if (localName.equalsIgnoreCase("tempMinC")) {
			isForecastTempMin = true;
		}

		Log.v(LOG, "GoogleWeatherHandler>getWeatherData>GoogleWeatherHandler: startElement/Ended");

	}

	@Override
	public void endElement(String namespaceURI, String localName, 
			String qName) throws SAXException {

		Log.v(LOG, "GoogleWeatherHandler>getWeatherData>GoogleWeatherHandler: endElement");
		
		// Only the three container tags change state here; the data flags are cleared in
		// characters instead.
		if (localName.equalsIgnoreCase("request")) {
			in_forecast_information = false;
		}
		else if (localName.equalsIgnoreCase("current_condition")) {
			in_current_conditions = false;
		}
		else if (localName.equalsIgnoreCase("weather")) {
			in_forecast_conditions = false;
		}

	}

	/**
	 * Copies the text chunk into each field whose flag is raised, then clears that flag. Text
	 * arriving with no flag raised, such as whitespace between tags, is dropped. Each flag takes
	 * only the text of the first characters call after its start tag.
	 */
	public void characters(char ch[], int start, int length) {

		Log.v(LOG, "GoogleWeatherHandler>getWeatherData>GoogleWeatherHandler: characters");
		
		if (isCity) {
			myWeatherSet.getWeatherForecastInformation().setCity(new String(ch, start, length));
			isCity = false;
		}
		if (isTemp) {
			myWeatherSet.getWeatherCurrentCondition().setTempCelcius(new String(ch, start, length));
			isTemp = false;
		}
		if (isCode) {
			myWeatherSet.getWeatherCurrentCondition().setWeatherCode(new String(ch, start, length));
			isCode = false;
		}
		if (isCondition) {
			myWeatherSet.getWeatherCurrentCondition().setCondition(new String(ch, start, length));
			isCondition = false;
		}
		if (isHumid) {
			myWeatherSet.getWeatherCurrentCondition().setHumidity(new String(ch, start, length));
			isHumid = false;
		}
		if (isWindMp) {
			myWeatherSet.getWeatherCurrentCondition().setWindConditionMp(new String(ch, start, length));
			isWindMp = false;
		}
		if (isWindKm) {
			myWeatherSet.getWeatherCurrentCondition().setWindCondition(new String(ch, start, length));
			isWindKm = false;
		}
		if (isWindDir) {
			myWeatherSet.getWeatherCurrentCondition().setWindDir(new String(ch, start, length));
			isWindDir = false;
		}
		if (isCloudCover) {
			myWeatherSet.getWeatherCurrentCondition().setCloudCover(new String(ch, start, length));
			isCloudCover = false;
		}
		if (isVisibility) {
			myWeatherSet.getWeatherCurrentCondition().setVisibility(new String(ch, start, length));
			isVisibility = false;
		}
		// Forecast setters go through getLastWeatherForecastCondition, so these tags need an
		// enclosing weather element seen before them.
		if (isForecastDay) {
			myWeatherSet.getLastWeatherForecastCondition().setDayofWeek(new String(ch, start, length));
			isForecastDay = false;
		}
		if (isForecastTempMax) {
			myWeatherSet.getLastWeatherForecastCondition().setTempMaxCelsius(new String(ch, start, length));
			isForecastTempMax = false;
		}
		if (isForecastTempMin) {
			myWeatherSet.getLastWeatherForecastCondition().setTempMinCelsius(new String(ch, start, length));
			isForecastTempMin = false;
		}
		if (isForecastCode) {
			myWeatherSet.getLastWeatherForecastCondition().setForecastWeatherCode(new String(ch, start, length));
			isForecastCode = false;
		}
		if (isForecastCondi) {
			myWeatherSet.getLastWeatherForecastCondition().setCondition(new String(ch, start, length));
			isForecastCondi = false;
		}

	}

}

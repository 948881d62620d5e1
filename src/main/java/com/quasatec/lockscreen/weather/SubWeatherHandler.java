/*
 * Builds a WeatherSet from an XML weather feed whose values sit in element attributes, not in
 * text. startDocument creates the set with one current condition. startElement copies the
 * attributes of location, wind, atmosphere, astronomy, condition and forecast elements into that
 * set, while endElement and characters only log. Each forecast element appends one list entry and
 * fills it immediately.
 */
package com.quasatec.lockscreen.weather;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SubWeatherHandler extends DefaultHandler {
	
	private static final String LOG = "CWidget";
	
	/**
	 * Null until startDocument runs, and replaced for each parsed document.
	 */
	private WeatherSet myWeatherSet = null;
	
	public WeatherSet getWeatherSet(){
		return myWeatherSet;
	}
	
	@Override
	public void startDocument() throws SAXException {
		myWeatherSet = new WeatherSet();
		myWeatherSet.setWeatherCurrentCondition(new WeatherCurrentCondition());
		Log.v(LOG, "SubWeatherHandler>getWeatherData>GoogleWeatherHandler: startDocument");
	}
	
	@Override
	public void endDocument() throws SAXException {
		Log.v(LOG, "SubWeatherHandler>getWeatherData>GoogleWeatherHandler: endDocument");
	}
	
	@Override
	public void startElement(String namespaceURI, String localName, 
			String qName, Attributes atts) throws SAXException {
		
		Log.v(LOG, "SubWeatherHandler>getWeatherData>GoogleWeatherHandler: startElement/Started: "+localName);

		// Every name is looked up on every element. SAX getValue returns null for an absent
		// attribute, so a setter can receive null and overwrite the empty-string default.
		String city = atts.getValue("city");
		String region = atts.getValue("region");
		String country = atts.getValue("country");
		String chill = atts.getValue("chill");
		String direction = atts.getValue("direction");
		String speed = atts.getValue("speed");
		String humidity = atts.getValue("humidity");
		String visibility = atts.getValue("visibility");
		String pressure = atts.getValue("pressure");
		String rising = atts.getValue("rising");
		String sunrise = atts.getValue("sunrise");
		String sunset = atts.getValue("sunset");
		String temp = atts.getValue("temp");
		
		String day = atts.getValue("day");
		String low = atts.getValue("low");
		String high = atts.getValue("high");
		// date, text and code are shared by condition and forecast elements; the element name
		// decides which object receives them.
		String date = atts.getValue("date");
		String text = atts.getValue("text");
		String code = atts.getValue("code");
		
		// localName is matched exactly and with case, unlike the case-insensitive matching in
		// MainWeatherHandler.
		if(localName.equals("location")) {
			myWeatherSet.getWeatherCurrentCondition().setLocationCity(city);
			myWeatherSet.getWeatherCurrentCondition().setLocationRegion(region);
			myWeatherSet.getWeatherCurrentCondition().setLocationCountry(country);
		}
		else if (localName.equals("wind")) {
			myWeatherSet.getWeatherCurrentCondition().setWindChill(chill);
			myWeatherSet.getWeatherCurrentCondition().setWindDirection(direction);
			myWeatherSet.getWeatherCurrentCondition().setWindSpeed(speed);
		}
		else if (localName.equals("atmosphere")) {
			myWeatherSet.getWeatherCurrentCondition().setAtmosphereHumidity(humidity);
			myWeatherSet.getWeatherCurrentCondition().setAtmosphereVisibility(visibility);
			myWeatherSet.getWeatherCurrentCondition().setAtmospherePressure(pressure);
			myWeatherSet.getWeatherCurrentCondition().setAtmosphereRising(rising);
		}
		else if (localName.equals("astronomy")) {
			myWeatherSet.getWeatherCurrentCondition().setAstronomySunrise(sunrise);
			myWeatherSet.getWeatherCurrentCondition().setAstronomySunset(sunset);
		}
		else if (localName.equals("condition")) {
			// condition installs a fresh, empty forecast information object, and its date, code,
			// temp and text attributes go to the current condition.
			myWeatherSet.setWeatherForecastInformation(new WeatherForecastInformation());
			myWeatherSet.getWeatherCurrentCondition().setCurrentConditionDate(date);
			myWeatherSet.getWeatherCurrentCondition().setCurrentCode(code);
			myWeatherSet.getWeatherCurrentCondition().setCurrentTemp(temp);
			myWeatherSet.getWeatherCurrentCondition().setCurrentText(text);
		}
		else if (localName.equals("forecast")) {
			// The entry is appended before getLastWeatherForecastCondition is called, so the six
			// setters fill that new entry. Two forecast elements leave two entries in the list.
			myWeatherSet.getWeatherForecastConditions().add(new WeatherForecastCondition());
			myWeatherSet.getLastWeatherForecastCondition().setForecastDay(day);
			myWeatherSet.getLastWeatherForecastCondition().setForecastDate(date);
			myWeatherSet.getLastWeatherForecastCondition().setForecastTempLow(low);
			myWeatherSet.getLastWeatherForecastCondition().setForecastTempHigh(high);
			myWeatherSet.getLastWeatherForecastCondition().setForecastText(text);
			myWeatherSet.getLastWeatherForecastCondition().setForecastCode(code);
		}
		
		Log.v(LOG, "SubWeatherHandler>getWeatherData>GoogleWeatherHandler: startElement/Ended");	
	}

	@Override
	public void endElement(String namespaceURI, String localName, 
			String qName) throws SAXException {
		
		Log.v(LOG, "SubWeatherHandler>getWeatherData>GoogleWeatherHandler: endElement");
	}
	
	public void characters(char ch[], int start, int length) {
		Log.v(LOG, "SubWeatherHandler>getWeatherData>GoogleWeatherHandler: characters");
	}
}

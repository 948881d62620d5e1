/*
 * Static unit conversions for temperatures and lengths.
 */
package com.quasatec.lockscreen.weather;

import java.text.DecimalFormat;

public class WeatherUtils {
	
	// Temperature conversion utilities
	public static int fahrenheitToCelsius(int tFahrenheit) {
		// The cast truncates toward zero: 100 °F gives 37.78, returned as 37.
		return (int)((tFahrenheit - 32) * 0.5555556f);
	}

	public static int celsiusToFahrenheit(int tCelsius) {
		return (int)((tCelsius * 1.8f) + 32);
	}
	
	// Length conversion utilities
	public static String mileToKm(double mile){
		// Shows up to two decimals and drops trailing zeros, so 10 miles gives "16.1".
		DecimalFormat df = new DecimalFormat("###.##");

		return df.format(mile * 1.61f);
	}
	
	public static String kmToMile(double km){
		DecimalFormat df = new DecimalFormat("###.##");

		return df.format(km * 0.62f);
	}

}

/*
 * Turns weather condition codes from two providers into drawable resource ids and localized
 * condition text, and turns a refresh-hour spinner position into an hour and a label. The
 * constructor reads sunrise and sunset times once from SharedPreferences. isSunrise compares the
 * current clock time against them so getWeatherImageCurrent can choose day or night icons. Each
 * image lookup first loads one of three icon sets into shared int fields, then switches on the
 * code and stores the answer in weatherImage before returning it, so calls on one instance
 * overwrite each other's state. The refresh getters return only what the last
 * setWeatherRefreshHour call stored.
 */
package com.quasatec.lockscreen.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasatec.lockscreen_pro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every field is an instance field, so each instance keeps its own sunrise times, loaded icon ids,
 * last results and refresh setting.
 */
public class Utilities {
	
	/**
	 * Used only in the constructor; the sunrise and sunset values are copied out once, so later
	 * changes to the stored settings are not seen until a new instance is built.
	 */
	private SharedPreferences prefs;
	/**
	 * Times expected as 24-hour "HH:mm" text, such as "06:00"; isSunrise parses them on every call
	 * and falls back to a fixed day when they don't parse.
	 */
	private String hoursSunrise, hoursSunset;
	/**
	 * Overwritten by each getWeatherCondition call and returned after capitalization; its value
	 * carries no meaning between calls.
	 */
	private String tWeatherCondition;
	/**
	 * Result of the last image lookup. A provider number other than 0 or 1 matches no branch, so
	 * the lookup returns whatever this held before, which is 0 on a new instance.
	 */
	private int weatherImage;
	/**
	 * Drawable ids filled by setImageCurrentId or setImageForecastId for the chosen icon set;
	 * until one of them runs with a known set number, each of these holds 0.
	 */
	private int weather_clear, weather_clear_night;
	private int weather_few_clouds, weather_few_clouds_night;
	private int weather_clouds, weather_clouds_night;
	private int weather_many_clouds;
	/**
	 * weather_showers is written only by setImageForecastId, while the _day and _night variants
	 * are written only by setImageCurrentId; each lookup reads only fields that its own loader
	 * fills.
	 */
	private int weather_showers, weather_showers_day;
	private int weather_showers_night;
	/**
	 * Starts at the default set's drawable, so it has a value before any loader runs; only
	 * setImageForecastId overwrites it and only the forecast lookup reads it. The same holds for
	 * weather_snow_scattered below.
	 */
	private int weather_showers_scattered = R.drawable.weather_showers_scattered;
	private int weather_showers_scattered_day, weather_showers_scattered_night;
	private int weather_snow;
	private int weather_snow_scattered = R.drawable.weather_snow_scattered;
	private int weather_snow_scattered_day, weather_snow_scattered_night;
	private int weather_snow_rain;
	private int weather_hail;
	private int weather_storm_day, weather_storm_night;
	private int weather_error;
	/**
	 * Hour of day 0 to 23 chosen by setWeatherRefreshHour; it is 0 on a new instance and is left
	 * unchanged by an out-of-range position.
	 */
	private int weatherRefreshHour;
	/**
	 * Twelve-hour label matching weatherRefreshHour, or "No" when the position is outside 1 to 24;
	 * null until setWeatherRefreshHour runs.
	 */
	private String weatherRefreshHourLabel;
	
	public Utilities(Context context) {	
    	prefs = context.getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
    	// SharedPreferences.getString throws ClassCastException when a key holds a non-String
    	// value; the catch then applies the same "06:00" and "18:00" defaults that a missing key
    	// gets.
    	try {
        	hoursSunrise = prefs.getString("hoursSunrise", "06:00");
        	hoursSunset = prefs.getString("hoursSunset", "18:00");
    	} catch(Exception exc) {
    		exc.printStackTrace();
    		hoursSunrise = "06:00";
        	hoursSunset = "18:00";
    	}
	}
	
	/**
	 * Loads the day and night variants read by getWeatherImageCurrent for set 0, 1 or 2, each set
	 * pointing at its own family of drawables. Any other number leaves every field as it was, so
	 * on a new instance the current lookup would then return 0 for any code. It writes neither
	 * weather_showers nor the two undivided scattered fields, which the current lookup never
	 * reads.
	 */
	private void setImageCurrentId(int intWeatherIconSet) {	
		if(intWeatherIconSet == 0) {
			weather_clear = R.drawable.weather_clear;
			weather_clear_night = R.drawable.weather_clear_night;
			weather_few_clouds = R.drawable.weather_few_clouds;
			weather_few_clouds_night = R.drawable.weather_few_clouds_night;
			weather_clouds = R.drawable.weather_clouds;
			weather_clouds_night = R.drawable.weather_clouds_night;
			weather_many_clouds = R.drawable.weather_many_clouds;
			weather_showers_day = R.drawable.weather_showers_day;
			weather_showers_night = R.drawable.weather_showers_night;
			weather_snow = R.drawable.weather_snow;
			weather_hail = R.drawable.weather_hail;
			weather_showers_scattered_day = R.drawable.weather_showers_scattered_day;
			weather_showers_scattered_night = R.drawable.weather_showers_scattered_night;
			weather_snow_rain = R.drawable.weather_snow_rain;
			weather_snow_scattered_day = R.drawable.weather_snow_scattered_day;
			weather_snow_scattered_night = R.drawable.weather_snow_scattered_night;
			weather_storm_day = R.drawable.weather_storm_day;
			weather_storm_night = R.drawable.weather_storm_night;
			weather_error = R.drawable.weather_error;
		} else if(intWeatherIconSet == 1) {
			weather_clear = R.drawable.sam_weather_clear;
			weather_clear_night = R.drawable.sam_weather_clear_night;
			weather_few_clouds = R.drawable.sam_weather_few_clouds;
			weather_few_clouds_night = R.drawable.sam_weather_few_clouds_night;
			weather_clouds = R.drawable.sam_weather_clouds;
			weather_clouds_night = R.drawable.sam_weather_clouds_night;
			weather_many_clouds = R.drawable.sam_weather_many_clouds;
			weather_showers_day = R.drawable.sam_weather_showers_day;
			weather_showers_night = R.drawable.sam_weather_showers_night;
			weather_snow = R.drawable.sam_weather_snow;
			weather_hail = R.drawable.sam_weather_hail;
			weather_showers_scattered_day = R.drawable.sam_weather_showers_scattered_day;
			weather_showers_scattered_night = R.drawable.sam_weather_showers_scattered_night;
			weather_snow_rain = R.drawable.sam_weather_snow_rain;
			weather_snow_scattered_day = R.drawable.sam_weather_snow_scattered_day;
			weather_snow_scattered_night = R.drawable.sam_weather_snow_scattered_night;
			weather_storm_day = R.drawable.sam_weather_storm_day;
			weather_storm_night = R.drawable.sam_weather_storm_night;
			weather_error = R.drawable.sam_weather_error;
		} else if(intWeatherIconSet == 2) {
			weather_clear = R.drawable.s4_weather_clear;
			weather_clear_night = R.drawable.s4_weather_clear_night;
			weather_few_clouds = R.drawable.s4_weather_few_clouds;
			weather_few_clouds_night = R.drawable.s4_weather_few_clouds_night;
			weather_clouds = R.drawable.s4_weather_clouds;
			weather_clouds_night = R.drawable.s4_weather_clouds_night;
			weather_many_clouds = R.drawable.s4_weather_many_clouds;
			weather_showers_day = R.drawable.s4_weather_showers_day;
			weather_showers_night = R.drawable.s4_weather_showers_night;
			weather_snow = R.drawable.s4_weather_snow;
			weather_hail = R.drawable.s4_weather_hail;
			weather_showers_scattered_day = R.drawable.s4_weather_showers_scattered_day;
			weather_showers_scattered_night = R.drawable.s4_weather_showers_scattered_night;
			weather_snow_rain = R.drawable.s4_weather_snow_rain;
			weather_snow_scattered_day = R.drawable.s4_weather_snow_scattered_day;
			weather_snow_scattered_night = R.drawable.s4_weather_snow_scattered_night;
			weather_storm_day = R.drawable.s4_weather_storm_day;
			weather_storm_night = R.drawable.s4_weather_storm_night;
			weather_error = R.drawable.s4_weather_error;
		}
	}

	/**
	 * Fills the undivided icons used by forecast rows, including weather_showers and the two
	 * scattered fields, and the two night icons the forecast codes use. The other day/night split
	 * fields are not written here. As in setImageCurrentId, an unknown set number changes nothing.
	 */
	private void setImageForecastId(int intWeatherIconSet) {
		// Only the day storm icon is loaded here, because forecast lookups never pick the night
		// one.
		if(intWeatherIconSet == 0) {
			weather_clear = R.drawable.weather_clear;
			weather_clear_night = R.drawable.weather_clear_night;
			weather_few_clouds = R.drawable.weather_few_clouds;
			weather_clouds = R.drawable.weather_clouds;
			weather_clouds_night = R.drawable.weather_clouds_night;
			weather_many_clouds = R.drawable.weather_many_clouds;
			weather_showers = R.drawable.weather_showers;
			weather_snow = R.drawable.weather_snow;
			weather_hail = R.drawable.weather_hail;
			weather_showers_scattered = R.drawable.weather_showers_scattered;
			weather_snow_rain = R.drawable.weather_snow_rain;
			weather_snow_scattered = R.drawable.weather_snow_scattered;
			weather_storm_day = R.drawable.weather_storm_day;
			weather_error = R.drawable.weather_error;
		} else if(intWeatherIconSet == 1) {
			weather_clear = R.drawable.sam_weather_clear;
			weather_clear_night = R.drawable.sam_weather_clear_night;
			weather_few_clouds = R.drawable.sam_weather_few_clouds;
			weather_clouds = R.drawable.sam_weather_clouds;
			weather_clouds_night = R.drawable.sam_weather_clouds_night;
			weather_many_clouds = R.drawable.sam_weather_many_clouds;
			weather_showers = R.drawable.sam_weather_showers;
			weather_snow = R.drawable.sam_weather_snow;
			weather_hail = R.drawable.sam_weather_hail;
			weather_showers_scattered = R.drawable.sam_weather_showers_scattered;
			weather_snow_rain = R.drawable.sam_weather_snow_rain;
			weather_snow_scattered = R.drawable.sam_weather_snow_scattered;
			weather_storm_day = R.drawable.sam_weather_storm_day;
			weather_error = R.drawable.sam_weather_error;
		} else if(intWeatherIconSet == 2) {
			weather_clear = R.drawable.s4_weather_clear;
			weather_clear_night = R.drawable.s4_weather_clear_night;
			weather_few_clouds = R.drawable.s4_weather_few_clouds;
			weather_clouds = R.drawable.s4_weather_clouds;
			weather_clouds_night = R.drawable.s4_weather_clouds_night;
			weather_many_clouds = R.drawable.s4_weather_many_clouds;
			weather_showers = R.drawable.s4_weather_showers;
			weather_snow = R.drawable.s4_weather_snow;
			weather_hail = R.drawable.s4_weather_hail;
			weather_showers_scattered = R.drawable.s4_weather_showers_scattered;
			weather_snow_rain = R.drawable.s4_weather_snow_rain;
			weather_snow_scattered = R.drawable.s4_weather_snow_scattered;
			weather_storm_day = R.drawable.s4_weather_storm_day;
			weather_error = R.drawable.s4_weather_error;
		}
	}

	/**
	 * Decides whether the current time of day lies strictly between the stored sunrise and sunset.
	 * The two stored strings and the formatted current time all go through the same "HH:mm"
	 * parser, so all three land on the same calendar date and only hour and minute are compared.
	 */
	private boolean isSunrise() {
		boolean IsSunrise = true;
		SimpleDateFormat newDf = new SimpleDateFormat("HH:mm", Locale.getDefault());
		Date timeSunrise = null;
		Date timeSunset = null;
		Date timeNow = null;
		
		try {
			timeSunrise = newDf.parse(hoursSunrise);
			timeSunset = newDf.parse(hoursSunset);
			// Formatting now and parsing it back drops the date and seconds, so a clock reading of
			// 12:34:56 becomes 12:34 on the same day that sunrise and sunset parsed to, and after
			// and before then compare times of day only.
			timeNow = newDf.parse(newDf.format(new Date()));
			
			// Both tests are strict: with "06:00" and "18:00", the minutes 06:00 and 18:00
			// themselves count as night, while 06:01 through 17:59 count as day. If sunset is not
			// later than sunrise, no time passes both tests and every call returns false.
			if (timeNow.after(timeSunrise) && timeNow.before(timeSunset)) {
				IsSunrise = true;
			} else {
				IsSunrise = false;
			}
		} catch (ParseException pe) {
			// Reached when either stored string is not in "HH:mm" form, for example "6am"; then
			// only the current hour decides.
			pe.printStackTrace();
			
			// fall back to a fixed 6:00 - 18:00 day
			try{
	   			Calendar localtime = Calendar.getInstance();
	   			// This fallback tests whole hours and is inclusive at both ends, so 18:00 through
	   			// 18:59 count as day here, unlike the strict minute comparison above.
	   			if (localtime.get(Calendar.HOUR_OF_DAY) >= 6 && localtime.get(Calendar.HOUR_OF_DAY) <= 18) {
	   				IsSunrise = true;
	   			} else {
	   				IsSunrise = false;
	   			}
			}
	   		catch(Exception ee) {
	   		 ee.printStackTrace();
	   		}
		}
		
		// The flag starts true and is left unchanged only if the fallback itself throws, so a
		// failure in both paths is treated as day.
		return IsSunrise;
	}

	/**
	 * Returns the drawable id for current conditions. The icon set is loaded first because every
	 * case reads the fields it fills; the provider then picks which code table applies. Cases with
	 * separate day and night art call isSunrise, which reads the clock at that moment, so the same
	 * code can give different ids on either side of sunset.
	 */
	public int getWeatherImageCurrent(int weatherProvider, int intWeatherCode, int intWeatherIconSet) {
		
		setImageCurrentId(intWeatherIconSet);
		
		// Provider 0 uses three-digit codes, and groups of codes fall through to a shared icon.
		// For example, with the default times, code 116 at 14:00 yields weather_few_clouds and at
		// 22:00 yields weather_few_clouds_night.
		if(weatherProvider == 0) {			
			switch(intWeatherCode) {	
				case 113:
					// clear
					if(isSunrise()) {
						weatherImage = weather_clear;
					} else {
						weatherImage = weather_clear_night;
					}
					break;
				case 143:
					// mist
				case 248:
					//fog
				case 260:
					// freezing fog
					if(isSunrise()) {
						weatherImage = weather_few_clouds;
					} else {
						weatherImage = weather_few_clouds;
					}
					break;
				case 116:
					// partly cloudy
					if(isSunrise()) {
						weatherImage = weather_few_clouds;
					} else {
						weatherImage = weather_few_clouds_night;
					}
					break;
				case 119:
					// cloudy
					if(isSunrise()) {
						weatherImage = weather_clouds;
					} else {
						weatherImage = weather_clouds_night;
					}
					break;
				case 122:
					// overcast
					if(isSunrise()) {
						weatherImage = weather_many_clouds;
					} else {
						weatherImage = weather_many_clouds;
					}
					break;
				case 230:
					// heavy snow
				case 335:
					// heavy snow
				case 338:
					// heavy snow
				case 371:
					// moderate or heavy snow with thunder
					if(isSunrise()) {
						weatherImage = weather_snow;
					} else {
						weatherImage = weather_snow;
					}
					break;
				case 179:
				case 227:
					// snowing
				case 323:
					//patchy light snow
				case 326:
					// light snow
				case 329:
					// patchy moderate snow
				case 332:
					// moderate snow
				case 368:
					// light snow showers
					if(isSunrise()) {
						weatherImage = weather_snow_scattered_day;
					} else {
						weatherImage = weather_snow_scattered_night;
					}
					break;
				case 182:
					// patchy sleet
				case 185:
					// patchy freezing drizzle
				case 263:
					// rain/drizzle
				case 266:
					// light rain
				case 281:
					// freezing drizzle
				case 284:
					// heavy freezing drizzle
				case 311:
					// light freezing rain
				case 314:
					// moderate/heavy freezing rain
				case 317:
					// light sleet
				case 320:
					// moderate/heavy rain with thunder
				case 362:
					// light sleet shower
				case 365:
					// moderate or heavy sleet shower
					if(isSunrise()) {
						weatherImage = weather_snow_rain;
					} else {
						weatherImage = weather_snow_rain;
					}
					break;
				// Thunder codes switch between the day and night storm icons here; in forecast
				// rows they always get the day icon.
				case 200:
					// Thunderstorm
				case 386:
					// Patchy light rain with thunder
				case 389:
					// Moderate or heavy rain with thunder
					if(isSunrise()) {
						weatherImage = weather_storm_day;
					} else {
						weatherImage = weather_storm_night;
					}
					break;
				case 305:
					// heavy rain
				case 308:
					// heavy rain
				case 356:
					// light rain shower
				case 359:
					// torrential rain shower
					if(isSunrise()) {
						weatherImage = weather_showers_day;
					} else {
						weatherImage = weather_showers_night;
					}
					break;
				case 350:
				case 374:
					// Light Showers of ic pellets
				case 377:
					// Moderate or heavy showers of ice
					if(isSunrise()) {
						weatherImage = weather_hail;
					} else {
						weatherImage = weather_hail;
					}
					break;
				// Light rain codes use the day and night scattered-showers pair, not the undivided
				// weather_showers_scattered field, which this lookup never reads.
				case 176:
					// rain
				case 293:
					// patchy light rain
				case 296:
					// light rain
				case 299:
					// moderate rain at times
				case 302:
					// moderate rain at times
				case 353:
					// light rain shower
					if(isSunrise()) {
						weatherImage = weather_showers_scattered_day;
					} else {
						weatherImage = weather_showers_scattered_night;
					}
					break;
				case 392:
					// patchy light snow with thunder
				case 395:
					// moderate or heavy snow with thunder
					if(isSunrise()) {
						weatherImage = weather_snow;
					} else {
						weatherImage = weather_snow;
					}
					break;
				// Codes not listed, including negative ones, fall back to the error icon of the
				// loaded set.
				default:
					weatherImage =  weather_error;
					break;
			}
		} else if (weatherProvider == 1) { // Yahoo provider
			switch(intWeatherCode) {	
				case 32:
				case 34:
				case 36:
					// hot
					if(isSunrise()) {
						weatherImage = weather_clear;
					} else {
						weatherImage = weather_clear;
					}
					break;
				// Codes 31 and 33 always give the clear night icon whatever the clock says, and
				// code 29 below always gives the cloudy night icon; for these codes the code
				// itself carries the time of day.
				case 31:
					// clear (night)
				case 33:
					//fair (night)
					if(isSunrise()) {
						weatherImage = weather_clear_night;
					} else {
						weatherImage = weather_clear_night;
					}
					break;
				case 19:
					// dust
				case 20:
					// foggy
				case 21:
					// haze
				case 22:
					// smoky
					if(isSunrise()) {
						weatherImage = weather_few_clouds;
					} else {
						weatherImage = weather_few_clouds;
					}
					break;
				// Unlike the fog group above, codes 23 to 26 do depend on the clock, giving
				// weather_few_clouds by day and weather_few_clouds_night after sunset.
				case 23:
					// blustery
				case 24:
					// windy
				case 25:
					// cold
				case 26:
					// cloudy
					if(isSunrise()) {
						weatherImage = weather_few_clouds;
					} else {
						weatherImage = weather_few_clouds_night;
					}
					break;
				case 27:
					// mostly cloudy (night)
				case 28:
					// mostly cloudy (day)
					if(isSunrise()) {
						weatherImage = weather_many_clouds;
					} else {
						weatherImage = weather_many_clouds;
					}
					break;
				case 29:
					// partly cloudy (night)
					if(isSunrise()) {
						weatherImage = weather_clouds_night;
					} else {
						weatherImage = weather_clouds_night;
					}
					break;
				case 30:
					// partly cloudy (day)
				case 44:
					// partly cloudy
					if(isSunrise()) {
						weatherImage = weather_clouds;
					} else {
						weatherImage = weather_clouds;
					}
					break;
				case 13:
					// snow flurries
				case 41:
					//heavy snow
				case 43:
					// heavy snow
					if(isSunrise()) {
						weatherImage = weather_snow;
					} else {
						weatherImage = weather_snow;
					}
					break;
				case 14:
					//snow showers
				case 16:
					// snow
				case 42:
					// scattered snow showers
					if(isSunrise()) {
						weatherImage = weather_snow_scattered_day;
					} else {
						weatherImage = weather_snow_scattered_night;
					}
					break;
				case 8:
					// freezing drizzle
				case 9:
					// drizzle
				case 10:
					// freezing rain
				case 40:
					//scantered showers
					if(isSunrise()) {
						weatherImage = weather_showers_scattered_day;
					} else {
						weatherImage = weather_showers_scattered_night;
					}
					break;
				case 5:
					// mixed rain and snow
				case 6:
					// mixed rain and sleet
				case 7:
					// mixed snow and sleet
				case 18:
					// sleet
					if(isSunrise()) {
						weatherImage = weather_snow_rain;
					} else {
						weatherImage = weather_snow_rain;
					}
					break;
				case 3:
					// severe thunderstorms
				case 4:
					// thunderstorms
				case 37:
					// isolated thunderstorml
				case 38:
					// scattered thunderstorms
				case 39:
					// scattered thunderstorms
				case 45:
					// thundershowers
				case 47:
					// isolated thundershowers
					if(isSunrise()) {
						weatherImage = weather_storm_day;
					} else {
						weatherImage = weather_storm_night;
					}
					break;
				case 11:
					// showers
				case 12:
					// showers
					if(isSunrise()) {
						weatherImage = weather_showers_day;
					} else {
						weatherImage = weather_showers_night;
					}
					break;
				case 15:
					// blowing snow
				case 46:
					// snow showers
					if(isSunrise()) {
						weatherImage = weather_snow;
					} else {
						weatherImage = weather_snow;
					}
					break;
				case 17:
					// hail
				case 35:
					// mixed rain and hail
					if(isSunrise()) {
						weatherImage = weather_hail;
					} else {
						weatherImage = weather_hail;
					}
					break;
				case 0:
					// tornado
				case 1:
					// tropical storm
				case 2:
					// hurricane
					if(isSunrise()) {
						weatherImage = weather_storm_day;
					} else {
						weatherImage = weather_storm_night;
					}
					break;
				default:
					weatherImage = weather_error;
					break;
			}
		}
		
		// When the provider is neither 0 nor 1, no assignment happens, so the value left by the
		// previous lookup on this instance is returned.
		return weatherImage;
	}

	/**
	 * Returns the drawable id for a forecast row without consulting the clock: each code maps to
	 * one fixed icon, using the undivided showers and scattered fields that setImageForecastId
	 * fills.
	 */
	public int getWeatherImageForecast(int weatherProvider, int intWeatherCode, int intWeatherIconSet) {
		
		// Must run before the switch. With an unknown set number, the fields keep whatever an
		// earlier current or forecast lookup on this instance left, so the result then depends on
		// call history.
		setImageForecastId(intWeatherIconSet);
		
		if(weatherProvider == 0) {			
			switch(intWeatherCode) {	
				case 113:
					// clear
					weatherImage = weather_clear;
					break;
				case 143:
					// mist
				case 248:
					//fog
				case 260:
					// freezing fog
					weatherImage = weather_few_clouds;
					break;
				case 116:
					// partly cloudy
					weatherImage = weather_few_clouds;
					break;
				case 119:
					// cloudy
					weatherImage = weather_clouds;
					break;
				case 122:
					// overcast
					weatherImage = weather_many_clouds;
					break;
				case 230:
					// heavy snow
				case 335:
					// heavy snow
				case 338:
					// heavy snow
				case 371:
					// moderate or heavy snow with thunder
					weatherImage = weather_snow;
					break;
				// Scattered snow codes read weather_snow_scattered, which holds the default set's
				// drawable until setImageForecastId loads a known set.
				case 179:
				case 227:
					// snowing
				case 323:
					//patchy light snow
				case 326:
					// light snow
				case 329:
					// patchy moderate snow
				case 332:
					// moderate snow
				case 368:
					// light snow showers
					weatherImage = weather_snow_scattered;
					break;
				case 182:
					// patchy sleet
				case 185:
					// patchy freezing drizzle
				case 263:
					// rain/drizzle
				case 266:
					// light rain
				case 281:
					// freezing drizzle
				case 284:
					// heavy freezing drizzle
				case 311:
					// light freezing rain
				case 314:
					// moderate/heavy freezing rain
				case 317:
					// light sleet
				case 320:
					// moderate/heavy rain with thunder
				case 362:
					// light sleet shower
				case 365:
					// moderate or heavy sleet shower
					weatherImage = weather_snow_rain;
					break;
				case 200:
					// Thunderstorm
				case 386:
					// Patchy light rain with thunder
				case 389:
					// Moderate or heavy rain with thunder
					weatherImage = weather_storm_day;
					break;
				// Heavy and shower rain codes read weather_showers, which only setImageForecastId
				// assigns; on a new instance with an unknown set it is 0.
				case 305:
					// heavy rain
				case 308:
					// heavy rain
				case 356:
					// light rain shower
				case 359:
					// torrential rain shower
					weatherImage = weather_showers;
					break;
				case 350:
				case 374:
					// Light Showers of ic pellets
				case 377:
					// Moderate or heavy showers of ice
					weatherImage = weather_hail;
					break;
				case 176:
					// rain
				case 293:
					// patchy light rain
				case 296:
					// light rain
				case 299:
					// moderate rain at times
				case 302:
					// moderate rain at times
				case 353:
					// light rain shower
					weatherImage = weather_showers_scattered;
					break;
				case 392:
					// patchy light snow with thunder
				case 395:
					// moderate or heavy snow with thunder
					weatherImage = weather_snow;
					break;
				default:
					weatherImage =  weather_error;
					break;
			}
		} else if (weatherProvider == 1) { // Yahoo provider
			switch(intWeatherCode) {	
				case 32:
				case 34:
				case 36:
					// hot
					weatherImage = weather_clear;
					break;
				// Night-specific provider 1 codes still produce night icons in a forecast, because
				// the code picks them, not the clock.
				case 31:
					// clear (night)
				case 33:
					//fair (night)
					weatherImage = weather_clear_night;
					break;
				case 19:
					// dust
				case 20:
					// foggy
				case 21:
					// haze
				case 22:
					// smoky
					weatherImage = weather_few_clouds;
					break;
				case 23:
					// blustery
				case 24:
					// windy
				case 25:
					// cold
				case 26:
					// cloudy
					weatherImage = weather_few_clouds;
					break;
				case 27:
					// mostly cloudy (night)
				case 28:
					// mostly cloudy (day)
					weatherImage = weather_many_clouds;
					break;
				case 29:
					// partly cloudy (night)
					weatherImage = weather_clouds_night;
					break;
				case 30:
					// partly cloudy (day)
				case 44:
					// partly cloudy
					weatherImage = weather_clouds;
					break;
				case 13:
					// snow flurries
				case 41:
					//heavy snow
				case 43:
					// heavy snow
					weatherImage = weather_snow;
					break;
				case 14:
					//snow showers
				case 16:
					// snow
				case 42:
					// scattered snow showers
					weatherImage = weather_snow_scattered;
					break;
				case 8:
					// freezing drizzle
				case 9:
					// drizzle
				case 10:
					// freezing rain
				case 40:
					//scantered showers
					weatherImage = weather_showers_scattered;
					break;
				case 5:
					// mixed rain and snow
				case 6:
					// mixed rain and sleet
				case 7:
					// mixed snow and sleet
				case 18:
					// sleet
					weatherImage = weather_snow_rain;
					break;
				case 3:
					// severe thunderstorms
				case 4:
					// thunderstorms
				case 37:
					// isolated thunderstorml
				case 38:
					// scattered thunderstorms
				case 39:
					// scattered thunderstorms
				case 45:
					// thundershowers
				case 47:
					// isolated thundershowers
					weatherImage = weather_storm_day;
					break;
				case 11:
					// showers
				case 12:
					// showers
					weatherImage = weather_showers;
					break;
				case 15:
					// blowing snow
				case 46:
					// snow showers
					weatherImage = weather_snow;
					break;
				case 17:
					// hail
				case 35:
					// mixed rain and hail
					weatherImage = weather_hail;
					break;
				// Tornado, tropical storm and hurricane share the day storm icon, as do all
				// thunder codes in forecast rows.
				case 0:
					// tornado
				case 1:
					// tropical storm
				case 2:
					// hurricane
					weatherImage = weather_storm_day;
					break;
				default:
					weatherImage = weather_error;
					break;
			}
		}
		
		// As in the current lookup, an unmatched provider returns the previous result.
		return weatherImage;
	}
	
	/**
	 * Looks up a localized condition name. It needs no icon set and no clock, because each code
	 * has its own string resource. Unlike the image lookups, every provider other than 0 takes the
	 * second table, so provider 2 is read as if it used provider 1 codes.
	 */
	public String getWeatherCondition(Context context, int weatherProvider, int intWeatherCode) {
		if(weatherProvider == 0) {			
			// Each provider 0 code reads the resource named after the same number; for example,
			// code 113 reads R.string.w113.
			switch(intWeatherCode) {	
				case 113:
					tWeatherCondition = context.getString(R.string.w113);
					break;
				case 143:
					tWeatherCondition = context.getString(R.string.w143);
					break;
				case 248:
					tWeatherCondition = context.getString(R.string.w248);
					break;
				case 260:
					tWeatherCondition = context.getString(R.string.w260);
					break;
				case 116:
					tWeatherCondition = context.getString(R.string.w116);
					break;
				case 119:
					tWeatherCondition = context.getString(R.string.w119);
					break;
				case 122:
					tWeatherCondition = context.getString(R.string.w122);
					break;
				case 230:
					tWeatherCondition = context.getString(R.string.w230);
					break;
				case 335:
					tWeatherCondition = context.getString(R.string.w335);
					break;
				case 338:
					tWeatherCondition = context.getString(R.string.w338);
					break;
				case 371:
					tWeatherCondition = context.getString(R.string.w371);
					break;
				case 179:
					tWeatherCondition = context.getString(R.string.w179);
					break;
				case 227:
					tWeatherCondition = context.getString(R.string.w227);
					break;
				case 323:
					tWeatherCondition = context.getString(R.string.w323);
					break;
				case 326:
					tWeatherCondition = context.getString(R.string.w326);
					break;
				case 329:
					tWeatherCondition = context.getString(R.string.w329);
					break;
				case 332:
					tWeatherCondition = context.getString(R.string.w332);
					break;
				case 368:
					tWeatherCondition = context.getString(R.string.w368);
					break;
				case 182:
					tWeatherCondition = context.getString(R.string.w182);
					break;
				case 185:
					tWeatherCondition = context.getString(R.string.w185);
					break;
				case 263:
					tWeatherCondition = context.getString(R.string.w263);
					break;
				case 266:
					tWeatherCondition = context.getString(R.string.w266);
					break;
				case 281:
					tWeatherCondition = context.getString(R.string.w281);
					break;
				case 284:
					tWeatherCondition = context.getString(R.string.w284);
					break;
				case 311:
					tWeatherCondition = context.getString(R.string.w311);
					break;
				case 314:
					tWeatherCondition = context.getString(R.string.w314);
					break;
				case 317:
					tWeatherCondition = context.getString(R.string.w317);
					break;
				case 320:
					tWeatherCondition = context.getString(R.string.w320);
					break;
				case 362:
					tWeatherCondition = context.getString(R.string.w362);
					break;
				case 365:
					tWeatherCondition = context.getString(R.string.w365);
					break;
				case 200:
					tWeatherCondition = context.getString(R.string.w200);
					break;
				case 386:
					tWeatherCondition = context.getString(R.string.w386);
					break;
				case 389:
					tWeatherCondition = context.getString(R.string.w389);
					break;
				case 305:
					tWeatherCondition = context.getString(R.string.w305);
					break;
				case 308:
					tWeatherCondition = context.getString(R.string.w308);
					break;
				case 356:
					tWeatherCondition = context.getString(R.string.w356);
					break;
				case 359:
					tWeatherCondition = context.getString(R.string.w359);
					break;
				case 350:
					tWeatherCondition = context.getString(R.string.w350);
					break;
				case 374:
					tWeatherCondition = context.getString(R.string.w374);
					break;
				case 377:
					tWeatherCondition = context.getString(R.string.w377);
					break;
				case 176:
					tWeatherCondition = context.getString(R.string.w176);
					break;
				case 293:
					tWeatherCondition = context.getString(R.string.w293);
					break;
				case 296:
					tWeatherCondition = context.getString(R.string.w296);
					break;
				case 299:
					tWeatherCondition = context.getString(R.string.w299);
					break;
				case 302:
					tWeatherCondition = context.getString(R.string.w302);
					break;
				case 353:
					tWeatherCondition = context.getString(R.string.w353);
					break;
				case 392:
					tWeatherCondition = context.getString(R.string.w392);
					break;
				case 395:
					tWeatherCondition = context.getString(R.string.w395);
					break;
				default:
					// Unknown provider 0 codes share the default text resource with the provider 1
					// table.
					tWeatherCondition =  context.getString(R.string.y3200);
					break;
			}
		} else {
			// Codes 0 through 47 read R.string.y0 through R.string.y47; any other code, including
			// a negative one, reads the default resource.
			switch(intWeatherCode) {	
				case 0:
					tWeatherCondition = context.getString(R.string.y0);
					break;
				case 1:
					tWeatherCondition = context.getString(R.string.y1);
					break;
				case 2:
					tWeatherCondition = context.getString(R.string.y2);
					break;
				case 3:
					tWeatherCondition = context.getString(R.string.y3);
					break;
				case 4:
					tWeatherCondition = context.getString(R.string.y4);
					break;
				case 5:
					tWeatherCondition = context.getString(R.string.y5);
					break;
				case 6:
					tWeatherCondition = context.getString(R.string.y6);
					break;
				case 7:
					tWeatherCondition = context.getString(R.string.y7);
					break;
				case 8:
					tWeatherCondition = context.getString(R.string.y8);
					break;
				case 9:
					tWeatherCondition = context.getString(R.string.y9);
					break;
				case 10:
					tWeatherCondition = context.getString(R.string.y10);
					break;
				case 11:
					tWeatherCondition = context.getString(R.string.y11);
					break;
				case 12:
					tWeatherCondition = context.getString(R.string.y12);
					break;
				case 13:
					tWeatherCondition = context.getString(R.string.y13);
					break;
				case 14:
					tWeatherCondition = context.getString(R.string.y14);
					break;
				case 15:
					tWeatherCondition = context.getString(R.string.y15);
					break;
				case 16:
					tWeatherCondition = context.getString(R.string.y16);
					break;
				case 17:
					tWeatherCondition = context.getString(R.string.y17);
					break;
				case 18:
					tWeatherCondition = context.getString(R.string.y18);
					break;
				case 19:
					tWeatherCondition = context.getString(R.string.y19);
					break;
				case 20:
					tWeatherCondition = context.getString(R.string.y20);
					break;
				case 21:
					tWeatherCondition = context.getString(R.string.y21);
					break;
				case 22:
					tWeatherCondition = context.getString(R.string.y22);
					break;
				case 23:
					tWeatherCondition = context.getString(R.string.y23);
					break;
				case 24:
					tWeatherCondition = context.getString(R.string.y24);
					break;
				case 25:
					tWeatherCondition = context.getString(R.string.y25);
					break;
				case 26:
					tWeatherCondition = context.getString(R.string.y26);
					break;
				case 27:
					tWeatherCondition = context.getString(R.string.y27);
					break;
				case 28:
					tWeatherCondition = context.getString(R.string.y28);
					break;
				case 29:
					tWeatherCondition = context.getString(R.string.y29);
					break;
				case 30:
					tWeatherCondition = context.getString(R.string.y30);
					break;
				case 31:
					tWeatherCondition = context.getString(R.string.y31);
					break;
				case 32:
					tWeatherCondition = context.getString(R.string.y32);
					break;
				case 33:
					tWeatherCondition = context.getString(R.string.y33);
					break;
				case 34:
					tWeatherCondition = context.getString(R.string.y34);
					break;
				case 35:
					tWeatherCondition = context.getString(R.string.y35);
					break;
				case 36:
					tWeatherCondition = context.getString(R.string.y36);
					break;
				case 37:
					tWeatherCondition = context.getString(R.string.y37);
					break;
				case 38:
					tWeatherCondition = context.getString(R.string.y38);
					break;
				case 39:
					tWeatherCondition = context.getString(R.string.y39);
					break;
				case 40:
					tWeatherCondition = context.getString(R.string.y40);
					break;
				case 41:
					tWeatherCondition = context.getString(R.string.y41);
					break;
				case 42:
					tWeatherCondition = context.getString(R.string.y42);
					break;
				case 43:
					tWeatherCondition = context.getString(R.string.y43);
					break;
				case 44:
					tWeatherCondition = context.getString(R.string.y44);
					break;
				case 45:
					tWeatherCondition = context.getString(R.string.y45);
					break;
				case 46:
					tWeatherCondition = context.getString(R.string.y46);
					break;
				case 47:
					tWeatherCondition = context.getString(R.string.y47);
					break;
				default:
					tWeatherCondition =  context.getString(R.string.y3200);
					break;
			}
		}
		// Upper-cases the first character using the default locale and keeps the rest, so a
		// resource reading "light rain" is returned as "Light rain". A resource that resolves to
		// an empty string would make substring(0, 1) throw StringIndexOutOfBoundsException.
		return tWeatherCondition.substring(0, 1).toUpperCase(Locale.getDefault()) + tWeatherCondition.substring(1);
	}
	
	/**
	 * Returns 0 until setWeatherRefreshHour stores a position from 1 to 24.
	 */
	public int getWeatherRefreshHour() {
		return weatherRefreshHour;
	}
	
	/**
	 * Returns null until setWeatherRefreshHour has run.
	 */
	public String getWeatherRefreshHourLabel() {
		return weatherRefreshHourLabel;
	}
	
	/**
	 * Converts a spinner position to an hour by subtracting one, so positions 1 to 24 cover hours
	 * 0 to 23, each with a matching twelve-hour label. For example, position 14 gives hour 13 with
	 * "1pm", and position 1 gives hour 0 with "12am".
	 */
	public void setWeatherRefreshHour(int spinnerPosition) {
		switch(spinnerPosition) {
    		case 1: 
    			weatherRefreshHour = 0;
    			weatherRefreshHourLabel = "12am";
    			break;
    		case 2: 
    			weatherRefreshHour = 1;
    			weatherRefreshHourLabel = "1am";
    			break;
    		case 3:
    			weatherRefreshHour = 2;
    			weatherRefreshHourLabel = "2am";
    			break;
    		case 4: 
    			weatherRefreshHour = 3;
    			weatherRefreshHourLabel = "3am";
    			break;
    		case 5: 
    			weatherRefreshHour = 4;
    			weatherRefreshHourLabel = "4am";
    			break;
    		case 6:
    			weatherRefreshHour = 5;
    			weatherRefreshHourLabel = "5am";
    			break;
    		case 7: 
    			weatherRefreshHour = 6;
    			weatherRefreshHourLabel = "6am";
    			break;
    		case 8: 
    			weatherRefreshHour = 7;
    			weatherRefreshHourLabel = "7am";
    			break;
    		case 9:
    			weatherRefreshHour = 8;
    			weatherRefreshHourLabel = "8am";
    			break;
    		case 10: 
    			weatherRefreshHour = 9;
    			weatherRefreshHourLabel = "9am";
    			break;
    		case 11: 
    			weatherRefreshHour = 10;
    			weatherRefreshHourLabel = "10am";
    			break;
    		case 12:
    			weatherRefreshHour = 11;
    			weatherRefreshHourLabel = "11am";
    			break;
    		// Position 13 is where the labels change from am to pm: hour 12 is labeled "12pm".
    		case 13:
    			weatherRefreshHour = 12;
    			weatherRefreshHourLabel = "12pm";
    			break;
    		case 14:
    			weatherRefreshHour = 13;
    			weatherRefreshHourLabel = "1pm";
    			break;
    		case 15:
    			weatherRefreshHour = 14;
    			weatherRefreshHourLabel = "2pm";
    			break;
    		case 16:
    			weatherRefreshHour = 15;
    			weatherRefreshHourLabel = "3pm";
    			break;
    		case 17:
    			weatherRefreshHour = 16;
    			weatherRefreshHourLabel = "4pm";
    			break;
    		case 18:
    			weatherRefreshHour = 17;
    			weatherRefreshHourLabel = "5pm";
    			break;
    		case 19:
    			weatherRefreshHour = 18;
    			weatherRefreshHourLabel = "6pm";
    			break;
    		case 20:
    			weatherRefreshHour = 19;
    			weatherRefreshHourLabel = "7pm";
    			break;
    		case 21:
    			weatherRefreshHour = 20;
    			weatherRefreshHourLabel = "8pm";
    			break;
    		case 22:
    			weatherRefreshHour = 21;
    			weatherRefreshHourLabel = "9pm";
    			break;
    		case 23:
    			weatherRefreshHour = 22;
    			weatherRefreshHourLabel = "10pm";
    			break;
    		case 24:
    			weatherRefreshHour = 23;
    			weatherRefreshHourLabel = "11pm";
    			break;
    		// Position 0 and any number outside 1 to 24 set only the label to "No"; the hour keeps
    		// its earlier value, so the hour alone does not show that this case was chosen.
    		default:
    			weatherRefreshHourLabel = "No";
    			break;
    	}
	}
}

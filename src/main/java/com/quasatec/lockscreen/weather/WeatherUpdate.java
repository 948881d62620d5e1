/*
 * Fetches weather for the automatic location, the typed city or both, then passes it on to storage
 * and a broadcast. Each run creates an UpdateTask for one provider. In the background the task
 * downloads and SAX-parses each place's answer and flattens it into one field map, where the typed
 * city's keys carry the _MN_LOC suffix. It saves that map to DataWeather under the stored counter
 * plus one. On the main thread, onPostExecute commits the new counter, and for provider 1 the
 * sunrise and sunset hours. It sends the result broadcast whether the update worked or not.
 */
package com.quasatec.lockscreen.weather;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.quasatec.lockscreen.data.DataWeather;
import com.quasatec.lockscreen.myclocker.MyCLocker;

import org.xml.sax.helpers.DefaultHandler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Downloads the weather of the automatic location and of the typed city from provider 0 (World
 * Weather Online) or provider 1 (Yahoo weather), stores it in DataWeather under the provider's
 * next update counter and broadcasts <package>.mWEATHER_UPDATE_RESULT. Each provider's address
 * is a setting (weatherServiceUrlMain, weatherServiceUrlSub).
 */
public class WeatherUpdate {

	private static final String MAIN_SERVICE_URL = "http://api.worldweatheronline.com/free/v1/weather.ashx";
	private static final String SUB_SERVICE_URL = "http://weather.yahooapis.com/forecastrss";
	/**
	 * Appended to every field key of the typed city, so its fields sit beside those of the
	 * automatic location in the same map and the same stored update.
	 */
	private static final String SUFFIX_MANUAL = "_MN_LOC";

	private Context context;
	private String city;
	private SharedPreferences prefs;
	/**
	 * These let the cancel methods reach the latest task of each provider; starting a provider
	 * again replaces the reference.
	 */
	private UpdateTask mainTask, subTask;

	public WeatherUpdate(Context context, String city) {
		this.context = context;
		this.city = city;
		prefs = context.getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
	}

	public void runMainWeatherUpdate() {
		mainTask = new UpdateTask(0);
		mainTask.execute();
	}

	public void runSubWeatherUpdate() {
		subTask = new UpdateTask(1);
		subTask.execute();
	}

	/**
	 * Stops the download; no result is sent for it.
	 */
	public void cancelMainWeatherUpdate() {
		// With true the worker thread is also interrupted, and AsyncTask then runs onCancelled
		// instead of onPostExecute.
		if (mainTask != null) mainTask.cancel(true);
	}

	public void cancelSubWeatherUpdate() {
		if (subTask != null) subTask.cancel(true);
	}

	private class UpdateTask extends AsyncTask<Void, Void, Map<String, String>> {

		private final int provider;
		private final String counterKey;
		/**
		 * Set in the background once the fields are saved. onPostExecute reads it, and AsyncTask
		 * runs that only after doInBackground returns.
		 */
		private int updateTimes;

		UpdateTask(int provider) {
			this.provider = provider;
			// Each provider counts its updates under its own preference key.
			this.counterKey = provider == 0 ? "updateTimesMain" : "updateTimesSub";
		}

		/**
		 * Returns the stored fields, or null when the location, the download or the answer
		 * failed.
		 */
		@Override
		protected Map<String, String> doInBackground(Void... params) {
			Map<String, String> fields = new HashMap<String, String>();
			try {
				// With both settings on, the automatic location is fetched first and the city
				// second, into the same map. With both off the map stays empty and the run fails.
				boolean auto = prefs.getBoolean("cBoxLocationAuto", true);
				boolean manual = prefs.getBoolean("cBoxLocationManual", false);
				if (auto) {
					Location location = getLastLocation(context);
					// The query is "latitude,longitude", for example "48.1,11.5". A missing
					// location fails the whole update, even when a city is also set.
					if (location == null || !download(location.getLatitude() + "," + location.getLongitude(), "", fields)) return null;
				}
				// A blank city counts as a failure; it is not skipped.
				if (manual && (city == null || city.trim().length() == 0 || !download(city, SUFFIX_MANUAL, fields)))
					return null;
				// Checked after the downloads, so a task cancelled while they ran stores nothing.
				if (fields.isEmpty() || isCancelled()) return null;

				// With no counter stored, the default 1 gives 2; a stored 7 gives 8. The
				// preference itself is raised later, in onPostExecute on the main thread.
				updateTimes = prefs.getInt(counterKey, 1) + 1;
				DataWeather db = new DataWeather(context);
				db.saveWeather(provider == 0 ? "worldWeatherOnline" : "yahooWeather", updateTimes, fields);
				db.close();
				return fields;
			} catch (Exception e) {
				new MyCLocker(context).saveErrorLog(null, e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, String> fields) {
			// The broadcast also goes out on failure, with isUpdateError true, so a listener such
			// as ServiceMain hears of every finished run.
			Intent i = new Intent(context.getPackageName() + ".mWEATHER_UPDATE_RESULT");
			i.putExtra("isUpdateError", fields == null);
			if (fields != null) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(counterKey, updateTimes);
				editor.putBoolean("isFirstTimeRunning", false);
				if (provider == 1) {
					// Sunrise keys carry no suffix when the automatic location was fetched, so its
					// times take precedence. With only the city fetched, the _MN_LOC keys are
					// read.
					String suffix = fields.containsKey("weatherSunrise") ? "" : SUFFIX_MANUAL;
					putHours(editor, "hoursSunrise", fields.get("weatherSunrise" + suffix));
					putHours(editor, "hoursSunset", fields.get("weatherSunset" + suffix));
				}
				editor.commit();
				// Listeners receive the counter the fields were saved under.
				i.putExtra(counterKey, updateTimes);
			}
			context.sendBroadcast(i);
		}

		private boolean download(String query, String suffix, Map<String, String> fields) throws Exception {
			// The base address comes from the settings, falling back to the built-in one. The
			// query is URL-encoded as UTF-8, so a name such as "São Paulo" survives.
			String url = provider == 0
					? prefs.getString("weatherServiceUrlMain", MAIN_SERVICE_URL) + "?format=xml&num_of_days=5&q="
					: prefs.getString("weatherServiceUrlSub", SUB_SERVICE_URL) + "?u=c&q=";
			HttpURLConnection conn = (HttpURLConnection) new URL(url + URLEncoder.encode(query, "UTF-8")).openConnection();
			// Each limit is 15 seconds; without them a stalled server could hold the background
			// thread indefinitely.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			WeatherSet set;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true);
				DefaultHandler handler = provider == 0 ? new MainWeatherHandler() : new SubWeatherHandler();
				factory.newSAXParser().parse(conn.getInputStream(), handler);
				// The handler is cast back by the same provider test that created it.
				set = provider == 0 ? ((MainWeatherHandler) handler).getWeatherSet() : ((SubWeatherHandler) handler).getWeatherSet();
			} finally {
				// Disconnecting in finally frees the connection even when parsing throws. The
				// exception then reaches doInBackground, which logs it.
				conn.disconnect();
			}
			return provider == 0 ? putMainFields(set, suffix, fields) : putSubFields(set, suffix, fields);
		}
	}

	private boolean putMainFields(WeatherSet set, String suffix, Map<String, String> fields) {
		WeatherCurrentCondition cc = set.getWeatherCurrentCondition();
		// No current condition means the answer held no weather, so this place fails.
		if (cc == null) return false;
		// The query names the place as "City, Country".
		String[] place = set.getWeatherForecastInformation() == null ? new String[] { "" }
				: set.getWeatherForecastInformation().getCity().split(",", 2);
		// With "Paris, France" the split gives city "Paris" and country "France". Without a comma
		// the whole name is the city and the country is empty. Region is always empty for this
		// provider.
		fields.put("weatherFoundCity" + suffix, place[0].trim());
		fields.put("weatherFoundRegion" + suffix, "");
		fields.put("weatherFoundCountry" + suffix, place.length > 1 ? place[1].trim() : "");
		fields.put("weatherCode" + suffix, cc.getWeatherCode());
		fields.put("weatherTemp" + suffix, getTemp(cc.getTempCelcius()));
		fields.put("weatherHumid" + suffix, cc.getHumidity());
		fields.put("weatherVisibility" + suffix, cc.getVisibility());
		fields.put("weatherCloudCover" + suffix, cc.getCloudCover());
		fields.put("weatherWind" + suffix, cc.getWindCondition());
		fields.put("weatherWindMp" + suffix, cc.getWindConditionMp());
		fields.put("weatherWindDir" + suffix, cc.getWindDir());
		List<WeatherForecastCondition> days = set.getWeatherForecastConditions();
		// At most five days are kept, as weatherDay1 to weatherDay5. If the answer has fewer days,
		// the later keys are left out.
		for (int d = 0; d < days.size() && d < 5; d++) {
			WeatherForecastCondition day = days.get(d);
			String n = "weatherDay" + (d + 1);
			fields.put(n + suffix, getDayName(day.getDayofWeek()));
			fields.put(n + "Code" + suffix, day.getForecastWeatherCode());
			fields.put(n + "TempMin" + suffix, getTemp(day.getTempMinCelsius()));
			fields.put(n + "TempMax" + suffix, getTemp(day.getTempMaxCelsius()));
		}
		return true;
	}

	private boolean putSubFields(WeatherSet set, String suffix, Map<String, String> fields) {
		WeatherCurrentCondition cc = set.getWeatherCurrentCondition();
		// For provider 1, a non-empty current code marks a usable answer.
		if (cc.getCurrentCode() == null || cc.getCurrentCode().length() == 0) return false;
		fields.put("weatherFoundCity" + suffix, cc.getLocationCity());
		fields.put("weatherFoundRegion" + suffix, cc.getLocationRegion());
		fields.put("weatherFoundCountry" + suffix, cc.getLocationCountry());
		fields.put("weatherCode" + suffix, cc.getCurrentCode());
		fields.put("weatherTemp" + suffix, getTemp(cc.getCurrentTemp()));
		fields.put("weatherHumid" + suffix, cc.getAtmosphereHumidity());
		// Visibility and wind speed pass through getDistance, so they follow the km or mile
		// setting.
		fields.put("weatherVisibility" + suffix, getDistance(cc.getAtmosphereVisibility()));
		fields.put("weatherWind" + suffix, getDistance(cc.getWindSpeed()));
		fields.put("weatherWindDir" + suffix, cc.getWindDirection());
		fields.put("weatherSunrise" + suffix, cc.getAstronomySunrise());
		fields.put("weatherSunset" + suffix, cc.getAstronomySunset());
		List<WeatherForecastCondition> days = set.getWeatherForecastConditions();
		// Only two forecast days are stored for this provider.
		for (int d = 0; d < days.size() && d < 2; d++) {
			WeatherForecastCondition day = days.get(d);
			String n = "weatherDay" + (d + 1);
			fields.put(n + suffix, day.getForecastDay());
			fields.put(n + "Code" + suffix, day.getForecastCode());
			fields.put(n + "TempMin" + suffix, getTemp(day.getForecastTempLow()));
			fields.put(n + "TempMax" + suffix, getTemp(day.getForecastTempHigh()));
		}
		return true;
	}

	/**
	 * The newest last known location of the enabled providers, or null.
	 */
	public static Location getLastLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		// Only cached fixes are compared, by their time, so a recent network fix beats an older
		// GPS one; no new fix is requested.
		for (String p : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(p);
			if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
		}
		return best;
	}

	/**
	 * Celsius as received, or Fahrenheit when rBtnCelcius is off.
	 */
	private String getTemp(String celsius) {
		// The value stays as received when Celsius is chosen or when there is no value.
		if (prefs.getBoolean("rBtnCelcius", true) || celsius == null) return celsius;
		try {
			// Only whole numbers convert. Text such as "20.5" fails to parse and is returned
			// unchanged.
			return String.valueOf(WeatherUtils.celsiusToFahrenheit(Integer.parseInt(celsius.trim())));
		} catch (NumberFormatException e) {
			return celsius;
		}
	}

	/**
	 * Kilometres as received, or miles when rBtnKm is off.
	 */
	private String getDistance(String km) {
		if (prefs.getBoolean("rBtnKm", true) || km == null) return km;
		try {
			// Unlike getTemp, decimals parse here, so "10.5" reaches WeatherUtils.kmToMile.
			// Unreadable text comes back as received.
			return WeatherUtils.kmToMile(Double.parseDouble(km.trim()));
		} catch (NumberFormatException e) {
			return km;
		}
	}

	/**
	 * "2026-12-15" becomes "Tue"; any other text stays.
	 */
	private String getDayName(String date) {
		try {
			// The date is read with Locale.US, so its digits are fixed, while the day name is
			// written in the device language.
			return new SimpleDateFormat("EEE", Locale.getDefault()).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * Stores "7:05 am" as "07:05", the form Utilities reads.
	 */
	private void putHours(SharedPreferences.Editor editor, String key, String time) {
		try {
			// "7:05 pm" is stored as "19:05". Any parse failure is logged and leaves the earlier
			// stored hour untouched, including a null time when the key is missing.
			editor.putString(key, new SimpleDateFormat("HH:mm", Locale.US).format(new SimpleDateFormat("h:mm a", Locale.US).parse(time)));
		} catch (Exception e) {
			new MyCLocker(context).saveErrorLog(null, e);
		}
	}
}

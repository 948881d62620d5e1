/*
 * Runs WeatherView against the weather server. Each test sets provider, location mode and units in
 * the shared preferences, builds the screen, starts a refresh through the options menu or lets
 * creation start one, waits for the result broadcast through Results, and checks the texts filled
 * into the automatic or manual section. setUp makes sure the server runs, points both providers at
 * it and registers a new Results for every test. Tests that hit an unknown place or an unreachable
 * server check that earlier values stay shown and that updateTimesMain is unchanged.
 */
package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.quasatec.lockscreen.weather.WeatherUpdate;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewTest {

	private WeatherStandIn.Results results;

	@Before
	public void setUp() throws Exception {
		// start returns the port of the server already running after the first test, so only
		// pointAt does new work here.
		WeatherStandIn.pointAt(WeatherStandIn.start());
		// Made before any screen, so a download started by creating the screen is already caught.
		results = new WeatherStandIn.Results();
	}

	private static String text(WeatherView a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void refresh(WeatherView a) {
		// Goes through onOptionsItemSelected with the refresh item's id, the same path a menu tap
		// takes.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.item_weatherRefresh));
	}

	@Test
	public void worldWeatherOnlineForTypedCityFillsManualSection() throws Exception {
		WeatherStandIn.prefs().edit().putInt("intWeatherProvider", 0).putBoolean("cBoxLocationAuto", false)
				.putBoolean("cBoxLocationManual", true).putBoolean("isFirstTimeRunning", false).commit();
		WeatherView a = Robolectric.buildActivity(WeatherView.class).setup().get();
		((EditText) a.findViewById(R.id.editTextWeatherCity)).setText("london, uk");
		// The city is typed after creation, so only this refresh can request London.
		refresh(a);
		// The default true makes a missing isUpdateError extra fail the check as well.
		assertFalse(results.await().getBooleanExtra("isUpdateError", true));

		assertEquals("8°", text(a, R.id.textTemp_manual_loc));
		assertEquals("Partly cloudy", text(a, R.id.textCondi_manual_loc));
		assertEquals("3°/9°", text(a, R.id.textMinMax_manual_loc));
		assertEquals("-2°/1°", text(a, R.id.textWeatherMinMaxDay5_manual_loc));
		assertEquals("Light snow", text(a, R.id.textWeatherCondiDay5_manual_loc));
		// The city field is rewritten with the name from the answer, not the typed "london, uk".
		assertEquals("London", text(a, R.id.editTextWeatherCity));
		// With only the manual box stored as checked, the automatic section is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.LinearLayout_auto_loc).getVisibility());
	}

	@Test
	public void yahooForAutomaticLocationFillsAutoSectionInFahrenheitAndMiles() throws Exception {
		// With the default automatic location, the request carries this fix, and the server
		// answers for the nearest place in its data.
		WeatherStandIn.setLocation(30.2, -97.7);
		// Storing false for both unit buttons switches to Fahrenheit and miles. The server always
		// answers in Celsius and km, so the degree, mi and Mph texts below show the screen's own
		// conversion.
		WeatherStandIn.prefs().edit().putBoolean("rBtnCelcius", false).putBoolean("rBtnKm", false).commit();
		WeatherView a = Robolectric.buildActivity(WeatherView.class).setup().get();
		assertFalse(results.await().getBooleanExtra("isUpdateError", true));

		assertEquals("Austin, Texas, United States", text(a, R.id.textCity));
		assertEquals("69°", text(a, R.id.textTemp));
		assertEquals("48°/71°", text(a, R.id.textMinMax));
		assertEquals("Sunny", text(a, R.id.textCondi));
		assertEquals("Thunderstorms", text(a, R.id.textWeatherCondiDay2));
		assertEquals("Sunrise: 7:20 am", text(a, R.id.text_weather_info_1));
		assertEquals("Visibility: 9.98mi", text(a, R.id.text_weather_info_4));
		assertEquals("Wind: 6.2Mph(180°)", text(a, R.id.text_weather_info_6));
		assertTrue(text(a, R.id.textLastUpdatedDate).startsWith(a.getString(R.string.last_update)));
		// Yahoo results leave the third day row hidden, while World Weather Online results fill
		// the fifth day.
		assertEquals(View.GONE, a.findViewById(R.id.linearLayoutWeatherDay3).getVisibility());
		// The sunrise shown as "7:20 am" is also stored as 24-hour "07:20" in hoursSunrise, the
		// key that Utilities' day and night choice reads in WeatherRulesTest.
		assertEquals("07:20", WeatherStandIn.prefs().getString("hoursSunrise", ""));
	}

	@Test
	public void emptyCityDownloadsNothing() throws Exception {
		WeatherStandIn.prefs().edit().putInt("intWeatherProvider", 0).putBoolean("cBoxLocationManual", true)
				.putBoolean("isFirstTimeRunning", false).commit();
		WeatherView a = Robolectric.buildActivity(WeatherView.class).setup().get();
		refresh(a);
		shadowOf(Looper.getMainLooper()).idle();
		// An empty city field gives a toast and no progress dialog.
		assertEquals(a.getString(R.string.please_type_city_name), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// After waiting and idling again, still no result has arrived, so no download was started.
		assertTrue(results.intents.isEmpty());
	}

	@Test
	public void typedCityIsLoadedBackWhenScreenIsMadeAgain() throws Exception {
		WeatherStandIn.prefs().edit().putInt("intWeatherProvider", 0).putBoolean("cBoxLocationAuto", false)
				.putBoolean("cBoxLocationManual", true).commit();
		ActivityController<WeatherView> c = Robolectric.buildActivity(WeatherView.class).setup();
		((EditText) c.get().findViewById(R.id.editTextWeatherCity)).setText("Oslo");
		// Tearing the screen down stores the typed city; the new screen reads it back and its own
		// download brings Oslo's -6°.
		c.pause().stop().destroy();
		WeatherView a = Robolectric.buildActivity(WeatherView.class).setup().get();
		assertFalse(results.await().getBooleanExtra("isUpdateError", true));
		assertEquals("-6°", text(a, R.id.textTemp_manual_loc));
	}

	@Test
	public void failedRefreshKeepsEarlierValues() throws Exception {
		WeatherStandIn.prefs().edit().putInt("intWeatherProvider", 0).putBoolean("cBoxLocationAuto", false)
				.putBoolean("cBoxLocationManual", true).putBoolean("isFirstTimeRunning", false).commit();
		ActivityController<WeatherView> c = Robolectric.buildActivity(WeatherView.class);
		WeatherView a = c.setup().get();
		((EditText) a.findViewById(R.id.editTextWeatherCity)).setText("Oslo");
		refresh(a);
		results.await();
		// Read after one good download and compared after the pause at the end, so neither the
		// failed refreshes nor the pause may change it.
		int counter = WeatherStandIn.prefs().getInt("updateTimesMain", 0);

		// Two kinds of failure: the running server asked for a place it doesn't know, which gives
		// an error answer, and a port nothing listens on, where the connection fails.
		for (int port : new int[] { WeatherStandIn.start(), WeatherStandIn.freePort() }) {
			WeatherStandIn.pointAt(port);
			((EditText) a.findViewById(R.id.editTextWeatherCity)).setText("Atlantis");
			refresh(a);
			// The progress dialog is showing while the download runs and is dismissed once the
			// error result arrives.
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue(results.await().getBooleanExtra("isUpdateError", false));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertEquals("-6°", text(a, R.id.textTemp_manual_loc));
			// Oslo's earlier values stay in the manual section after each failure.
			assertEquals("Heavy snow", text(a, R.id.textCondi_manual_loc));
		}
		c.pause();
		assertEquals(counter, WeatherStandIn.prefs().getInt("updateTimesMain", 0));
	}

	@Test
	public void providerChosenInSettingsChangesTheScreen() throws Exception {
		WeatherStandIn.setLocation(51.5, -0.1);
		// Runs both download jobs outside any screen, with an empty second argument; each await
		// takes the result of one job.
		WeatherUpdate update = new WeatherUpdate(RuntimeEnvironment.getApplication(), "");
		update.runMainWeatherUpdate();
		results.await();
		update.runSubWeatherUpdate();
		results.await();
		ActivityController<WeatherView> c = Robolectric.buildActivity(WeatherView.class).setup();
		WeatherView a = c.get();
		assertEquals("London, United Kingdom", text(a, R.id.textCity));
		assertEquals("Sunrise: 8:01 am", text(a, R.id.text_weather_info_1));
		// The screen opens on the Yahoo data, which has a sunrise but no cloud cover, so the cloud
		// cover row is hidden.
		assertEquals(View.GONE, a.findViewById(R.id.text_weather_info_5).getVisibility());

		a.onOptionsItemSelected(new RoboMenuItem(R.id.item_weatherSettingsLaunch));
		// The menu starts WeatherSettings for a result; its intent is used to build the settings
		// screen under a separate controller.
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		c.pause();
		ActivityController<WeatherSettings> s = Robolectric.buildActivity(WeatherSettings.class, started.intent).setup();
		s.get().findViewById(R.id.radio_weather_provider_0).performClick();
		// The back key is what sets the settings screen's result, which is then handed to
		// WeatherView before it resumes, as on return from a real activity.
		s.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		s.pause();
		shadowOf(a).receiveResult(started.intent, shadowOf(s.get()).getResultCode(), shadowOf(s.get()).getResultIntent());
		c.resume();

		// No result is awaited after the resume, so the World Weather Online values, with cloud
		// cover and a fifth day, must already be at hand from the earlier main update.
		assertEquals("Cloud cover: 50%", text(a, R.id.text_weather_info_5));
		assertEquals(View.VISIBLE, a.findViewById(R.id.text_weather_info_5).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayoutWeatherDay5).getVisibility());
		assertEquals("Light snow", text(a, R.id.textWeatherCondiDay5));
	}
}

package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeatherViewTest {

	private WeatherStandIn.Results results;

	@Before
	public void setUp() throws Exception {
		WeatherStandIn.pointAt(WeatherStandIn.start());
		results = new WeatherStandIn.Results();
	}

	private static String text(WeatherView a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void refresh(WeatherView a) {
		a.onOptionsItemSelected(new RoboMenuItem(R.id.item_weatherRefresh));
	}

	@Test
	public void worldWeatherOnlineForTypedCityFillsManualSection() throws Exception {
		WeatherStandIn.prefs().edit().putInt("intWeatherProvider", 0).putBoolean("cBoxLocationAuto", false)
				.putBoolean("cBoxLocationManual", true).putBoolean("isFirstTimeRunning", false).commit();
		WeatherView a = Robolectric.buildActivity(WeatherView.class).setup().get();
		((EditText) a.findViewById(R.id.editTextWeatherCity)).setText("london, uk");
		refresh(a);
		assertFalse(results.await().getBooleanExtra("isUpdateError", true));

		assertEquals("8°", text(a, R.id.textTemp_manual_loc));
		assertEquals("Partly cloudy", text(a, R.id.textCondi_manual_loc));
		assertEquals("3°/9°", text(a, R.id.textMinMax_manual_loc));
		assertEquals("-2°/1°", text(a, R.id.textWeatherMinMaxDay5_manual_loc));
		assertEquals("Light snow", text(a, R.id.textWeatherCondiDay5_manual_loc));
		assertEquals("London", text(a, R.id.editTextWeatherCity));
		assertEquals(View.GONE, a.findViewById(R.id.LinearLayout_auto_loc).getVisibility());
	}

	@Test
	public void yahooForAutomaticLocationFillsAutoSection() throws Exception {
		WeatherStandIn.setLocation(30.2, -97.7);
		WeatherView a = Robolectric.buildActivity(WeatherView.class).setup().get();
		assertFalse(results.await().getBooleanExtra("isUpdateError", true));

		assertEquals("Austin, Texas, United States", text(a, R.id.textCity));
		assertEquals("21°", text(a, R.id.textTemp));
		assertEquals("Sunny", text(a, R.id.textCondi));
		assertEquals("Thunderstorms", text(a, R.id.textWeatherCondiDay2));
		assertEquals("Sunrise: 7:20 am", text(a, R.id.text_weather_info_1));
		assertEquals("Visibility: 16.09km", text(a, R.id.text_weather_info_4));
		assertTrue(text(a, R.id.textLastUpdatedDate).startsWith(a.getString(R.string.last_update)));
		assertEquals(View.GONE, a.findViewById(R.id.linearLayoutWeatherDay3).getVisibility());
		assertEquals("07:20", WeatherStandIn.prefs().getString("hoursSunrise", ""));
	}
}

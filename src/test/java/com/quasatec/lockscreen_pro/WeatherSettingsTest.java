/*
 * Checks the persistence and broadcasts of WeatherSettings. Choices made on the screen are in the
 * shared preferences once the activity is torn down, and a new instance shows them again. The two
 * location checkboxes never end up both unchecked. Destroying the screen broadcasts a configure
 * update, which is preceded by a weather update when a unit was clicked.
 */
package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeatherSettingsTest {

	@Test
	public void valuesSavedOnPauseAreLoadedBack() {
		ActivityController<WeatherSettings> c = Robolectric.buildActivity(WeatherSettings.class).setup();
		WeatherSettings a = c.get();
		a.findViewById(R.id.radio_weather_provider_0).performClick();
		a.findViewById(R.id.rBtnFahrenheit).performClick();
		a.findViewById(R.id.rBtnMile).performClick();
		a.findViewById(R.id.rBtn_weather_icon_2).performClick();
		((Spinner) a.findViewById(R.id.spn_refreshInterval)).setSelection(4);
		// Spinner position 4 is stored as intWeatherRefreshInterval 6 and read back as position 4
		// again, so the screen maps the position to a value both ways rather than storing the
		// index.
		c.pause().stop().destroy();

		SharedPreferences prefs = WeatherStandIn.prefs();
		// The -1 defaults can't be mistaken for stored values, so each check shows the key was
		// written.
		assertEquals(0, prefs.getInt("intWeatherProvider", -1));
		assertEquals(6, prefs.getInt("intWeatherRefreshInterval", -1));
		assertEquals(2, prefs.getInt("intWeatherIconType", -1));

		a = Robolectric.buildActivity(WeatherSettings.class).setup().get();
		assertTrue(((RadioButton) a.findViewById(R.id.radio_weather_provider_0)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.radio_weather_provider_1)).isChecked());
		assertTrue(((RadioButton) a.findViewById(R.id.rBtnFahrenheit)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.rBtnCelcius)).isChecked());
		assertTrue(((RadioButton) a.findViewById(R.id.rBtnMile)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.rBtnKm)).isChecked());
		assertTrue(((RadioButton) a.findViewById(R.id.rBtn_weather_icon_2)).isChecked());
		assertFalse(((RadioButton) a.findViewById(R.id.rBtn_weather_icon_0)).isChecked());
		assertEquals(4, ((Spinner) a.findViewById(R.id.spn_refreshInterval)).getSelectedItemPosition());
	}

	@Test
	public void uncheckingBothLocationsRechecksTheAutomaticOne() {
		WeatherSettings a = Robolectric.buildActivity(WeatherSettings.class).setup().get();
		CheckBox auto = (CheckBox) a.findViewById(R.id.radioGPS);
		CheckBox manual = (CheckBox) a.findViewById(R.id.radioManual);
		// Checking manual first leaves both boxes checked, and unchecking auto then leaves only
		// manual. Unchecking manual would leave none, so the screen checks auto again and manual
		// stays off.
		manual.performClick();
		auto.performClick();
		assertFalse(auto.isChecked());
		manual.performClick();
		assertTrue(auto.isChecked());
		assertFalse(manual.isChecked());
	}

	@Test
	public void unitClickSendsWeatherUpdateOnDestroy() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<WeatherSettings> c = Robolectric.buildActivity(WeatherSettings.class).setup();
		c.pause().stop().destroy();
		// Without any change, the teardown sends only mUPDATE_CONFIGURE.
		assertEquals(List.of(app.getPackageName() + ".mUPDATE_CONFIGURE"), actions());

		c = Robolectric.buildActivity(WeatherSettings.class).setup();
		c.get().findViewById(R.id.rBtnMile).performClick();
		c.pause().stop().destroy();
		// The broadcasts of the first teardown in this test are still listed. A unit click adds
		// mWEATHER_UPDATE ahead of this teardown's mUPDATE_CONFIGURE, in that order.
		assertEquals(List.of(app.getPackageName() + ".mUPDATE_CONFIGURE", app.getPackageName() + ".mWEATHER_UPDATE",
				app.getPackageName() + ".mUPDATE_CONFIGURE"), actions());
	}

	private static List<String> actions() {
		List<String> actions = new ArrayList<String>();
		// Lists every broadcast the application has sent during the current test, in the order
		// sent.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) actions.add(i.getAction());
		return actions;
	}
}

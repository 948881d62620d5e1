/*
 * Drives SettingsProfile and SettingsMap under Robolectric to check how the location profile
 * checkbox and the stored place work together through the preferences that WeatherStandIn.prefs()
 * returns. Clicking the box starts SettingsMap. Its save button stores the typed coordinates and
 * finishes. Resuming and pausing SettingsProfile then shows the box checked and keeps it checked
 * in the preferences. A box stored as checked with no place behind it is unchecked again, and
 * SettingsMap refuses latitude text that is not a number with a toast.
 */
package com.quasatec.lockscreen_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {

	private static CheckBox locationBox(SettingsProfile a) {
		return (CheckBox) a.findViewById(R.id.cBoxProfileLocation);
	}

	@Test
	public void placeSavedInSettingsMapKeepsTheLocationProfile() {
		ActivityController<SettingsProfile> c = Robolectric.buildActivity(SettingsProfile.class).setup();
		// The click is expected to start SettingsMap rather than only toggle the box; the started
		// intent is passed on when the map screen is built, so that screen gets whatever
		// SettingsProfile put into it.
		locationBox(c.get()).performClick();
		Intent started = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(SettingsMap.class.getName(), started.getComponent().getClassName());
		// SettingsProfile is paused while the map screen runs, as it would be on a device, and is
		// resumed only after the save.
		c.pause();

		SettingsMap map = Robolectric.buildActivity(SettingsMap.class, started).setup().get();
		((EditText) map.findViewById(R.id.editLatitude)).setText("48.85");
		((EditText) map.findViewById(R.id.editLongitude)).setText("2.35");
		map.findViewById(R.id.btnSaveLocation).performClick();
		// A valid save finishes SettingsMap, which is the sign that both numbers were accepted.
		assertTrue(map.isFinishing());

		// The preference checks below are made after the pause, so they read what the screens
		// stored and not only the state of the view.
		c.resume().pause();
		assertTrue(locationBox(c.get()).isChecked());
		assertTrue(WeatherStandIn.prefs().getBoolean("cBoxProfileLocation", false));
		assertEquals("48.85", WeatherStandIn.prefs().getString("locationProfileLat", ""));

		// the stored place comes back in the map screen
		map = Robolectric.buildActivity(SettingsMap.class).setup().get();
		// This map screen is built without the earlier intent, so the longitude shown here can
		// only come from the stored place.
		assertEquals("2.35", ((EditText) map.findViewById(R.id.editLongitude)).getText().toString());
	}

	@Test
	public void withoutAPlaceTheLocationProfileIsCleared() {
		// Seeds a checked box with no locationProfileLat stored; the screen has to uncheck it on
		// load and store false again on pause.
		WeatherStandIn.prefs().edit().putBoolean("cBoxProfileLocation", true).commit();
		ActivityController<SettingsProfile> c = Robolectric.buildActivity(SettingsProfile.class).setup();
		assertFalse(locationBox(c.get()).isChecked());
		c.pause();
		assertFalse(WeatherStandIn.prefs().getBoolean("cBoxProfileLocation", true));
	}

	@Test
	public void settingsMapRefusesAnEmptyOrWrongNumber() {
		// The last known location fills both fields, as the longitude check shows, so only the
		// typed latitude makes a save invalid.
		WeatherStandIn.setLocation(30.25, -97.75);
		SettingsMap map = Robolectric.buildActivity(SettingsMap.class).setup().get();
		EditText lat = (EditText) map.findViewById(R.id.editLatitude);
		assertEquals("-97.75", ((EditText) map.findViewById(R.id.editLongitude)).getText().toString());

		for (String typed : new String[] { "", "north" }) {
			lat.setText(typed);
			map.findViewById(R.id.btnSaveLocation).performClick();
			assertFalse(map.isFinishing());
			assertEquals(map.getString(R.string.location_not_a_number), ShadowToast.getTextOfLatestToast());
		}
		// Default "0" is used on both sides, so this holds only if neither refused save stored a
		// latitude.
		assertEquals("0", WeatherStandIn.prefs().getString("locationProfileLat", "0"));
	}
}

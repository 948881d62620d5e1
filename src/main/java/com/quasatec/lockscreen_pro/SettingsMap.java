/*
 * Edits the location profile's coordinates in two text fields. onCreate fills them from the stored
 * pair or, when both equal the marker "0", from WeatherUpdate.getLastLocation. Save writes them
 * only after both parse as numbers. The stored values remain text, exactly as typed apart from
 * trimmed spaces.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quasatec.lockscreen.weather.WeatherUpdate;

/**
 * Stands in for a map: the location profile's place is typed as latitude and longitude. The
 * fields open on the stored place, or else on the device's last known location. Save stores both
 * as text under locationProfileLat and locationProfileLon, which SettingsProfile reads.
 */
public class SettingsMap extends Activity {

	private EditText editLatitude, editLongitude;
	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_map);
		editLatitude = (EditText) findViewById(R.id.editLatitude);
		editLongitude = (EditText) findViewById(R.id.editLongitude);
		prefs = getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);

		String lat = prefs.getString("locationProfileLat", "0");
		String lon = prefs.getString("locationProfileLon", "0");
		// "0" for both is SettingsProfile's mark of no stored place
		if (lat.equals("0") && lon.equals("0")) {
			Location location = getLastLocation();
			// When no location is known, both fields are left empty rather than showing "0".
			lat = location == null ? "" : String.valueOf(location.getLatitude());
			lon = location == null ? "" : String.valueOf(location.getLongitude());
		}
		editLatitude.setText(lat);
		editLongitude.setText(lon);

		findViewById(R.id.btnSaveLocation).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String lat = editLatitude.getText().toString().trim();
				String lon = editLongitude.getText().toString().trim();
				try {
					// The parsed values are discarded; parsing only checks that each text is a
					// number. "12,5" is rejected, while "12.5" passes.
					Double.parseDouble(lat);
					Double.parseDouble(lon);
				} catch (NumberFormatException e) {
					Toast.makeText(SettingsMap.this, getString(R.string.location_not_a_number), Toast.LENGTH_SHORT).show();
					return;
				}
				// Both keys are written in one commit. Saving 0 and 0 stores the no-place marker,
				// so the next opening shows the device location again.
				prefs.edit().putString("locationProfileLat", lat).putString("locationProfileLon", lon).commit();
				finish();
			}
		});
	}

	private Location getLastLocation() {
		try {
			return WeatherUpdate.getLastLocation(this);
		} catch (SecurityException e) {
			// no location permission: the fields stay empty
			return null;
		}
	}
}

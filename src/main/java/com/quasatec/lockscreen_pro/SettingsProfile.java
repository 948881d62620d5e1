/*
 * Profile settings screen with three checkboxes: the default profile is always shown checked and
 * cannot be changed, while music and location states are read from a private preferences file in
 * onCreate and written back in every onPause. Checking location opens the map screen. Each
 * onResume unchecks location if both stored location values are still "0", and the next pause then
 * saves that unchecked state.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

public class SettingsProfile extends Activity {
	/**
	 * One editor is created in onCreate and reused by every save.
	 */
	private SharedPreferences.Editor	editor;
	private SharedPreferences			prefs;
	private CheckBox					cBoxProfileDefault, cBoxProfileMusic, cBoxProfileLocation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_profile);

		this.prefs = getSharedPreferences(
				"com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
		this.editor = getSharedPreferences(
				"com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE).edit();

		try {
			// connect checkbox to controls
			this.cBoxProfileDefault = (CheckBox) findViewById(R.id.cBoxProfileDefault);
			this.cBoxProfileMusic = (CheckBox) findViewById(R.id.cBoxProfileMusic);
			this.cBoxProfileLocation = (CheckBox) findViewById(R.id.cBoxProfileLocation);

			// set checkboxes
			this.cBoxProfileDefault.setChecked(true);
			this.cBoxProfileDefault.setEnabled(false);

			// set listener for location activation
			this.cBoxProfileLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click has already toggled the box, so only a change to checked starts
					// the map screen; unchecking does nothing here.
					if (cBoxProfileLocation.isChecked()) {

						Intent i = new Intent(SettingsProfile.this, SettingsMap.class);
						startActivity(i);
					}
				}
			});

			// load settings
			loadSettings();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		String lat = prefs.getString("locationProfileLat", "0");
		String lon = prefs.getString("locationProfileLon", "0");

		// A nonzero lat or lon leaves the box as loaded or clicked.
		if ((lat.equals("0")) && (lon.equals("0")))
			this.cBoxProfileLocation.setChecked(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		saveSettings();
		super.onPause();
	}

	private final void loadSettings() {
		// With no stored keys, music starts checked and location unchecked.
		this.cBoxProfileMusic.setChecked(this.prefs.getBoolean("cBoxProfileMusic", true));
		this.cBoxProfileLocation.setChecked(this.prefs.getBoolean("cBoxProfileLocation", false));
	}

	private final void saveSettings() {
		this.editor.putBoolean("cBoxProfileMusic", this.cBoxProfileMusic.isChecked());
		this.editor.putBoolean("cBoxProfileLocation", this.cBoxProfileLocation.isChecked());

		// commit writes synchronously, so the values are stored before onPause returns.
		this.editor.commit();
	}
}

/*
 * Writes three running-state booleans to the app's shared preferences file. Each setter commits
 * synchronously, so the value is on disk when the call returns.
 */
package com.quasatec.lockscreen.myclocker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Running-state flags of the app, kept in its preferences file.
 */
public class SaveData {

	/**
	 * A single editor, made in the constructor, serves every setter.
	 */
	private SharedPreferences.Editor editor;

	public SaveData(Context context) {
		editor = context.getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE).edit();
	}

	public void setOnReboot(boolean bln) {
		editor.putBoolean("isOnReboot", bln).commit();
	}

	public void setLockerRunning(boolean bln) {
		editor.putBoolean("isLockerRunning", bln).commit();
	}

	public void setWeatherViewRunning(boolean bln) {
		editor.putBoolean("isWeatherViewRunning", bln).commit();
	}
}

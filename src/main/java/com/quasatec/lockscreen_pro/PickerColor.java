/*
 * Lets the user set a colour with three seek bars, one per channel from 0 to 255, showing a
 * preview and the hex text as they move. onCreate maps the Number extra to a preference key and a
 * default, then loads the stored colour into the bars. OK returns the bars' value under that key
 * through setResult, and Cancel finishes with no result data. This screen never writes the
 * preference itself.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Colour picker. The "Number" extra names the colour: it opens on the value stored under that
 * preference key, and OK returns the new value under the same key as six lowercase hex digits.
 */
public class PickerColor extends Activity {

	/**
	 * NUMBERS, KEYS and DEFAULTS are parallel arrays: the Number extra's index in NUMBERS picks
	 * the key and default at the same index. For example, 31 picks bgColorMid_1 with default
	 * 00ffff.
	 */
	private static final int[] NUMBERS = { 2, 31, 32, 33, 4, 5, 8, 11 };
	private static final String[] KEYS = { "bgColorStart", "bgColorMid_1", "bgColorMid_2", "bgColorMid_3", "bgColorEnd",
			"strColorBottomBarNoticeText", "strColorBottomBarBttyLvl", "strColorBottomBarTab" };
	// the defaults of PickerBgColor and SettingsNotices
	private static final String[] DEFAULTS = { "00ffff", "00ffff", "ffffff", "0099cc", "0099cc", "ffff00", "888888", "ffffff" };

	private SeekBar seekRed, seekGreen, seekBlue;
	private View viewPreview;
	private TextView txtHex;
	private String key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_color);
		seekRed = (SeekBar) findViewById(R.id.seekRed);
		seekGreen = (SeekBar) findViewById(R.id.seekGreen);
		seekBlue = (SeekBar) findViewById(R.id.seekBlue);
		viewPreview = findViewById(R.id.viewColorPreview);
		txtHex = (TextView) findViewById(R.id.txtColorHex);

		int n = getIntent().getIntExtra("Number", 0);
		// An unknown Number leaves the bars on this white.
		String color = "ffffff";
		for (int i = 0; i < NUMBERS.length; i++) {
			if (NUMBERS[i] == n) {
				key = KEYS[i];
				color = getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE).getString(key, DEFAULTS[i]);
			}
		}
		// Color.parseColor needs the '#' that the stored six digits lack. For example, "0099cc"
		// gives red 0, green 153 and blue 204.
		int c = Color.parseColor("#" + color);
		seekRed.setProgress(Color.red(c));
		seekGreen.setProgress(Color.green(c));
		seekBlue.setProgress(Color.blue(c));
		// Called once here because the listeners are not yet attached, so the setProgress calls
		// above showed nothing.
		showColor();

		SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showColor();
			}
			public void onStartTrackingTouch(SeekBar seekBar) {}
			public void onStopTrackingTouch(SeekBar seekBar) {}
		};
		seekRed.setOnSeekBarChangeListener(listener);
		seekGreen.setOnSeekBarChangeListener(listener);
		seekBlue.setOnSeekBarChangeListener(listener);

		findViewById(R.id.btnColorOk).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(key, getHex());
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
		findViewById(R.id.btnColorCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private String getHex() {
		// %02x pads each channel to two lowercase digits, so red 10, green 0 and blue 255 give
		// "0a00ff". The bars must stop at 255 for the result to stay at six digits.
		return String.format("%02x%02x%02x", seekRed.getProgress(), seekGreen.getProgress(), seekBlue.getProgress());
	}

	private void showColor() {
		viewPreview.setBackgroundColor(Color.parseColor("#" + getHex()));
		txtHex.setText("#" + getHex());
	}
}

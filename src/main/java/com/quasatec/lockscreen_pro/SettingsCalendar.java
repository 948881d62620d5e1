/*
 * Sets a TextView holding the activity's title as the whole content view. The screen reads no
 * preferences and keeps no state.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Pro screen opened from SettingsNotices. It shows its title and holds no settings of its own.
 */
public class SettingsCalendar extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getTitle());
		setContentView(title);
	}
}

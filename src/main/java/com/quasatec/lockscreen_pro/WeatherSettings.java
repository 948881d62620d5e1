/*
 * Weather settings screen that shows values from a private shared-preferences file in spinners,
 * checkboxes and radio buttons, and writes them back to that file whenever the activity pauses.
 * onCreate binds the views, fills the spinner adapters, loads the stored values and only then
 * attaches the listeners. The listeners keep the paired options exclusive, keep a location mode
 * checked and record the chosen icon type and whether units changed. On destroy the screen sends
 * broadcasts built from the package name, and on each key press it puts a summary of the choices
 * into its result intent.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class WeatherSettings extends Activity {
	private Spinner spnWeatherRefresh;
	private Spinner spnWeatherSleepFrom;
	private Spinner spnWeatherSleepTo;

	private CheckBox cBoxLocationAuto;
	private CheckBox cBoxLocationManual;
	private CheckBox cBoxWeatherSleepTime;
	private CheckBox cBoxShowWeatherUpdateMsg;
	
	private RadioButton rBtnCelcius;
	private RadioButton rBtnFahrenheit;
	private RadioButton rBtnKm;
	private RadioButton rBtnMile;
	
	private RadioButton rBtnWorldWeather;
	private RadioButton rBtnYahooWeather;
	
	private RadioButton rBtnWeatherIcon0;
	private RadioButton rBtnWeatherIcon1;
	private RadioButton rBtnWeatherIcon2;
	/**
	 * Icon style 0, 1 or 2. It is loaded from its own key, updated by the icon click handlers, and
	 * saved and returned separately from the three icon booleans.
	 */
	private int intWeatherIconType;
	/**
	 * Set by any click on a temperature or distance unit button and never cleared. onDestroy reads
	 * it to decide whether to request a weather update.
	 */
	private boolean isNeedRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_config);
		spnWeatherRefresh = (Spinner) findViewById(R.id.spn_refreshInterval);
		spnWeatherSleepFrom = (Spinner) findViewById(R.id.spn_weatherSleepTimeFrom);
		spnWeatherSleepTo = (Spinner) findViewById(R.id.spn_weatherSleepTimeTo);
							
		cBoxLocationAuto = (CheckBox) findViewById(R.id.radioGPS);
		cBoxLocationManual = (CheckBox) findViewById(R.id.radioManual);
		cBoxWeatherSleepTime = (CheckBox) findViewById(R.id.rBtn_sleepTime);
		cBoxShowWeatherUpdateMsg = (CheckBox) findViewById(R.id.cBox_showUpdateMsg);
		
		rBtnCelcius = (RadioButton)findViewById(R.id.rBtnCelcius);
		rBtnFahrenheit = (RadioButton)findViewById(R.id.rBtnFahrenheit);
		rBtnKm = (RadioButton)findViewById(R.id.rBtnKm);
		rBtnMile = (RadioButton)findViewById(R.id.rBtnMile);
		
		
		rBtnWorldWeather = (RadioButton)findViewById(R.id.radio_weather_provider_0);
		rBtnYahooWeather = (RadioButton)findViewById(R.id.radio_weather_provider_1);
		
		rBtnWeatherIcon0 = (RadioButton)findViewById(R.id.rBtn_weather_icon_0);
		rBtnWeatherIcon1 = (RadioButton)findViewById(R.id.rBtn_weather_icon_1);
		rBtnWeatherIcon2 = (RadioButton)findViewById(R.id.rBtn_weather_icon_2);
		// The adapters must be set before loadSettings so the stored positions select existing
		// items. Listeners come after loading, so the location checkbox rule does not fire while
		// stored values are applied.
		spinner();
		loadSettings();
		radioButton();
		checkBox();
	}

	@Override
	protected void onPause() {		
		// Every pause saves, so leaving the screen by any route keeps the current choices.
		saveSettings();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The weather update broadcast goes out only after a unit change. The configure broadcast
		// below is sent on every destroy.
		if(isNeedRefresh){
			Intent i = new Intent(getPackageName() + ".mWEATHER_UPDATE");
			sendBroadcast(i);	
		}
		
		Intent i = new Intent(getPackageName()+".mUPDATE_CONFIGURE");
		sendBroadcast(i);
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// A new result intent is built on every key press, whatever the key, and super then
		// handles the key, for example Back finishing the activity. The provider is sent as 0 when
		// the first provider button is checked and 1 otherwise.
		Intent i = new Intent();
		i.putExtra("rBtnCelcius", rBtnCelcius.isChecked());
		i.putExtra("rBtnKm", rBtnKm.isChecked());
		i.putExtra("intWeatherProvider", getProvider(rBtnWorldWeather.isChecked()));
		i.putExtra("cBoxLocationAuto", cBoxLocationAuto.isChecked());
		i.putExtra("cBoxLocationManual", cBoxLocationManual.isChecked());
		i.putExtra("intWeatherIconType", intWeatherIconType);
		setResult(Activity.RESULT_OK, i);
		return super.onKeyDown(keyCode, event);
	}

	private final void loadSettings() {
		// The same file name is used in saveSettings. Defaults when nothing is stored: refresh
		// position 0 ("never"), sleep from 12am (0) to 6am (6), auto location, Celsius, km, the
		// second provider and icon 0. The stored intWeatherProvider integer is not read here; the
		// provider buttons use their booleans.
		SharedPreferences prefs = getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Activity.MODE_PRIVATE);
		spnWeatherRefresh.setSelection(prefs.getInt("spnWeatherRefresh", 0));
		spnWeatherSleepFrom.setSelection(prefs.getInt("spnWeatherSleepFrom", 0));
		spnWeatherSleepTo.setSelection(prefs.getInt("spnWeatherSleepTo", 6));
		intWeatherIconType = prefs.getInt("intWeatherIconType", 0);
		
		cBoxLocationAuto.setChecked(prefs.getBoolean("cBoxLocationAuto", true));
		cBoxLocationManual.setChecked(prefs.getBoolean("cBoxLocationManual", false));
		cBoxWeatherSleepTime.setChecked(prefs.getBoolean("cBoxWeatherSleepTime", true));
		cBoxShowWeatherUpdateMsg.setChecked(prefs.getBoolean("cBoxShowWeatherUpdateMsg", true));
		
		rBtnCelcius.setChecked(prefs.getBoolean("rBtnCelcius", true));
		rBtnFahrenheit.setChecked(prefs.getBoolean("rBtnFahrenheit", false));
		rBtnKm.setChecked(prefs.getBoolean("rBtnKm", true));
		rBtnMile.setChecked(prefs.getBoolean("rBtnMile", false));
		
		rBtnWorldWeather.setChecked(prefs.getBoolean("rBtnWorldWeather", false));
		rBtnYahooWeather.setChecked(prefs.getBoolean("rBtnYahooWeather", true));
		
		rBtnWeatherIcon0.setChecked(prefs.getBoolean("rBtnWeatherIcon0", true));
		rBtnWeatherIcon1.setChecked(prefs.getBoolean("rBtnWeatherIcon1", false));
		rBtnWeatherIcon2.setChecked(prefs.getBoolean("rBtnWeatherIcon2", false));			
	}
	
	/**
	 * The seven refresh entries have positions 0 to 6, which getInterval maps to hours.
	 */
	private final void spinner(){
		List<String> list1 = new ArrayList<String>();
		list1.add(getString(R.string.never));
		list1.add(getString(R.string.every_1_hour)); 	//1 hour
		list1.add(getString(R.string.every_2_hour)); 	//2 hour
		list1.add(getString(R.string.every_3_hour)); 	//3 hour
		list1.add(getString(R.string.every_6_hour)); 	//6 hour
		list1.add(getString(R.string.every_12_hour)); 	//12 hour
		list1.add(getString(R.string.once_a_day)); 	//1 day
						
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list1);		
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWeatherRefresh.setAdapter(dataAdapter1);
		
		//List time
		List<String> list2 = new ArrayList<String>();
		// The 24 labels are in hour order, so a position equals the hour of day, 0 to 23.
		list2.add("12am"); //0:00
		list2.add("1am"); //1:00
		list2.add("2am"); //2:00
		list2.add("3am"); //3:00
		list2.add("4am");
		list2.add("5am");
		list2.add("6am");
		list2.add("7am");
		list2.add("8am");
		list2.add("9am");
		list2.add("10am");
		list2.add("11am");
		list2.add("12pm");
		list2.add("1pm");
		list2.add("2pm");
		list2.add("3pm");
		list2.add("4pm");
		list2.add("5pm");
		list2.add("6pm");
		list2.add("7pm");
		list2.add("8pm");
		list2.add("9pm");
		list2.add("10pm");
		list2.add("11pm");
			
		ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list2);		
		dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnWeatherSleepFrom.setAdapter(dataAdapter2);
		// Both sleep spinners share one adapter, so they list the same hours.
		spnWeatherSleepTo.setAdapter(dataAdapter2);
						
	}
	
	private final void radioButton(){
		// Each unit button clears its partner when clicked, so only one of each pair stays
		// checked.
		rBtnCelcius.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rBtnFahrenheit.setChecked(false);
				isNeedRefresh = true;
			}
		});
		
		rBtnFahrenheit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rBtnCelcius.setChecked(false);
				isNeedRefresh = true;
			}
		});		
		
		rBtnKm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rBtnMile.setChecked(false);
				isNeedRefresh = true;
			}
		});
		
		rBtnMile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				rBtnKm.setChecked(false);
				isNeedRefresh = true;
			}
		});
		
		// Each icon handler acts only when its button is checked after the click. It clears the
		// other two buttons so one icon choice remains.
		rBtnWeatherIcon0.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rBtnWeatherIcon0.isChecked()){
					intWeatherIconType = 0;
					rBtnWeatherIcon1.setChecked(false);
					rBtnWeatherIcon2.setChecked(false);
				}
					
			}
		});

		rBtnWeatherIcon1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(rBtnWeatherIcon1.isChecked()){	
					intWeatherIconType = 1;
					rBtnWeatherIcon0.setChecked(false);
					rBtnWeatherIcon2.setChecked(false);
				}
			}
		});
		
		rBtnWeatherIcon2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intWeatherIconType = 2;
				if(rBtnWeatherIcon2.isChecked()){
					rBtnWeatherIcon0.setChecked(false);
					rBtnWeatherIcon1.setChecked(false);
				}
			}
		});
	}
	
	private final void checkBox(){			
		
		// Together the two listeners keep at least one location mode checked. If a box is
		// unchecked while the other is already off, auto is checked again. Example: with auto on
		// and manual off, unchecking auto puts auto straight back on.
		cBoxLocationAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked && !cBoxLocationManual.isChecked()) cBoxLocationAuto.setChecked(true);
			}
		});
		
		cBoxLocationManual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Whichever box was unchecked, auto is the one restored.
				if(!isChecked && !cBoxLocationAuto.isChecked()) cBoxLocationAuto.setChecked(true);
			}
		});
	}
	
	/**
	 * Maps the first-provider flag to 0 and any other state to 1, the same encoding used for the
	 * result extra and the saved int.
	 */
	private final int getProvider(boolean bln){
		return bln?0:1;
	}
	
	/**
	 * Converts a refresh spinner position into hours. For example, position 4 gives 6 and position
	 * 6 gives 24. Position 0 and any other value, including -1 when nothing is selected, give 0.
	 */
	private final int getInterval(int intVal){
		int i;
		switch(intVal){
			case 1: i = 1; break;
			case 2: i = 2; break;
			case 3: i = 3; break;
			case 4: i = 6; break;
			case 5: i = 12; break;
			case 6: i = 24; break;
			default: i = 0; break;
		}
		return i;
	}
	
	/**
	 * Writes to the file that loadSettings reads, keeping each widget's key name.
	 */
	private final void saveSettings() {
		SharedPreferences.Editor editor = getSharedPreferences("com.systeminfo.widget.LockScreenSettings",Activity.MODE_PRIVATE).edit();
		editor.putInt("spnWeatherRefresh", spnWeatherRefresh.getSelectedItemPosition());
		editor.putInt("spnWeatherSleepFrom", spnWeatherSleepFrom.getSelectedItemPosition());
		editor.putInt("spnWeatherSleepTo", spnWeatherSleepTo.getSelectedItemPosition());
		// This provider code is saved only for other readers; loadSettings does not read it back.
		editor.putInt("intWeatherProvider", getProvider(rBtnWorldWeather.isChecked()));		
		editor.putInt("intWeatherIconType", intWeatherIconType);
		
		editor.putBoolean("cBoxLocationAuto", cBoxLocationAuto.isChecked());
		editor.putBoolean("cBoxLocationManual", cBoxLocationManual.isChecked());
		editor.putBoolean("cBoxWeatherSleepTime", cBoxWeatherSleepTime.isChecked());
		editor.putBoolean("cBoxShowWeatherUpdateMsg", cBoxShowWeatherUpdateMsg.isChecked());		
		
		editor.putBoolean("rBtnCelcius", rBtnCelcius.isChecked());
		editor.putBoolean("rBtnFahrenheit", rBtnFahrenheit.isChecked());
		editor.putBoolean("rBtnKm", rBtnKm.isChecked());
		editor.putBoolean("rBtnMile", rBtnMile.isChecked());
		
		editor.putBoolean("rBtnWorldWeather", rBtnWorldWeather.isChecked());
		editor.putBoolean("rBtnYahooWeather", rBtnYahooWeather.isChecked());
		
		editor.putBoolean("rBtnWeatherIcon0", rBtnWeatherIcon0.isChecked());
		editor.putBoolean("rBtnWeatherIcon1", rBtnWeatherIcon1.isChecked());
		editor.putBoolean("rBtnWeatherIcon2", rBtnWeatherIcon2.isChecked());
		
		// Stores the interval in hours next to the raw position. For example, "every 12 hour" at
		// position 5 is saved as 12.
		editor.putInt("intWeatherRefreshInterval", getInterval(spnWeatherRefresh.getSelectedItemPosition()));
		// Set to true on every save, even when nothing was changed.
		editor.putBoolean("isWeatherSettingsChanged", true);
		// commit writes the values synchronously before onPause continues.
		editor.commit();
		
	}
}

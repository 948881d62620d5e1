/*
 * Renders a compact weather panel (icon, temperature, day range, condition and place) that opens
 * the WeatherView activity when tapped. Attaching to a window registers a receiver for the app's
 * weather-update result, loads preferences, applies font and color, then reads each shown value
 * from DataWeather; detaching unregisters. The receiver and the lookups share the provider index
 * and two update counters, so a broadcast that changes a counter changes which records the next
 * refresh reads.
 */
package com.quasatec.lockscreen.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasatec.lockscreen.data.DataWeather;
import com.quasatec.lockscreen.data.DownLoadWeather;
import com.quasatec.lockscreen.myclocker.MyCLocker;
import com.quasatec.lockscreen.utils.Utilities;
import com.quasatec.lockscreen_pro.R;
import com.quasatec.lockscreen_pro.WeatherView;

public class MyWeatherLeft extends LinearLayout{
	
	private Context context;
	private ImageView imgWeatherIcon;
	private TextView txtWeatherTemp, txtWeatherTempMinMax, txtWeatherCondition, txtWeatherCity;
	
	private SharedPreferences prefs;
	/**
	 * 0 chooses "worldWeatherOnline" with updateTimesMain; any other value chooses "yahooWeather"
	 * with updateTimesSub.
	 */
	private int intWeatherProvider;
	/**
	 * Counter read from preferences, replaceable by broadcasts, and passed with the provider name
	 * to each database query.
	 */
	private int updateTimesMain;
	private int updateTimesSub;
		
	private int intWeatherIconType;
	private boolean cBoxLocationAuto;
	private boolean cBoxLocationManual;
		
	private int intTextColor;
	private String strTextStyle;
	private Typeface mTypeface;
	private int intTextStyle;
	
	/* Layout */
	public MyWeatherLeft(Context ctx){ 
		super(ctx); 
		
		this.context = ctx;
		
		/* Initialize layout */
		LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot true, so v is this layout and the lookups below search its
		// new children.
		View v = inflater.inflate(R.layout.locker_weather_left, this, true);
				
		imgWeatherIcon = (ImageView)v.findViewById(R.id.imgWeatherLeft);
		txtWeatherTemp = (TextView)v.findViewById(R.id.txtWeatherTempLeft);
		txtWeatherTempMinMax = (TextView)v.findViewById(R.id.txtWeatherTempMinMaxLeft);
		txtWeatherCondition = (TextView)v.findViewById(R.id.txtWeatherConditionLeft);
		txtWeatherCity = (TextView)v.findViewById(R.id.txtWeatherCityLeft);
		
		// The listener is set unconditionally, so every instance responds to taps.
		this.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WeatherView.class);
				context.startActivity(intent) ;
			}									
		});
		
	}
	
	
	@Override
	protected void onAttachedToWindow() {
		// loadSettings runs before the text and weather steps because both read the fields it
		// fills.
		super.onAttachedToWindow();
		
        /* Register receiver */	
        loadReceiver(true);
        
		/* Load Settings */
		loadSettings();
		
		/* Load Text Settings */
		loadTextSettings();
		
		/* Load weather */
		loadWeather();
				
	}
	
	@Override
	protected void onDetachedFromWindow() {
		
		/* Unregister receiver */	
        loadReceiver(false);
        
        // Unregistering comes first so no refresh runs once teardown starts.
        super.onDetachedFromWindow();
	}
	
	/**
	 * Adds nothing to the superclass behaviour.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	
	/* Register Receiver */
	
	private final BroadcastReceiver mReceiver = new BroadcastReceiver(){
		  @Override
		  public void onReceive(Context context, Intent intent) {	
			   String action=intent.getAction();
			   try{
				   // Matches only the package-qualified result action; any exception, including
				   // one from a null action, goes to the error log.
				   if(action.equals(context.getPackageName() + ".mWEATHER_UPDATE_RESULT")){			   
					   boolean isUpdateError = intent.getBooleanExtra("isUpdateError", false);
					   // When the intent lacks the extra, the current counter is kept; provider
					   // values outside 0 and 1 change nothing here.
					   if(intWeatherProvider==0){
						   updateTimesMain = intent.getIntExtra("updateTimesMain", updateTimesMain);
					   }else if(intWeatherProvider==1){
						   updateTimesSub = intent.getIntExtra("updateTimesSub", updateTimesSub);
					   }				   		    	 
					   // The reload runs on success or when no error flag was sent; an error keeps
					   // the previous display.
					   if(!isUpdateError){
						   loadWeather();						   
					   }				   							  	
				   }
			   }catch(Exception e){
				   MyCLocker logger = new MyCLocker(context);
				   logger.saveErrorLog(null, e);
			   }
		  }
	};
	
	private final void loadReceiver(boolean isRegister){
		try{
			if(isRegister){
				/* Register receiver */		
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(context.getPackageName() + ".mWEATHER_UPDATE_RESULT");				                    
				// A failed register, or an unregister with nothing registered, is logged instead
				// of crashing the view.
				context.registerReceiver(mReceiver, intentFilter);					
			}else{
				/* Unregister receiver */
				context.unregisterReceiver(mReceiver);				 
			}
		}catch(Exception e){
		   MyCLocker logger = new MyCLocker(context);
		   logger.saveErrorLog(null, e);
		}		
	}
	
	
	/* Load Settings */
	
	private final void loadSettings(){
				
		prefs  = context.getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
		
    	// When both location flags are true, the automatic keys take effect in loadWeather.
    	cBoxLocationAuto = prefs.getBoolean("cBoxLocationAuto", true);
    	cBoxLocationManual = prefs.getBoolean("cBoxLocationManual", false);
    	
		// Absent keys default to provider 1, icon type 0 and counters of 1.
		intWeatherProvider = prefs.getInt("intWeatherProvider", 1);
		intWeatherIconType = prefs.getInt("intWeatherIconType", 0);
		updateTimesMain = prefs.getInt("updateTimesMain", 1);
		updateTimesSub = prefs.getInt("updateTimesSub", 1);
		
		// The preference holds 6 or 8 hex digits without '#'; "ffffff" becomes "#ffffff", opaque
		// white, and a malformed value throws uncaught.
		intTextColor = Color.parseColor("#" + prefs.getString("strColorLockerMainText", "ffffff"));
		strTextStyle = prefs.getString("strTextStyleLocker", "Default");

	}
	
	
	/* Load TextStyle */
	
	private final void loadTextSettings(){
		
		try{
			// An unreadable asset name drops back to Typeface.DEFAULT.
			if(strTextStyle.equals("Default")){
				mTypeface = Typeface.DEFAULT;
			}
			else{
				mTypeface = Typeface.createFromAsset(context.getAssets(), strTextStyle);
			}
		}catch(Exception e){
			mTypeface = Typeface.DEFAULT;
		}
		
		// Bold applies to "txtStyle03.ttf" alone; setTypeface with BOLD is also honoured for fonts
		// without a bold face.
		if(strTextStyle.equals("txtStyle03.ttf")){
			intTextStyle = Typeface.BOLD;
		}
		else{
			intTextStyle = Typeface.NORMAL;
		}
		
		loadFontStyle();
		loadFontColor();
	}
	
	
	/* Load FontStyle */
	
	private final void loadFontStyle(){
		
		txtWeatherTemp.setTypeface(mTypeface, intTextStyle);
		txtWeatherTempMinMax.setTypeface(mTypeface, intTextStyle);
		txtWeatherCondition.setTypeface(mTypeface, intTextStyle);
		txtWeatherCity.setTypeface(mTypeface, intTextStyle);	
		
	}
	
	
	/* Load FontColor */
	
	private final void loadFontColor(){
		
		txtWeatherTemp.setTextColor(intTextColor);
		txtWeatherTempMinMax.setTextColor(intTextColor);
		txtWeatherCondition.setTextColor(intTextColor);
		txtWeatherCity.setTextColor(intTextColor);
	}
		
	
	/* Load Weather */
	
	private final void loadWeather(){
		
		Utilities utils = new Utilities(context);
		
		try{
			
			String weatherCode = "";
			String weatherTemp = "";
			String weatherTempMin = "";
			String weatherTempMax = "";
			String weatherFoundCity = "";
			String weatherFoundRegion = "";
			
			// Auto keys take priority, manual _MN_LOC keys come next, and with neither flag set
			// the lookups use empty names.
			if(cBoxLocationAuto){
				weatherCode = "weatherCode";
				weatherTemp = "weatherTemp";
				weatherTempMin = "weatherDay1TempMin";
				weatherTempMax = "weatherDay1TempMax";
				weatherFoundCity = "weatherFoundCity";
				weatherFoundRegion = "weatherFoundRegion";
			}else if(cBoxLocationManual){
				weatherCode = "weatherCode_MN_LOC";
				weatherTemp = "weatherTemp_MN_LOC";
				weatherTempMin = "weatherDay1TempMin_MN_LOC";
				weatherTempMax = "weatherDay1TempMax_MN_LOC";
				weatherFoundCity = "weatherFoundCity_MN_LOC";
				weatherFoundRegion = "weatherFoundRegion_MN_LOC";
			}

			// The weather code is parsed twice, once for the icon and once for the condition text,
			// each with its own database open and close.
			imgWeatherIcon.setImageResource(utils.getWeatherImageCurrent(intWeatherProvider, getWeatherDataInt(weatherCode), intWeatherIconType));			
			txtWeatherTemp.setText(getWeatherDataString(weatherTemp) + "°");
			// Values "15" and "24" render "(15°-24°) "; absent values collapse to "(°-°) ".
			txtWeatherTempMinMax.setText("(" + getWeatherDataString(weatherTempMin) + "°-" + getWeatherDataString(weatherTempMax) + "°) ");
			txtWeatherCondition.setText(utils.getWeatherCondition(context, intWeatherProvider, getWeatherDataInt(weatherCode)));
			
			// The region is looked up again for display; "Lyon" and "Rhone" show "Lyon, Rhone",
			// and an empty region shows only the city.
			if(!getWeatherDataString(weatherFoundRegion).equals("")){
				txtWeatherCity.setText(getWeatherDataString(weatherFoundCity) + ", " + getWeatherDataString(weatherFoundRegion));
			}else{
				txtWeatherCity.setText(getWeatherDataString(weatherFoundCity));
			}
			
			txtWeatherTemp.setTextColor(intTextColor);
			txtWeatherTempMinMax.setTextColor(intTextColor);
			txtWeatherCondition.setTextColor(intTextColor);
			txtWeatherCity.setTextColor(intTextColor);
			
		}catch(Exception e){
			   MyCLocker logger = new MyCLocker(context);
			   logger.saveErrorLog(null, e);
		}		
	}
	
	
	/* Get Weather Data from Database (Return String) */
	
	private final String getWeatherDataString(String infoName){
		
		DataWeather db = null;
		
		try {
			db = new DataWeather(context);
			// The provider name and active counter come from the two helpers below, both keyed by
			// intWeatherProvider.
			DownLoadWeather weather = db.getWeather(getWeatherProvider(intWeatherProvider), getUpdateTimes(intWeatherProvider), infoName);
	        if(weather!=null){
	        	// A non-null value is returned even if empty; no row, a null value or a logged
	        	// exception return "".
	        	if(weather.getWeatherData()!=null){
	        		String weatherData = weather.getWeatherData();
	        		db.close();
	        		return weatherData;
	        	}     			        		        	
	        }	        				        			      		
		}catch (Exception e) {
			   MyCLocker logger = new MyCLocker(context);
			   logger.saveErrorLog(null, e);
		}
		
		db.close();
		return "";
	}
	
	
	/* Get Weather Data from Database (Return Integer) */
	
	private final int getWeatherDataInt(String infoName){
		
		DataWeather db = null;
		
		try {
			db = new DataWeather(context);
			DownLoadWeather weather = db.getWeather(getWeatherProvider(intWeatherProvider), getUpdateTimes(intWeatherProvider), infoName);
	        if(weather!=null){
	        	if(weather.getWeatherData()!=null){
	        		String weatherData = weather.getWeatherData();
					// Only non-empty text is parsed; a NumberFormatException is logged, and any
					// miss ends at the 999 fallback.
					if(!weatherData.equals("")){
						db.close();
						return Integer.parseInt(weatherData);
					}	
	        	}     			        		        	
	        }	        				        			      		
		}catch (Exception e) {
			   MyCLocker logger = new MyCLocker(context);
			   logger.saveErrorLog(null, e);
		}
		
		db.close();
		return 999;
	}
	
	
	/* getUpdateTimes */
	
	private final int getUpdateTimes(int intWeatherProviderSelected){
		// Index 0 returns the main counter; every other index returns the sub counter.
		if (intWeatherProviderSelected==0){
			return updateTimesMain;
		}else{
			return updateTimesSub;
		}
	}
	
	
	/* getWeatherProvider */
	
	private final String getWeatherProvider(int intWeatherProviderSelected){
		// Mirrors getUpdateTimes so the provider name and counter always come from the same
		// branch.
		if (intWeatherProviderSelected==0){
			return "worldWeatherOnline";
		}else{
			return "yahooWeather";
		}
	}

}

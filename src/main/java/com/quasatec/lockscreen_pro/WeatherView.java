/*
 * Shows current and forecast weather for an automatically located place and for a typed city, each
 * in its own collapsible section, and reads every value from the DataWeather store instead of
 * straight from the network. A refresh runs on the first resume or from the menu: it shows a
 * cancelable spinner and starts WeatherUpdate for provider 0 or 1. The result comes back as a
 * broadcast, which mReceiver handles only while the activity is resumed; setTexts then reads the
 * store again. Settings are loaded from shared preferences in onCreate, changed in memory by the
 * WeatherSettings result, and partly written back in onPause. Provider 0 fills five forecast days
 * and provider 1 fills two, and setLayout, the tap toggles and the text setters all branch on that
 * same choice.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.lockscreen.data.DataWeather;
import com.quasatec.lockscreen.data.DownLoadWeather;
import com.quasatec.lockscreen.myclocker.MyCLocker;
import com.quasatec.lockscreen.myclocker.SaveData;
import com.quasatec.lockscreen.utils.Utilities;
import com.quasatec.lockscreen.weather.WeatherUpdate;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Extends Activity directly, so every update of the screen runs on the main thread through
 * lifecycle callbacks, menu handlers, click listeners and the broadcast receiver, and none of them
 * need locking around the shared fields.
 */
public class WeatherView extends Activity {

    /**
     * Used here only to raise a running flag in onResume and clear it in onDestroy.
     */
    private SaveData mSaveData = null;
    /**
     * Turns provider-specific condition codes into localized condition text and drawable resource
     * ids, for both the current slot and the forecast slots.
     */
    private Utilities utilities = null;
    /**
     * Holds the update started by the latest refresh, so the spinner's cancel listener can stop
     * it; it stays null until the first refresh.
     */
    private WeatherUpdate weatherUpdate;

    /**
     * The spinner shown during a refresh; mReceiver dismisses it when the result broadcast
     * arrives, and onDestroy dismisses it if it is still up.
     */
    private ProgressDialog progressBar;

    private AdView adView;
    private LinearLayout layoutAds;
    /**
     * Read once in onCreate; when false, a banner ad is created there, and onDestroy tears it down
     * under the same test.
     */
    private boolean cBoxLockerOk;

    /**
     * Both handles point at the same preferences file, so values saved through editor are what
     * prefs reads on the next onCreate.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private EditText editTextFindWeatherCity;

    /**
     * These views are static, so every instance of this activity shares them; each onCreate binds
     * them again to the newest layout, and the setters and the receiver write to whichever views
     * were bound last.
     */
    private static TextView tViewWeatherLastUpdatedDate;
    private static TextView tViewWeatherTemp, tViewWeatherCity, tViewWeatherTempMinMax, tViewWeatherCondi;
    private static TextView tViewWeatherInfo1, tViewWeatherInfo2, tViewWeatherInfo3, tViewWeatherInfo4, tViewWeatherInfo5, tViewWeatherInfo6;
    private static TextView tViewWeatherDay1, tViewWeatherDay2, tViewWeatherDay3, tViewWeatherDay4, tViewWeatherDay5;
    private static TextView tViewWeatherDay1Temp, tViewWeatherDay2Temp, tViewWeatherDay3Temp, tViewWeatherDay4Temp, tViewWeatherDay5Temp;
    private static TextView tViewWeatherDay1Condi, tViewWeatherDay2Condi, tViewWeatherDay3Condi, tViewWeatherDay4Condi, tViewWeatherDay5Condi;

    /**
     * The _Mn_Loc views mirror the automatic-location views one for one, but they show the
     * typed-city section and are filled from keys ending in _MN_LOC.
     */
    private static TextView tViewWeatherTemp_Mn_Loc, tViewWeatherTempMinMax_Mn_Loc, tViewWeatherCondi_Mn_Loc;
    private static TextView tViewWeatherInfo1_Mn_Loc, tViewWeatherInfo2_Mn_Loc, tViewWeatherInfo3_Mn_Loc, tViewWeatherInfo4_Mn_Loc, tViewWeatherInfo5_Mn_Loc, tViewWeatherInfo6_Mn_Loc;
    private static TextView tViewWeatherDay1_Mn_Loc, tViewWeatherDay2_Mn_Loc, tViewWeatherDay3_Mn_Loc, tViewWeatherDay4_Mn_Loc, tViewWeatherDay5_Mn_Loc;
    private static TextView tViewWeatherDay1Temp_Mn_Loc, tViewWeatherDay2Temp_Mn_Loc, tViewWeatherDay3Temp_Mn_Loc, tViewWeatherDay4Temp_Mn_Loc,
            tViewWeatherDay5Temp_Mn_Loc;
    private static TextView tViewWeatherDay1Condi_Mn_Loc, tViewWeatherDay2Condi_Mn_Loc, tViewWeatherDay3Condi_Mn_Loc, tViewWeatherDay4Condi_Mn_Loc,
            tViewWeatherDay5Condi_Mn_Loc;

    private static ImageView imgVCurrent, imgDay1, imgDay2, imgDay3, imgDay4, imgDay5;
    private static ImageView imgVCurrent_Mn_Loc, imgDay1_Mn_Loc, imgDay2_Mn_Loc, imgDay3_Mn_Loc, imgDay4_Mn_Loc, imgDay5_Mn_Loc;

    /**
     * Section headers; tapping one shows or hides that section's forecast rows, as set up in
     * weatherOnButton.
     */
    private static View linearLayoutAutoLoc, linearLayoutManualLoc;

    /**
     * One row per forecast day; rows 3 to 5 are hidden for provider 1, which fills only two days.
     */
    private static View linearLayoutWeatherDay1, linearLayoutWeatherDay2, linearLayoutWeatherDay3, linearLayoutWeatherDay4, linearLayoutWeatherDay5;
    private static View linearLayoutWeatherDay1_Mn_Loc, linearLayoutWeatherDay2_Mn_Loc, linearLayoutWeatherDay3_Mn_Loc, linearLayoutWeatherDay4_Mn_Loc,
            linearLayoutWeatherDay5_Mn_Loc;

    /**
     * When true, onResume starts a network refresh instead of showing what the store already
     * holds.
     */
    private boolean isFirstTimeRunning;

    /**
     * rBtnKm true selects km and Km/h labels, false selects mi and Mph; the two location flags
     * decide which sections setLayout shows and which halves setTexts fills, and both may be true
     * at once.
     */
    private boolean rBtnKm, cBoxLocationAuto, cBoxLocationManual;
    /**
     * 0 or 1; it picks the provider key and update counter used for store lookups, the number of
     * forecast days shown, and which info rows appear.
     */
    private int intWeatherProvider;
    /**
     * Passed unchanged to the Utilities image lookups to choose the icon set.
     */
    private int intWeatherIconType;
    /**
     * Per-provider update counters, passed as the second argument of every DataWeather lookup;
     * mReceiver replaces them from the result broadcast, and saveSettings persists them.
     */
    private int updateTimesMain, updateTimesSub;

    /**
     * The text shown in the last-updated view; mReceiver builds it after a successful update,
     * saveSettings stores it and loadSettings restores it.
     */
    private String strWeatherLastUpdatedDate;

    private IntentFilter intentFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_view);
        mSaveData = new SaveData(this);
        // Both the reader and the editor open the same private file under this name.
        prefs = getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE);
        editor = getSharedPreferences("com.systeminfo.widget.LockScreenSettings", Context.MODE_PRIVATE).edit();

        cBoxLockerOk = prefs.getBoolean("cBoxLockerOk", false);

        // With cBoxLockerOk false, a banner is built in code and appended to the weather layout,
        // then starts loading in the background; with it true, adView and layoutAds stay null.
        if (cBoxLockerOk == false) {
            // Create an ad.
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_AD_UNIT_ID");

            // Add the AdView to the view hierarchy.
            layoutAds = (LinearLayout) findViewById(R.id.linearLayoutWeatherView);
            layoutAds.addView(adView);

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }

        // Needs this activity as its context; created before loadSettings even though it is first
        // used when texts are set.
        utilities = new Utilities(this);
        
        linearLayoutAutoLoc = findViewById(R.id.LinearLayout_auto_loc);
        linearLayoutManualLoc = findViewById(R.id.LinearLayout_manual_loc);
        
        linearLayoutWeatherDay1 = findViewById(R.id.linearLayoutWeatherDay1);
        linearLayoutWeatherDay2 = findViewById(R.id.linearLayoutWeatherDay2);
        linearLayoutWeatherDay3 = findViewById(R.id.linearLayoutWeatherDay3);
        linearLayoutWeatherDay4 = findViewById(R.id.linearLayoutWeatherDay4);
        linearLayoutWeatherDay5 = findViewById(R.id.linearLayoutWeatherDay5);

        linearLayoutWeatherDay1_Mn_Loc = findViewById(R.id.linearLayoutWeatherDay1_manual_loc);
        linearLayoutWeatherDay2_Mn_Loc = findViewById(R.id.linearLayoutWeatherDay2_manual_loc);
        linearLayoutWeatherDay3_Mn_Loc = findViewById(R.id.linearLayoutWeatherDay3_manual_loc);
        linearLayoutWeatherDay4_Mn_Loc = findViewById(R.id.linearLayoutWeatherDay4_manual_loc);
        linearLayoutWeatherDay5_Mn_Loc = findViewById(R.id.linearLayoutWeatherDay5_manual_loc);
        
        editTextFindWeatherCity = (EditText) findViewById(R.id.editTextWeatherCity);

        tViewWeatherCity = (TextView) findViewById(R.id.textCity);
        tViewWeatherLastUpdatedDate = (TextView) findViewById(R.id.textLastUpdatedDate);
        
        tViewWeatherTemp = (TextView) findViewById(R.id.textTemp);
        tViewWeatherTempMinMax = (TextView) findViewById(R.id.textMinMax);
        tViewWeatherCondi = (TextView) findViewById(R.id.textCondi);

        tViewWeatherInfo1 = (TextView) findViewById(R.id.text_weather_info_1);
        tViewWeatherInfo2 = (TextView) findViewById(R.id.text_weather_info_2);
        tViewWeatherInfo3 = (TextView) findViewById(R.id.text_weather_info_3);
        tViewWeatherInfo4 = (TextView) findViewById(R.id.text_weather_info_4);
        tViewWeatherInfo5 = (TextView) findViewById(R.id.text_weather_info_5);
        tViewWeatherInfo6 = (TextView) findViewById(R.id.text_weather_info_6);

        tViewWeatherDay1 = (TextView) findViewById(R.id.textWeatherDay1);
        tViewWeatherDay2 = (TextView) findViewById(R.id.textWeatherDay2);
        tViewWeatherDay3 = (TextView) findViewById(R.id.textWeatherDay3);
        tViewWeatherDay4 = (TextView) findViewById(R.id.textWeatherDay4);
        tViewWeatherDay5 = (TextView) findViewById(R.id.textWeatherDay5);

        tViewWeatherDay1Temp = (TextView) findViewById(R.id.textWeatherMinMaxDay1);
        tViewWeatherDay2Temp = (TextView) findViewById(R.id.textWeatherMinMaxDay2);
        tViewWeatherDay3Temp = (TextView) findViewById(R.id.textWeatherMinMaxDay3);
        tViewWeatherDay4Temp = (TextView) findViewById(R.id.textWeatherMinMaxDay4);
        tViewWeatherDay5Temp = (TextView) findViewById(R.id.textWeatherMinMaxDay5);

        tViewWeatherDay1Condi = (TextView) findViewById(R.id.textWeatherCondiDay1);
        tViewWeatherDay2Condi = (TextView) findViewById(R.id.textWeatherCondiDay2);
        tViewWeatherDay3Condi = (TextView) findViewById(R.id.textWeatherCondiDay3);
        tViewWeatherDay4Condi = (TextView) findViewById(R.id.textWeatherCondiDay4);
        tViewWeatherDay5Condi = (TextView) findViewById(R.id.textWeatherCondiDay5);

        tViewWeatherTemp_Mn_Loc = (TextView) findViewById(R.id.textTemp_manual_loc);
        tViewWeatherTempMinMax_Mn_Loc = (TextView) findViewById(R.id.textMinMax_manual_loc);
        tViewWeatherCondi_Mn_Loc = (TextView) findViewById(R.id.textCondi_manual_loc);

        tViewWeatherInfo1_Mn_Loc = (TextView) findViewById(R.id.text_weather_info_1_manual_loc);
        tViewWeatherInfo2_Mn_Loc = (TextView) findViewById(R.id.text_weather_info_2_manual_loc);
        tViewWeatherInfo3_Mn_Loc = (TextView) findViewById(R.id.text_weather_info_3_manual_loc);
        tViewWeatherInfo4_Mn_Loc = (TextView) findViewById(R.id.text_weather_info_4_manual_loc);
        tViewWeatherInfo5_Mn_Loc = (TextView) findViewById(R.id.text_weather_info_5_manual_loc);
        tViewWeatherInfo6_Mn_Loc = (TextView) findViewById(R.id.text_weather_info_6_manual_loc);

        tViewWeatherDay1_Mn_Loc = (TextView) findViewById(R.id.textWeatherDay1_manual_loc);
        tViewWeatherDay2_Mn_Loc = (TextView) findViewById(R.id.textWeatherDay2_manual_loc);
        tViewWeatherDay3_Mn_Loc = (TextView) findViewById(R.id.textWeatherDay3_manual_loc);
        tViewWeatherDay4_Mn_Loc = (TextView) findViewById(R.id.textWeatherDay4_manual_loc);
        tViewWeatherDay5_Mn_Loc = (TextView) findViewById(R.id.textWeatherDay5_manual_loc);

        tViewWeatherDay1Temp_Mn_Loc = (TextView) findViewById(R.id.textWeatherMinMaxDay1_manual_loc);
        tViewWeatherDay2Temp_Mn_Loc = (TextView) findViewById(R.id.textWeatherMinMaxDay2_manual_loc);
        tViewWeatherDay3Temp_Mn_Loc = (TextView) findViewById(R.id.textWeatherMinMaxDay3_manual_loc);
        tViewWeatherDay4Temp_Mn_Loc = (TextView) findViewById(R.id.textWeatherMinMaxDay4_manual_loc);
        tViewWeatherDay5Temp_Mn_Loc = (TextView) findViewById(R.id.textWeatherMinMaxDay5_manual_loc);

        tViewWeatherDay1Condi_Mn_Loc = (TextView) findViewById(R.id.textWeatherCondiDay1_manual_loc);
        tViewWeatherDay2Condi_Mn_Loc = (TextView) findViewById(R.id.textWeatherCondiDay2_manual_loc);
        tViewWeatherDay3Condi_Mn_Loc = (TextView) findViewById(R.id.textWeatherCondiDay3_manual_loc);
        tViewWeatherDay4Condi_Mn_Loc = (TextView) findViewById(R.id.textWeatherCondiDay4_manual_loc);
        tViewWeatherDay5Condi_Mn_Loc = (TextView) findViewById(R.id.textWeatherCondiDay5_manual_loc);

        imgVCurrent = (ImageView) findViewById(R.id.imageWeather_weather_view);
        imgDay1 = (ImageView) findViewById(R.id.imageWeatherDay1);
        imgDay2 = (ImageView) findViewById(R.id.imageWeatherDay2);
        imgDay3 = (ImageView) findViewById(R.id.imageWeatherDay3);
        imgDay4 = (ImageView) findViewById(R.id.imageWeatherDay4);
        imgDay5 = (ImageView) findViewById(R.id.imageWeatherDay5);

        imgVCurrent_Mn_Loc = (ImageView) findViewById(R.id.imageWeather_weather_view_manual_loc);
        imgDay1_Mn_Loc = (ImageView) findViewById(R.id.imageWeatherDay1_manual_loc);
        imgDay2_Mn_Loc = (ImageView) findViewById(R.id.imageWeatherDay2_manual_loc);
        imgDay3_Mn_Loc = (ImageView) findViewById(R.id.imageWeatherDay3_manual_loc);
        imgDay4_Mn_Loc = (ImageView) findViewById(R.id.imageWeatherDay4_manual_loc);
        imgDay5_Mn_Loc = (ImageView) findViewById(R.id.imageWeatherDay5_manual_loc);

        // Must follow the findViewById calls above, since loadSettings writes into the city field
        // and the last-updated view, and weatherOnButton attaches listeners to the section
        // headers.
        loadSettings();
        weatherOnButton();
        
        // Keeps the soft keyboard closed on entry even though the layout holds an EditText that
        // could take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        mSaveData.setWeatherViewRunning(false);
        if (progressBar != null)
            progressBar.dismiss();
        if (cBoxLockerOk == false) {
            if (adView != null) {
                adView.removeAllViews();
                adView.destroy();
                // The ad view is destroyed first and then detached from the layout it was added to
                // in onCreate.
                layoutAds.removeView(adView);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
        // Writes the city text, the update counters and the last-updated text each time the screen
        // leaves the foreground.
        saveSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSaveData.setWeatherViewRunning(true);
        try {
            // Registered before any refresh starts, so the result broadcast of a refresh launched
            // on the next lines can be handled.
            loadReceiver();
            // Visibility is set before the texts so the fields being filled match the active
            // sections.
            setLayout();
            // On a first run the store may hold nothing for this city yet, so a network update is
            // started; otherwise stored values are shown with no network call.
            if (isFirstTimeRunning == true)
                refreshWeather();
            else
                setTexts();
        } catch (Exception e) {
            // Any exception skips the remaining steps of this block and is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_weather_menu, menu);
        Drawable settingsIcon = getResources().getDrawable(R.drawable.icon_weather_settings);
        Drawable providerIcon = null;
        if (intWeatherProvider == 0)
            providerIcon = getResources().getDrawable(R.drawable.a_wwo_icon);
        else
            providerIcon = getResources().getDrawable(R.drawable.a_yahoo_weather_icon);

        Drawable refreshIcon = getResources().getDrawable(R.drawable.icon_refresh);

        // The indices 0, 1 and 2 assume the menu resource lists the settings, provider-link and
        // refresh items in that order.
        menu.getItem(0).setIcon(getScaledIcon(settingsIcon, 72, 72));
        menu.getItem(1).setIcon(getScaledIcon(providerIcon, 72, 72));
        menu.getItem(2).setIcon(getScaledIcon(refreshIcon, 72, 72));
        return true;
    }

    /**
     * Requires a bitmap-backed drawable, because the cast fails for any other kind; the bitmap is
     * scaled to exactly w by h with filtering off, so aspect ratio is not kept.
     */
    private final Drawable getScaledIcon(Drawable image, int w, int h) {
        Bitmap original = ((BitmapDrawable) image).getBitmap();
        Bitmap scaled = Bitmap.createScaledBitmap(original, w, h, false);
        return new BitmapDrawable(getResources(), scaled);
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.item_weatherSettingsLaunch:
            Intent myIntent = new Intent(this, WeatherSettings.class);
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(myIntent, 1);
            break;
        case R.id.item_link_weather_provider:
            // Opens the active provider's website in a browser; provider 0 gets the first address
            // and any other value the second.
            if (intWeatherProvider == 0) {
                Intent wwoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.worldweatheronline.com/"));
                startActivity(wwoIntent);
            } else {
                Intent yahooIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weather.yahoo.com/"));
                startActivity(yahooIntent);
            }
            break;
        case R.id.item_weatherRefresh:

            // Hides the keyboard opened for the city field before the spinner appears.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editTextFindWeatherCity.getWindowToken(), 0);

            refreshWeather();
            break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Result of WeatherSettings
        case 1: {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // Bundle getters return false or 0 for a missing key, so a result without
                    // intWeatherProvider switches to provider 0; if getExtras returns null, the
                    // first read throws, the exception is printed and nothing changes.
                    rBtnKm = data.getExtras().getBoolean("rBtnKm");
                    intWeatherProvider = data.getExtras().getInt("intWeatherProvider");

                    cBoxLocationAuto = data.getExtras().getBoolean("cBoxLocationAuto");
                    cBoxLocationManual = data.getExtras().getBoolean("cBoxLocationManual");

                    intWeatherIconType = data.getExtras().getInt("intWeatherIconType");
                    // saveSettings writes only the city text, the counters and the last-updated
                    // text, so the values just read stay in memory for this instance.
                    saveSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
            break;
        }
    }

    /**
     * Derives every section and row visibility from the two location flags and the provider, so
     * the screen matches the data that setTexts fills.
     */
    private final void setLayout() {
        // With both sections on, all forecast rows start collapsed so both headers fit, and each
        // section's rows then open only through its header tap.
        if (cBoxLocationAuto == true && cBoxLocationManual == true) {
            linearLayoutAutoLoc.setVisibility(View.VISIBLE);
            linearLayoutManualLoc.setVisibility(View.VISIBLE);
            
            linearLayoutWeatherDay1.setVisibility(View.GONE);
            linearLayoutWeatherDay2.setVisibility(View.GONE);
            linearLayoutWeatherDay3.setVisibility(View.GONE);
            linearLayoutWeatherDay4.setVisibility(View.GONE);
            linearLayoutWeatherDay5.setVisibility(View.GONE);

            linearLayoutWeatherDay1_Mn_Loc.setVisibility(View.GONE);
            linearLayoutWeatherDay2_Mn_Loc.setVisibility(View.GONE);
            linearLayoutWeatherDay3_Mn_Loc.setVisibility(View.GONE);
            linearLayoutWeatherDay4_Mn_Loc.setVisibility(View.GONE);
            linearLayoutWeatherDay5_Mn_Loc.setVisibility(View.GONE);

            // Provider 0 shows info row 5 and hides the sunrise and sunset rows 1 and 2; provider
            // 1 does the opposite; any other value leaves them as they were.
            if (intWeatherProvider == 0) {
                tViewWeatherInfo1.setVisibility(View.GONE);
                tViewWeatherInfo2.setVisibility(View.GONE);
                tViewWeatherInfo5.setVisibility(View.VISIBLE);
            } else if (intWeatherProvider == 1) {
                tViewWeatherInfo1.setVisibility(View.VISIBLE);
                tViewWeatherInfo2.setVisibility(View.VISIBLE);
                tViewWeatherInfo5.setVisibility(View.GONE);
            }

            if (intWeatherProvider == 0) {
                tViewWeatherInfo1_Mn_Loc.setVisibility(View.GONE);
                tViewWeatherInfo2_Mn_Loc.setVisibility(View.GONE);
                tViewWeatherInfo5_Mn_Loc.setVisibility(View.VISIBLE);
            } else if (intWeatherProvider == 1) {
                tViewWeatherInfo1_Mn_Loc.setVisibility(View.VISIBLE);
                tViewWeatherInfo2_Mn_Loc.setVisibility(View.VISIBLE);
                tViewWeatherInfo5_Mn_Loc.setVisibility(View.GONE);
            }
        } else {
            
            // With one section or none enabled, all ten forecast rows start visible and the
            // branches below trim them per section.
            linearLayoutWeatherDay1.setVisibility(View.VISIBLE);
            linearLayoutWeatherDay2.setVisibility(View.VISIBLE);
            linearLayoutWeatherDay3.setVisibility(View.VISIBLE);
            linearLayoutWeatherDay4.setVisibility(View.VISIBLE);
            linearLayoutWeatherDay5.setVisibility(View.VISIBLE);

            linearLayoutWeatherDay1_Mn_Loc.setVisibility(View.VISIBLE);
            linearLayoutWeatherDay2_Mn_Loc.setVisibility(View.VISIBLE);
            linearLayoutWeatherDay3_Mn_Loc.setVisibility(View.VISIBLE);
            linearLayoutWeatherDay4_Mn_Loc.setVisibility(View.VISIBLE);
            linearLayoutWeatherDay5_Mn_Loc.setVisibility(View.VISIBLE);
            
            if (cBoxLocationAuto == true) {
                linearLayoutAutoLoc.setVisibility(View.VISIBLE);

                if (intWeatherProvider == 0) {
                    tViewWeatherInfo1.setVisibility(View.GONE);
                    tViewWeatherInfo2.setVisibility(View.GONE);
                    tViewWeatherInfo5.setVisibility(View.VISIBLE);
                    
                    // Rows 3 to 5 are set visible a second time here, so for provider 0 the net
                    // result is all five rows shown.
                    linearLayoutWeatherDay3.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay4.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay5.setVisibility(View.VISIBLE);
                    

                } else if (intWeatherProvider == 1) {
                    tViewWeatherInfo1.setVisibility(View.VISIBLE);
                    tViewWeatherInfo2.setVisibility(View.VISIBLE);
                    tViewWeatherInfo5.setVisibility(View.GONE);
                    
                    // Provider 1 supplies two forecast days, so rows 3 to 5 are hidden to match
                    // setAutoLocWeatherCondition, which fills only days 1 and 2.
                    linearLayoutWeatherDay3.setVisibility(View.GONE);
                    linearLayoutWeatherDay4.setVisibility(View.GONE);
                    linearLayoutWeatherDay5.setVisibility(View.GONE);
                    

                }
            } else {
                // With the automatic section off, its header and rows are hidden together, because
                // the rows sit inside it.
                linearLayoutAutoLoc.setVisibility(View.GONE);
            }

            if (cBoxLocationManual == true) {
                linearLayoutManualLoc.setVisibility(View.VISIBLE);

                if (intWeatherProvider == 0) {
                    tViewWeatherInfo1_Mn_Loc.setVisibility(View.GONE);
                    tViewWeatherInfo2_Mn_Loc.setVisibility(View.GONE);
                    tViewWeatherInfo5_Mn_Loc.setVisibility(View.VISIBLE);
                    
                    linearLayoutWeatherDay3_Mn_Loc.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay4_Mn_Loc.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay5_Mn_Loc.setVisibility(View.VISIBLE);

                } else if (intWeatherProvider == 1) {
                    tViewWeatherInfo1_Mn_Loc.setVisibility(View.VISIBLE);
                    tViewWeatherInfo2_Mn_Loc.setVisibility(View.VISIBLE);
                    tViewWeatherInfo5_Mn_Loc.setVisibility(View.GONE);
                    
                    linearLayoutWeatherDay3_Mn_Loc.setVisibility(View.GONE);
                    linearLayoutWeatherDay4_Mn_Loc.setVisibility(View.GONE);
                    linearLayoutWeatherDay5_Mn_Loc.setVisibility(View.GONE);

                }

            } else {
                // Same for the typed-city section when its flag is off.
                linearLayoutManualLoc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a network update for the active provider, unless a typed city is required but empty
     * or there is no connection; in those cases it shows a toast and starts nothing.
     */
    private final void refreshWeather() {
        try {
            // The empty-field check applies only when the typed-city section is on; with only the
            // automatic section enabled, an empty field still starts an update and passes an empty
            // string to WeatherUpdate.
            if (editTextFindWeatherCity.getText().length() == 0 && cBoxLocationManual == true) {
                showToastMsg(this, true, getString(R.string.please_type_city_name));
            } else {
                if (isInternetConnected()) {
                    progressBar = new ProgressDialog(WeatherView.this);
                    // Back-press cancels the dialog, and the listener below then cancels whichever
                    // update matches the current provider and shows a toast.
                    progressBar.setCancelable(true);
                    progressBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (intWeatherProvider == 0)
                                weatherUpdate.cancelMainWeatherUpdate();
                            else if (intWeatherProvider == 1)
                                weatherUpdate.cancelSubWeatherUpdate();

                            showToastMsg(WeatherView.this, true, getString(R.string.weather_update_calcelled));
                        }
                    });
                    // The spinner stays up until mReceiver dismisses it, the user cancels it, or
                    // onDestroy runs.
                    progressBar.setMessage(getString(R.string.weather_refreshing) + "...");
                    progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressBar.show();

                    // The field is set after show(), but the cancel callback runs later on this
                    // same main thread and cannot fire before this method returns, so the listener
                    // always sees this instance.
                    weatherUpdate = new WeatherUpdate(WeatherView.this, editTextFindWeatherCity.getText().toString());

                    // The provider decides which of the two run methods starts the update; the
                    // result later reaches mReceiver as a broadcast.
                    if (intWeatherProvider == 0)
                        weatherUpdate.runMainWeatherUpdate();
                    else if (intWeatherProvider == 1)
                        weatherUpdate.runSubWeatherUpdate();

                } else {
                    // No connected active network means no spinner and no update, only this toast.
                    showToastMsg(WeatherView.this, true, getString(R.string.weather_update_failed_internet_connection_error));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults on an empty preferences file: first run true, km units, automatic location on,
     * typed city off, provider 1, icon type 0 and both counters 1.
     */
    private final void loadSettings() {
        isFirstTimeRunning = prefs.getBoolean("isFirstTimeRunning", true);

        rBtnKm = prefs.getBoolean("rBtnKm", true);

        cBoxLocationAuto = prefs.getBoolean("cBoxLocationAuto", true);
        cBoxLocationManual = prefs.getBoolean("cBoxLocationManual", false);
        // Restores the last saved city text, which saveSettings writes from this same field.
        editTextFindWeatherCity.setText(prefs.getString("editTextFindWeatherCity", ""));

        intWeatherProvider = prefs.getInt("intWeatherProvider", 1);
        intWeatherIconType = prefs.getInt("intWeatherIconType", 0);

        updateTimesMain = prefs.getInt("updateTimesMain", 1);
        updateTimesSub = prefs.getInt("updateTimesSub", 1);

        // Shown right away, so the last-updated line appears before any data is loaded.
        strWeatherLastUpdatedDate = prefs.getString("strWeatherLastUpdatedDate", "");
        tViewWeatherLastUpdatedDate.setText(strWeatherLastUpdatedDate);
    }

    /**
     * Builds a new filter on every resume, since onPause unregistered the receiver.
     */
    private final void loadReceiver() {
        // Create an IntentFilter to capture weather update finished from
        // WeatherUpdate
        intentFilter = new IntentFilter();
        // The action is the package name plus a fixed suffix; mReceiver compares against the same
        // string, so a change here must be made there too and in whatever sends the broadcast.
        intentFilter.addAction(getPackageName()+".mWEATHER_UPDATE_RESULT");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Attaches a tap toggle to each section header, which opens or collapses that section's
     * forecast rows.
     */
    private final void weatherOnButton() {
        linearLayoutAutoLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is true only if the row and all of its ancestors are visible, and the
                // header holding it is visible whenever it can be tapped, so row 1 alone decides
                // between collapsing and expanding.
                if (linearLayoutWeatherDay1.isShown()) {
                    linearLayoutWeatherDay1.setVisibility(View.GONE);
                    linearLayoutWeatherDay2.setVisibility(View.GONE);
                    linearLayoutWeatherDay3.setVisibility(View.GONE);
                    linearLayoutWeatherDay4.setVisibility(View.GONE);
                    linearLayoutWeatherDay5.setVisibility(View.GONE);
                } else {
                    // All five rows are opened, then the provider branch closes rows 3 to 5 again
                    // for provider 1, which gives two rows for provider 1 and five for provider 0.
                    linearLayoutWeatherDay1.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay2.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay3.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay4.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay5.setVisibility(View.VISIBLE);

                    // This header also applies the provider's info-row choice again, the same rule
                    // setLayout uses.
                    if (intWeatherProvider == 0) {
                        tViewWeatherInfo1.setVisibility(View.GONE);
                        tViewWeatherInfo2.setVisibility(View.GONE);
                        tViewWeatherInfo5.setVisibility(View.VISIBLE);

                        linearLayoutWeatherDay3.setVisibility(View.VISIBLE);
                        linearLayoutWeatherDay4.setVisibility(View.VISIBLE);
                        linearLayoutWeatherDay5.setVisibility(View.VISIBLE);

                    } else if (intWeatherProvider == 1) {
                        tViewWeatherInfo1.setVisibility(View.VISIBLE);
                        tViewWeatherInfo2.setVisibility(View.VISIBLE);
                        tViewWeatherInfo5.setVisibility(View.GONE);

                        linearLayoutWeatherDay3.setVisibility(View.GONE);
                        linearLayoutWeatherDay4.setVisibility(View.GONE);
                        linearLayoutWeatherDay5.setVisibility(View.GONE);
                    }
                }
            }
        });
        
        linearLayoutManualLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (linearLayoutWeatherDay1_Mn_Loc.isShown()) {
                    linearLayoutWeatherDay1_Mn_Loc.setVisibility(View.GONE);
                    linearLayoutWeatherDay2_Mn_Loc.setVisibility(View.GONE);
                    linearLayoutWeatherDay3_Mn_Loc.setVisibility(View.GONE);
                    linearLayoutWeatherDay4_Mn_Loc.setVisibility(View.GONE);
                    linearLayoutWeatherDay5_Mn_Loc.setVisibility(View.GONE);
                } else {
                    linearLayoutWeatherDay1_Mn_Loc.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay2_Mn_Loc.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay3_Mn_Loc.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay4_Mn_Loc.setVisibility(View.VISIBLE);
                    linearLayoutWeatherDay5_Mn_Loc.setVisibility(View.VISIBLE);

                    // The typed-city toggle trims rows 3 to 5 by provider but leaves the info rows
                    // as setLayout set them.
                    if (intWeatherProvider == 0) {
                        linearLayoutWeatherDay3_Mn_Loc.setVisibility(View.VISIBLE);
                        linearLayoutWeatherDay4_Mn_Loc.setVisibility(View.VISIBLE);
                        linearLayoutWeatherDay5_Mn_Loc.setVisibility(View.VISIBLE);

                    } else if (intWeatherProvider == 1) {
                        linearLayoutWeatherDay3_Mn_Loc.setVisibility(View.GONE);
                        linearLayoutWeatherDay4_Mn_Loc.setVisibility(View.GONE);
                        linearLayoutWeatherDay5_Mn_Loc.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Persists only the city text, both update counters and the last-updated text; the
     * last-updated text is also stored under a second key, taken from the view.
     */
    private final void saveSettings() {
        editor.putString("selectedTextDate", tViewWeatherLastUpdatedDate.getText().toString());
        editor.putString("editTextFindWeatherCity", editTextFindWeatherCity.getText().toString());

        editor.putInt("updateTimesMain", updateTimesMain);
        editor.putInt("updateTimesSub", updateTimesSub);
        editor.putString("strWeatherLastUpdatedDate", strWeatherLastUpdatedDate);

        // commit writes synchronously on the calling thread, so the values are on disk before
        // onPause returns.
        editor.commit();
    }

    /**
     * Reports true only when an active network exists and is connected; it does not check whether
     * the weather service can be reached, and an exception is logged and treated as offline.
     */
    private final boolean isInternetConnected() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
        	new MyCLocker(this).saveErrorLog(null, e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Every call in this class passes true for show, so a long toast always appears.
     */
    private final void showToastMsg(Context context, boolean show, String msg) {
        if (show == true)
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Each half returns without changing anything when its location flag is off, so calling both
     * is harmless.
     */
    private final void setTexts() {
        setAutoLocText();
        setManualLocText();
    }

    /**
     * Fills the automatic-location header and info rows from stored keys, then hands off to the
     * condition and temperature setters; nothing happens when automatic location is off.
     */
    private final void setAutoLocText() {
        String unitDistance, unitSpeed, windType;
        if (rBtnKm == true) {
            unitDistance = "km";
            // The speed label ends with an open parenthesis, so the wind direction that follows
            // appears in parentheses after the unit.
            unitSpeed = "Km/h(";
            windType = "weatherWind";
        } else {
            unitDistance = "mi";
            unitSpeed = "Mph(";
            windType = "weatherWindMp";
        }

        if (cBoxLocationAuto == true) {
            // Humidity is shared by both providers, for example a stored 65 becomes the localized
            // label, a colon, and 65%.
            tViewWeatherInfo3.setText(getString(R.string.humidity) + ": " + getWeatherDataString("weatherHumid") + "%");

            if (intWeatherProvider == 0) {
                tViewWeatherCity.setText(getWeatherDataString("weatherFoundCity") + ", " + getWeatherDataString("weatherFoundCountry"));
                // For provider 0 the visibility label is always km, whatever rBtnKm says.
                tViewWeatherInfo4.setText(getString(R.string.visibility) + ": " + getWeatherDataString("weatherVisibility") + "km");
                tViewWeatherInfo5.setText(getString(R.string.cloud_cover) + ": " + getWeatherDataString("weatherCloudCover") + "%");

                // Provider 0 reads the wind key that matches the unit choice; for example 15 with
                // direction NW in km mode gives the label, 15Km/h(NW).
                tViewWeatherInfo6.setText(getString(R.string.wind_speed) + ": " + getWeatherDataString(windType) + unitSpeed
                        + getWeatherDataString("weatherWindDir") + ")");

            } else if (intWeatherProvider == 1) {
                // getWeatherDataString returns an empty string rather than null, so the empty
                // check is what drops the region; a region gives City, Region, Country and no
                // region gives City, Country.
                if (getWeatherDataString("weatherFoundRegion") != null) {
                    if (getWeatherDataString("weatherFoundRegion").equals("")) {
                        tViewWeatherCity.setText(getWeatherDataString("weatherFoundCity") + ", " + getWeatherDataString("weatherFoundCountry"));
                    } else {
                        tViewWeatherCity.setText(getWeatherDataString("weatherFoundCity") + ", " + getWeatherDataString("weatherFoundRegion")
                                + ", " + getWeatherDataString("weatherFoundCountry"));
                    }
                } else {
                    tViewWeatherCity.setText(getWeatherDataString("weatherFoundCity") + ", " + getWeatherDataString("weatherFoundCountry"));
                }
                tViewWeatherInfo1.setText(getString(R.string.sunrise) + ": " + getWeatherDataString("weatherSunrise"));
                tViewWeatherInfo2.setText(getString(R.string.sunset) + ": " + getWeatherDataString("weatherSunset"));
                tViewWeatherInfo4.setText(getString(R.string.visibility) + ": " + getWeatherDataString("weatherVisibility") + unitDistance);
                // Provider 1 always reads weatherWind, only the unit label changes, and the
                // direction is followed by a degree sign; for example 15 and 270 give
                // 15Km/h(270°).
                tViewWeatherInfo6.setText(getString(R.string.wind_speed) + ": " + getWeatherDataString("weatherWind") + unitSpeed
                        + getWeatherDataString("weatherWindDir") + "°)");
            }

            setAutoLocWeatherCondition(intWeatherProvider);
            setAutoLocWeatherTemp(intWeatherProvider);
        }
    }

    /**
     * Converts stored condition codes into condition text and icons through Utilities; a missing
     * or unreadable code reaches Utilities as 999 from getWeatherDataInt.
     */
    private final void setAutoLocWeatherCondition(int intWeatherProvider) {
        if (intWeatherProvider == 0) {
            tViewWeatherCondi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherCode")));

            tViewWeatherDay1Condi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay1Code")));
            tViewWeatherDay2Condi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay2Code")));
            tViewWeatherDay3Condi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay3Code")));
            tViewWeatherDay4Condi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay4Code")));
            tViewWeatherDay5Condi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay5Code")));

            // The current slot and the forecast slots use separate image lookups, both keyed by
            // provider, code and icon type.
            imgVCurrent.setImageResource(utilities.getWeatherImageCurrent(intWeatherProvider, getWeatherDataInt("weatherCode"), intWeatherIconType));
            imgDay1.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay1Code"), intWeatherIconType));
            imgDay2.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay2Code"), intWeatherIconType));
            imgDay3.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay3Code"), intWeatherIconType));
            imgDay4.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay4Code"), intWeatherIconType));
            imgDay5.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay5Code"), intWeatherIconType));

        } else {
            // Any provider other than 0 fills only the current slot and days 1 and 2; rows 3 to 5
            // keep whatever they showed before and are hidden by setLayout for provider 1.
            tViewWeatherCondi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherCode")));

            tViewWeatherDay1Condi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay1Code")));
            tViewWeatherDay2Condi.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay2Code")));

            imgVCurrent.setImageResource(utilities.getWeatherImageCurrent(intWeatherProvider, getWeatherDataInt("weatherCode"), intWeatherIconType));
            imgDay1.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay1Code"), intWeatherIconType));
            imgDay2.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay2Code"), intWeatherIconType));
        }
    }

    /**
     * Writes the current temperature and a min/max pair per forecast day; for example a min of 12
     * and a max of 20 give 12°/20°.
     */
    private final void setAutoLocWeatherTemp(int intWeatherProvider) {
        if (intWeatherProvider == 0) {
            tViewWeatherTemp.setText(getWeatherDataString("weatherTemp") + "°");

            tViewWeatherDay1Temp.setText(getWeatherDataString("weatherDay1TempMin") + "°/" + getWeatherDataString("weatherDay1TempMax")
                    + "°");
            tViewWeatherDay2Temp.setText(getWeatherDataString("weatherDay2TempMin") + "°/" + getWeatherDataString("weatherDay2TempMax")
                    + "°");
            tViewWeatherDay3Temp.setText(getWeatherDataString("weatherDay3TempMin") + "°/" + getWeatherDataString("weatherDay3TempMax")
                    + "°");
            tViewWeatherDay4Temp.setText(getWeatherDataString("weatherDay4TempMin") + "°/" + getWeatherDataString("weatherDay4TempMax")
                    + "°");
            tViewWeatherDay5Temp.setText(getWeatherDataString("weatherDay5TempMin") + "°/" + getWeatherDataString("weatherDay5TempMax")
                    + "°");

            // The header min/max copies day 1's text, so it has to be set after the day 1 line
            // above.
            tViewWeatherTempMinMax.setText(tViewWeatherDay1Temp.getText());

            // Day labels are shown exactly as stored.
            tViewWeatherDay1.setText(getWeatherDataString("weatherDay1"));
            tViewWeatherDay2.setText(getWeatherDataString("weatherDay2"));
            tViewWeatherDay3.setText(getWeatherDataString("weatherDay3"));
            tViewWeatherDay4.setText(getWeatherDataString("weatherDay4"));
            tViewWeatherDay5.setText(getWeatherDataString("weatherDay5"));
        } else {
            tViewWeatherTemp.setText(getWeatherDataString("weatherTemp") + "°");

            tViewWeatherDay1Temp.setText(getWeatherDataString("weatherDay1TempMin") + "°/" + getWeatherDataString("weatherDay1TempMax")
                    + "°");
            tViewWeatherDay2Temp.setText(getWeatherDataString("weatherDay2TempMin") + "°/" + getWeatherDataString("weatherDay2TempMax")
                    + "°");

            tViewWeatherTempMinMax.setText(tViewWeatherDay1Temp.getText());

            tViewWeatherDay1.setText(getWeatherDataString("weatherDay1"));
            tViewWeatherDay2.setText(getWeatherDataString("weatherDay2"));
        }
    }

    /**
     * Same as setAutoLocText but reads keys ending in _MN_LOC and writes to the typed-city views,
     * with the resolved place name going into the search field instead of a label.
     */
    private final void setManualLocText() {
        String unitDistance, unitSpeed, windType;
        if (rBtnKm == true) {
            unitDistance = "km";
            unitSpeed = "Km/h(";
            windType = "weatherWind_MN_LOC";
        } else {
            unitDistance = "mi";
            unitSpeed = "Mph(";
            windType = "weatherWindMp_MN_LOC";
        }

        if (cBoxLocationManual == true) {
            tViewWeatherInfo3_Mn_Loc.setText(getString(R.string.humidity) + ": " + getWeatherDataString("weatherHumid_MN_LOC") + "%");

            if (intWeatherProvider == 0) {
                // Writes the name the provider resolved back into the search field, so the next
                // refresh sends this text as its query.
                editTextFindWeatherCity.setText(getWeatherDataString("weatherFoundCity_MN_LOC"));
                tViewWeatherInfo4_Mn_Loc.setText(getString(R.string.visibility) + ": " + getWeatherDataString("weatherVisibility_MN_LOC")
                        + "km");
                tViewWeatherInfo5_Mn_Loc.setText(getString(R.string.cloud_cover) + ": " + getWeatherDataString("weatherCloudCover_MN_LOC") + "%");

                tViewWeatherInfo6_Mn_Loc.setText(getString(R.string.wind_speed) + ": " + getWeatherDataString(windType) + unitSpeed
                        + getWeatherDataString("weatherWindDir_MN_LOC") + ")");

            } else if (intWeatherProvider == 1) {
                if (getWeatherDataString("weatherFoundRegion_MN_LOC") != null) {
                    if (getWeatherDataString("weatherFoundRegion_MN_LOC").equals("")) {
                        // With an empty region, provider 1 fills the field as City, Country; with
                        // a region it fills City, Region, Country.
                        editTextFindWeatherCity.setText(getWeatherDataString("weatherFoundCity_MN_LOC") + ", "
                                + getWeatherDataString("weatherFoundCountry_MN_LOC"));
                    } else {
                        editTextFindWeatherCity.setText(getWeatherDataString("weatherFoundCity_MN_LOC") + ", "
                                + getWeatherDataString("weatherFoundRegion_MN_LOC") + ", "
                                + getWeatherDataString("weatherFoundCountry_MN_LOC"));
                    }
                } else {
                    editTextFindWeatherCity.setText(getWeatherDataString("weatherFoundCity_MN_LOC") + ", "
                            + getWeatherDataString("weatherFoundCountry_MN_LOC"));
                }

                tViewWeatherInfo1_Mn_Loc.setText(getString(R.string.sunrise) + ": " + getWeatherDataString("weatherSunrise_MN_LOC"));
                tViewWeatherInfo2_Mn_Loc.setText(getString(R.string.sunset) + ": " + getWeatherDataString("weatherSunset_MN_LOC"));
                tViewWeatherInfo4_Mn_Loc
                        .setText(getString(R.string.visibility) + ": " + getWeatherDataString("weatherVisibility_MN_LOC") + unitDistance);
                tViewWeatherInfo6_Mn_Loc.setText(getString(R.string.wind_speed) + ": " + getWeatherDataString("weatherWind_MN_LOC") + unitSpeed
                        + getWeatherDataString("weatherWindDir_MN_LOC") + "°)");
            }

            // Both setters get the field value, so the conditions and temperatures follow the same
            // provider as the texts above.
            setManualLocWeatherCondition(intWeatherProvider);
            setManualLocWeatherTemp(intWeatherProvider);
        }
    }

    /**
     * Mirror of setAutoLocWeatherCondition for the _MN_LOC codes: five forecast days for provider
     * 0, two for any other.
     */
    private final void setManualLocWeatherCondition(int intWeatherProvider) {
        if (intWeatherProvider == 0) {
            tViewWeatherCondi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherCode_MN_LOC")));

            tViewWeatherDay1Condi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay1Code_MN_LOC")));
            tViewWeatherDay2Condi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay2Code_MN_LOC")));
            tViewWeatherDay3Condi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay3Code_MN_LOC")));
            tViewWeatherDay4Condi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay4Code_MN_LOC")));
            tViewWeatherDay5Condi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay5Code_MN_LOC")));

            imgVCurrent_Mn_Loc.setImageResource(utilities.getWeatherImageCurrent(intWeatherProvider, getWeatherDataInt("weatherCode_MN_LOC"),
                    intWeatherIconType));
            imgDay1_Mn_Loc.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay1Code_MN_LOC"),
                    intWeatherIconType));
            imgDay2_Mn_Loc.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay2Code_MN_LOC"),
                    intWeatherIconType));
            imgDay3_Mn_Loc.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay3Code_MN_LOC"),
                    intWeatherIconType));
            imgDay4_Mn_Loc.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay4Code_MN_LOC"),
                    intWeatherIconType));
            imgDay5_Mn_Loc.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay5Code_MN_LOC"),
                    intWeatherIconType));
        } else {
            tViewWeatherCondi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherCode_MN_LOC")));

            tViewWeatherDay1Condi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay1Code_MN_LOC")));
            tViewWeatherDay2Condi_Mn_Loc.setText(utilities.getWeatherCondition(this, intWeatherProvider, getWeatherDataInt("weatherDay2Code_MN_LOC")));

            imgVCurrent_Mn_Loc.setImageResource(utilities.getWeatherImageCurrent(intWeatherProvider, getWeatherDataInt("weatherCode_MN_LOC"),
                    intWeatherIconType));
            imgDay1_Mn_Loc.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay1Code_MN_LOC"),
                    intWeatherIconType));
            imgDay2_Mn_Loc.setImageResource(utilities.getWeatherImageForecast(intWeatherProvider, getWeatherDataInt("weatherDay2Code_MN_LOC"),
                    intWeatherIconType));
        }
    }

    /**
     * Mirror of setAutoLocWeatherTemp for the _MN_LOC keys, again copying day 1's min/max into the
     * section header.
     */
    private final void setManualLocWeatherTemp(int intWeatherProvider) {
        if (intWeatherProvider == 0) {
            tViewWeatherTemp_Mn_Loc.setText(getWeatherDataString("weatherTemp_MN_LOC") + "°");

            tViewWeatherDay1Temp_Mn_Loc.setText(getWeatherDataString("weatherDay1TempMin_MN_LOC") + "°/"
                    + getWeatherDataString("weatherDay1TempMax_MN_LOC") + "°");
            tViewWeatherDay2Temp_Mn_Loc.setText(getWeatherDataString("weatherDay2TempMin_MN_LOC") + "°/"
                    + getWeatherDataString("weatherDay2TempMax_MN_LOC") + "°");
            tViewWeatherDay3Temp_Mn_Loc.setText(getWeatherDataString("weatherDay3TempMin_MN_LOC") + "°/"
                    + getWeatherDataString("weatherDay3TempMax_MN_LOC") + "°");
            tViewWeatherDay4Temp_Mn_Loc.setText(getWeatherDataString("weatherDay4TempMin_MN_LOC") + "°/"
                    + getWeatherDataString("weatherDay4TempMax_MN_LOC") + "°");
            tViewWeatherDay5Temp_Mn_Loc.setText(getWeatherDataString("weatherDay5TempMin_MN_LOC") + "°/"
                    + getWeatherDataString("weatherDay5TempMax_MN_LOC") + "°");

            tViewWeatherTempMinMax_Mn_Loc.setText(tViewWeatherDay1Temp_Mn_Loc.getText());

            tViewWeatherDay1_Mn_Loc.setText(getWeatherDataString("weatherDay1_MN_LOC"));
            tViewWeatherDay2_Mn_Loc.setText(getWeatherDataString("weatherDay2_MN_LOC"));
            tViewWeatherDay3_Mn_Loc.setText(getWeatherDataString("weatherDay3_MN_LOC"));
            tViewWeatherDay4_Mn_Loc.setText(getWeatherDataString("weatherDay4_MN_LOC"));
            tViewWeatherDay5_Mn_Loc.setText(getWeatherDataString("weatherDay5_MN_LOC"));

        } else {
            tViewWeatherTemp_Mn_Loc.setText(getWeatherDataString("weatherTemp_MN_LOC") + "°");

            tViewWeatherDay1Temp_Mn_Loc.setText(getWeatherDataString("weatherDay1TempMin_MN_LOC") + "°/"
                    + getWeatherDataString("weatherDay1TempMax_MN_LOC") + "°");
            tViewWeatherDay2Temp_Mn_Loc.setText(getWeatherDataString("weatherDay2TempMin_MN_LOC") + "°/"
                    + getWeatherDataString("weatherDay2TempMax_MN_LOC") + "°");

            tViewWeatherTempMinMax_Mn_Loc.setText(tViewWeatherDay1Temp_Mn_Loc.getText());

            tViewWeatherDay1_Mn_Loc.setText(getWeatherDataString("weatherDay1_MN_LOC"));
            tViewWeatherDay2_Mn_Loc.setText(getWeatherDataString("weatherDay2_MN_LOC"));
        }
    }

    /**
     * Opens a DataWeather for each call, looks up the named value for the current provider key and
     * update counter, and closes it; it returns an empty string for a missing row, null data or an
     * exception, so it never returns null.
     */
    private final String getWeatherDataString(String infoName) {
    	DataWeather db = null;
        try {
        	db = new DataWeather(this);

            // The provider key and counter both follow intWeatherProvider, so after a provider
            // switch the lookups read that provider's data.
            DownLoadWeather weathers = db.getWeather(getWeatherProvider(intWeatherProvider), getUpdateTimes(intWeatherProvider), infoName);
            if (weathers != null && weathers.getWeatherData() != null) {
            	String s = weathers.getWeatherData();
            	db.close();
                return s;
            }
        } catch (Exception e) {
        	// Failures are passed to the error log and then fall through to the empty-string
        	// return.
        	new MyCLocker(this).saveErrorLog(null, e);
        }
        db.close();
        return "";
    }

    /**
     * Same lookup as getWeatherDataString but parsed as an int; for example a stored 113 returns
     * 113, while a missing or empty value, or a non-numeric one that makes parseInt throw and get
     * logged, returns 999.
     */
    private final int getWeatherDataInt(String infoName) {
    	DataWeather db = null;
        try {
            db = new DataWeather(this);

            DownLoadWeather weathers = db.getWeather(getWeatherProvider(intWeatherProvider), getUpdateTimes(intWeatherProvider), infoName);
            if (weathers != null && weathers.getWeatherData() != null) {
                String stringCurrentCode = weathers.getWeatherData();
                if (!stringCurrentCode.equals("")) {
                	db.close();
                    return Integer.parseInt(stringCurrentCode);
                }
            }
        } catch (Exception e) {
        	new MyCLocker(this).saveErrorLog(null, e);
        }
        db.close();
        return 999;
    }

    /**
     * Provider 0 reads the main counter and any other value reads the sub counter.
     */
    private final int getUpdateTimes(int provider) {
        return provider == 0 ? updateTimesMain : updateTimesSub;
    }

    /**
     * Gives the provider key passed to DataWeather: 0 maps to the first string and any other value
     * to the second.
     */
    private final String getWeatherProvider(int provider) {
        return provider == 0 ? "worldWeatherOnline" : "yahooWeather";
    }

    /*
     * Get weather update reply from WeatherUpdate class and set the weather
     * views
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Registered only between onResume and onPause; it stores the new update counter,
        // dismisses the spinner and, on success, refreshes the texts, shows a toast and stamps the
        // last-updated time.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                // Compares the action with the string built in loadReceiver; a null action would
                // throw here and be logged.
                if (action.equals(getPackageName()+".mWEATHER_UPDATE_RESULT")) {

                    // The counter is taken before the error check, so it is replaced even for a
                    // failed update; a missing extra keeps the current value.
                    if (intWeatherProvider == 0)
                        updateTimesMain = intent.getIntExtra("updateTimesMain", updateTimesMain);
                    else if (intWeatherProvider == 1)
                        updateTimesSub = intent.getIntExtra("updateTimesSub", updateTimesSub);

                    // A missing extra counts as success.
                    boolean isUpdateError = intent.getBooleanExtra("isUpdateError", false);

                    // The spinner is dismissed for both success and failure.
                    if (progressBar != null)
                        progressBar.dismiss();
                    // On failure nothing else changes and no toast is shown.
                    if (!isUpdateError) {
                        setTexts();

                        // When both sections are on, the toast names only the automatic-location
                        // city.
                        if (cBoxLocationAuto == true) {
                            showToastMsg(context, true, getString(R.string.weather_city_successfully_updated_to) + ": "
                                    + getWeatherDataString("weatherFoundCity"));

                        } else {
                            showToastMsg(context, true, getString(R.string.weather_city_successfully_updated_to) + ": "
                                    + getWeatherDataString("weatherFoundCity_MN_LOC"));
                        }

                        // Time and date are both formatted from the same instant, so they agree
                        // with each other.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(System.currentTimeMillis());

                        DateFormat currentDateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                        DateFormat currentTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

                        String weatherCurrentDate = currentDateFormat.format(new Date(cal.getTimeInMillis()));
                        String weatherCurrentTime = currentTimeFormat.format(new Date(cal.getTimeInMillis()));

                        // Built as the localized label, a space, the short time, a comma, then the
                        // long date, all in the device's default locale.
                        strWeatherLastUpdatedDate = getString(R.string.last_update) + " " + weatherCurrentTime + ", "
                                + weatherCurrentDate;
                        // Shown now; saveSettings stores it at the next onPause and loadSettings
                        // shows it again on the next onCreate.
                        tViewWeatherLastUpdatedDate.setText(strWeatherLastUpdatedDate);
                    }
                }
            } catch (Exception e) {
            	// Any failure while handling the result is passed to the error log and swallowed.
            	new MyCLocker(context).saveErrorLog(null, e);
            }
        }
    };

}

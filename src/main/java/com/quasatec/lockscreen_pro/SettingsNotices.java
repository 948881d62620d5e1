/*
 * Settings screen for lock-screen notices. onCreate binds the views, attaches one shared click
 * listener, fills every control from the "com.systeminfo.widget.LockScreenSettings" preferences
 * and then shows or hides the bottom-bar block; onPause writes the controls and the three color
 * strings back. The notification-listener checkbox follows the system secure setting rather than
 * the stored flag, so it is re-read on load and each time the listener settings screen returns.
 * Color rows open PickerColor for a result, and onActivityResult hands the returned hex string to
 * dialogColor, which may also copy it to other color keys. cBoxLockerOk, read once at creation,
 * decides whether a banner ad is shown and whether the calendar and RSS options can be turned on.
 */
package com.quasatec.lockscreen_pro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quasatec.lockscreen.myclocker.MyCLocker;
import com.quasatec.lockscreen.utils.SaveAnalogClockImage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SettingsNotices extends Activity {

	private ImageView imgEventsSettings;
	/**
	 * Each checkbox field mirrors a boolean preference with the same key name; loadSettings reads
	 * those keys and saveSettings writes them.
	 */
	private CheckBox cBoxEnableStatusBarNotices, cBoxEnableBottomBar, cBoxEnableBottomBarNotice,
						cBoxEnableGmail,cBoxEnableSms,cBoxEnableMissedCall,cBoxEnableCalendar,cBoxEnableRSS,
						cBoxShowSMSContent,cBoxShowLast7DaysSms,cBoxShowCallLogContent, 
						cBoxShowLast7DaysCallLog, cBoxNoticeScreenOn, cBoxNoticeIconClear, cBoxShowSenderPicture;
	/**
	 * Radio pairs that the click listener keeps exclusive by hand: checking one unchecks its
	 * partner (left/right placement, empty/black background).
	 */
	private RadioButton cBoxNoticeLayoutLeft, cBoxNoticeLayoutRight, 
						cBoxNoticeLayoutBgEmpty, cBoxNoticeLayoutBgBlack;
	/**
	 * A three-way choice for the bottom bar's look; each click unchecks the other two, and
	 * choosing the battery bar also opens the color picker.
	 */
	private RadioButton cBoxShowArrowUpIcon, cBoxShowBatteryLevelBar, cBoxShowTransparentBar;
	private SharedPreferences prefs;
	/**
	 * A single editor shared by saveSettings and the dialogColor confirm button, so a commit from
	 * either one writes every change put through it so far.
	 */
	private SharedPreferences.Editor editor;
	private LinearLayout lytBottomBarNotice,lytSetNoticeApps,lytEnableStatusBarNotices,lytSetNoticeTextColor,lytSetBottomBarTabColor;
	private TextView txtSetNoticeTextColor, txtSetBottomBarTabColor;
	/**
	 * A preview strip whose background is the gradient built from strColorBottomBarBttyLvl.
	 */
	private View viewBttyLevel;
	/**
	 * Color strings hold six hex digits without a leading '#' (defaults ffff00, 888888, ffffff),
	 * and every use prepends '#'. errorMsg holds the stack trace of the last failed SMS query, for
	 * the test button.
	 */
	private String strColorBottomBarNoticeText,strColorBottomBarBttyLvl,strColorBottomBarTab,errorMsg;
	private ImageView imgRssList,imgRssSettings;
	/**
	 * Read once in onCreate with default true; when it is false, the banner ad is shown and the
	 * calendar and RSS options stay off.
	 */
	private boolean cBoxLockerOk;
	private LinearLayout layoutAds;
	private AdView adView;
	private Button btnTestSMS;
	
	/**
	 * Codes 1 to 5 are only passed to launchProSettings, whose switch matches them by their
	 * literal values, so renumbering them needs the same change there.
	 */
	private static final int PRO_ENABLE_EVENTS=1;
	private static final int PRO_ENABLE_EVENTS_SETTIGNS=2;
	private static final int PRO_RSS=3;
	private static final int PRO_RSS_LIST=4;
	private static final int PRO_RSS_SETTINGS=5;
	
	/**
	 * Codes 6 to 9 are request codes for startActivityForResult; 7 to 9 also tell dialogColor
	 * which field a picked color belongs to.
	 */
	private static final int ENABLE_STATUSBAR_NOTICES=6;
	private static final int SELECTED_CLOCK_TEXT_COLOR=7;
	private static final int SELECTED_BTTY_LEVEL_COLOR=8;
	private static final int SELECTED_BOTTOM_BAR_TAB_COLOR=9;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_notices);

		// Both calls open the same named preferences file. Context returns one shared instance per
		// name, so values committed through editor are seen by prefs.
		prefs=getSharedPreferences("com.systeminfo.widget.LockScreenSettings", MODE_PRIVATE);
		editor=getSharedPreferences("com.systeminfo.widget.LockScreenSettings",MODE_PRIVATE).edit();
		cBoxLockerOk=prefs.getBoolean("cBoxLockerOk",true);
		
		try{
			//Show a banner ad in the free version
			if(cBoxLockerOk!=true){
				adView = new AdView(SettingsNotices.this);
				adView.setAdSize(AdSize.BANNER);	
				adView.setAdUnitId("YOUR_AD_UNIT_ID");
				layoutAds=(LinearLayout)findViewById(R.id.lyt_settingsBottomBar);
				layoutAds.addView(adView);
				
				// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		}catch(Exception e){
			// A failure while setting up the ad is logged and does not stop the view binding,
			// which has its own try block.
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null, e);
		}
		
		try{
			cBoxEnableStatusBarNotices=(CheckBox)findViewById(R.id.cBoxEnableStatusBarNotices);
			cBoxNoticeLayoutLeft=(RadioButton)findViewById(R.id.rBtnNoticeLayoutLeft);
			cBoxNoticeLayoutRight=(RadioButton)findViewById(R.id.rBtnNoticeLayoutRight);
			cBoxNoticeLayoutBgEmpty=(RadioButton)findViewById(R.id.rBtnNoticeLayoutBgEmpty);
			cBoxNoticeLayoutBgBlack=(RadioButton)findViewById(R.id.rBtnNoticeLayoutBgBlack);
			cBoxNoticeScreenOn=(CheckBox)findViewById(R.id.cBoxNoticeScreenOn);
			cBoxNoticeIconClear=(CheckBox)findViewById(R.id.cBoxNoticeIconClear);
			cBoxShowSenderPicture=(CheckBox)findViewById(R.id.cBoxShowSenderPicture);
			
			lytEnableStatusBarNotices=(LinearLayout)findViewById(R.id.lytEnableStatusBarNotices);
			lytSetNoticeApps=(LinearLayout)findViewById(R.id.lytSetNoticeApps);
			lytBottomBarNotice=(LinearLayout)findViewById(R.id.lytBottomBarNotice);
			lytSetNoticeTextColor=(LinearLayout)findViewById(R.id.lytSetNoticeTextColor);
			lytSetBottomBarTabColor=(LinearLayout)findViewById(R.id.lytSetBottomBarTabColor);
			cBoxEnableBottomBar=(CheckBox)findViewById(R.id.cBoxEnableBottomBarDrag);
			cBoxEnableBottomBarNotice=(CheckBox)findViewById(R.id.cBoxEnableBottomBarPopup);
			cBoxEnableGmail=(CheckBox)findViewById(R.id.cBoxEnableGmail);
			cBoxEnableSms=(CheckBox)findViewById(R.id.cBoxEnableSms);
			cBoxEnableMissedCall=(CheckBox)findViewById(R.id.cBoxEnableMissedCall);
			cBoxEnableCalendar=(CheckBox)findViewById(R.id.cBoxEnableEvents);
			cBoxEnableRSS=(CheckBox)findViewById(R.id.cBoxEnableRss);
			imgEventsSettings=(ImageView)findViewById(R.id.imgEnableEventsSettings);
			imgRssList=(ImageView)findViewById(R.id.imgRssList);
			imgRssSettings=(ImageView)findViewById(R.id.imgEnableRssSettings);
			cBoxShowSMSContent=(CheckBox)findViewById(R.id.cBoxEnableSmsContent);
			cBoxShowLast7DaysSms=(CheckBox)findViewById(R.id.cBoxShowLast7daySms);
			cBoxShowCallLogContent=(CheckBox)findViewById(R.id.cBoxEnableCalllogContent);
			cBoxShowLast7DaysCallLog=(CheckBox)findViewById(R.id.cBoxShowLast7dayCallLog);
			btnTestSMS=(Button)findViewById(R.id.btnTestSMS);
			txtSetNoticeTextColor=(TextView)findViewById(R.id.txtSetNoticeTextColor);
			txtSetBottomBarTabColor=(TextView)findViewById(R.id.txtSetBottomBarTabColor);
			cBoxShowArrowUpIcon=(RadioButton)findViewById(R.id.rBtnShowArrowUpIcon);
			cBoxShowBatteryLevelBar=(RadioButton)findViewById(R.id.rBtnShowBatteryLevelBar);
			cBoxShowTransparentBar=(RadioButton)findViewById(R.id.rBtnShowBottomTransparentBar);
			viewBttyLevel=findViewById(R.id.viewBttyLevelBar);
			
			//Functions
			onClickFunction();
			// loadSettings runs after the listeners are attached, which is harmless because
			// setChecked does not fire an OnClickListener, so loading never opens pickers or
			// settings screens. setLayoutVisibility comes last because it reads the loaded
			// bottom-bar checkbox.
			loadSettings();
			setLayoutVisibility();
			
		}catch(Exception e){
			// A missing view or a stored color string that parseColor rejects ends the rest of the
			// setup here and is logged.
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null, e);
		}
	}
	
	@Override
	protected void onDestroy(){
		try{
			// The ad view is released before super.onDestroy. adView stays null if ad setup failed
			// before it was created, hence the null check.
			if(cBoxLockerOk!=true){
				if(adView!=null){
					adView.removeAllViews();
					adView.destroy();
					layoutAds.removeView(adView);
				} 
			}
		}catch(Exception e){
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null, e);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause(){
		// The controls and color fields are written every time the screen pauses; apart from the
		// dialogColor confirm button, this is the only place the screen saves them.
		super.onPause();
		try{
			saveSettings();
		}catch(Exception e){
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null, e);
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// ENABLE_STATUSBAR_NOTICES does not check resultCode. The checkbox and the highlight
			// are set from the secure setting itself, whatever the user did on the settings
			// screen.
			switch (requestCode) {	 
			case ENABLE_STATUSBAR_NOTICES:
				if (isStatusBarNoticeEnabled()==true)				
				{
					cBoxEnableStatusBarNotices.setChecked(true);
					// TRANSPARENT clears the red highlight. "#66ff0000" is
					// red at alpha 0x66 (about 40%) and marks the permission as missing.
					lytEnableStatusBarNotices.setBackgroundColor(Color.TRANSPARENT);
					// Once access is granted, the app picker (listAppsID 3) opens if no package
					// list is stored yet, the same step the checkbox click takes.
					if(isNoticeAppsSelected()!=true){
						Intent i=new Intent(SettingsNotices.this,ListAppsSelector.class);
						i.putExtra("listAppsID", 3);
						SettingsNotices.this.startActivity(i);
					}
				}
				else {
					cBoxEnableStatusBarNotices.setChecked(false);
					lytEnableStatusBarNotices.setBackgroundColor(Color.parseColor("#66ff0000"));
				}
				break;
			
			case SELECTED_CLOCK_TEXT_COLOR:
				// Each color case reads the picker's string under the same key and default that
				// loadSettings uses. A null data Intent throws here and is logged by the catch
				// below.
				if (resultCode == Activity.RESULT_OK) {
		       	 	Bundle b = data.getExtras();
		       	 	String strColor = b.getString("strColorBottomBarNoticeText","ffff00");
		       	 	// The color is not stored yet; dialogColor decides where it goes.
		       	 	dialogColor(strColor,SELECTED_CLOCK_TEXT_COLOR);
				} 
				break;
			case SELECTED_BTTY_LEVEL_COLOR:
				if (resultCode == Activity.RESULT_OK) {
		       	 	Bundle b = data.getExtras();
		       	 	String strColor = b.getString("strColorBottomBarBttyLvl","888888");
		       	 	dialogColor(strColor,SELECTED_BTTY_LEVEL_COLOR);
				} 
				break;
				
			case SELECTED_BOTTOM_BAR_TAB_COLOR:
				if (resultCode == Activity.RESULT_OK) {
		       	 	Bundle b = data.getExtras();
		       	 	String strColor = b.getString("strColorBottomBarTab","ffffff");
		       	 	dialogColor(strColor,SELECTED_BOTTOM_BAR_TAB_COLOR);
				} 
				break;
				
			}
		}catch(Exception e){
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null, e);
		}
	}
	
	/**
	 * One listener serves every registered control and switches on the view id. For checkboxes,
	 * isChecked already holds the state after the click.
	 */
	private View.OnClickListener myClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lytEnableStatusBarNotices:
				// Tapping the row forwards to the checkbox, so the row and the box behave the
				// same.
				cBoxEnableStatusBarNotices.performClick();
				break;
				
			case R.id.cBoxEnableStatusBarNotices:
				// Checking the box on SDK above 17 opens the notification-listener settings when
				// access is missing, or the app picker when access exists but no apps are chosen.
				// On lower versions the box is reset and a toast explains.
				if(cBoxEnableStatusBarNotices.isChecked()==true){
				if(isAndroidJellyBeanUp()){
					if(isStatusBarNoticeEnabled()!=true){
						Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				        startActivityForResult(i,ENABLE_STATUSBAR_NOTICES);
					}else{
						//Check if applist is already selected or not.
						if(isNoticeAppsSelected()!=true){
							Intent i=new Intent(SettingsNotices.this,ListAppsSelector.class);
							i.putExtra("listAppsID", 3);
							SettingsNotices.this.startActivity(i);
						}
					}
				}else{
					cBoxEnableStatusBarNotices.setChecked(false);
					Toast.makeText(SettingsNotices.this,getString(R.string.bottom_bar_statusbar_notices_desc4), Toast.LENGTH_LONG).show();
				}
				}else{
					// Unchecking while access is still granted sends the user to the settings
					// screen to revoke it. onActivityResult then syncs the box to the real state,
					// so it turns checked again if access is kept.
					if(isStatusBarNoticeEnabled()==true){
						Intent i = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				        startActivityForResult(i,ENABLE_STATUSBAR_NOTICES);
					}
				}
				break;
			case R.id.lytSetNoticeApps:
				// The app list can be set only while the notice checkbox is checked.
				if(cBoxEnableStatusBarNotices.isChecked()==true){
					Intent i=new Intent(SettingsNotices.this,ListAppsSelector.class);
					i.putExtra("listAppsID", 3);
					SettingsNotices.this.startActivity(i);
				}else{
					Toast.makeText(SettingsNotices.this, getString(R.string.bottom_bar_set_notices_app_desc), Toast.LENGTH_LONG).show();
				}
				break;
				
			// The placement pair and the background pair are kept exclusive here, not by the
			// framework.
			case R.id.rBtnNoticeLayoutLeft:
				cBoxNoticeLayoutRight.setChecked(false);
				break;
			case R.id.rBtnNoticeLayoutRight:
				cBoxNoticeLayoutLeft.setChecked(false);
				break;
			case R.id.rBtnNoticeLayoutBgEmpty:
				cBoxNoticeLayoutBgBlack.setChecked(false);
				break;
			case R.id.rBtnNoticeLayoutBgBlack:
				cBoxNoticeLayoutBgEmpty.setChecked(false);
				break;
				
			case R.id.rBtnShowArrowUpIcon:
				cBoxShowBatteryLevelBar.setChecked(false);
				cBoxShowTransparentBar.setChecked(false);
				break;
			case R.id.rBtnShowBatteryLevelBar:
				cBoxShowArrowUpIcon.setChecked(false);
				cBoxShowTransparentBar.setChecked(false);
		        // Choosing the battery bar also opens PickerColor (Number 8); its result comes
		        // back under SELECTED_BTTY_LEVEL_COLOR.
		        Intent i = new Intent(SettingsNotices.this, PickerColor.class);
		        i.putExtra("Number",8);
		        startActivityForResult(i,SELECTED_BTTY_LEVEL_COLOR);
				break;
			case R.id.rBtnShowBottomTransparentBar:
				cBoxShowArrowUpIcon.setChecked(false);
				cBoxShowBatteryLevelBar.setChecked(false);
				break;
				
			case R.id.viewBttyLevelBar:
				// Tapping the preview strip acts as a click on the battery-bar radio, so it also
				// opens the picker.
				cBoxShowBatteryLevelBar.performClick();
				break;
			case R.id.cBoxEnableBottomBarDrag:
				setLayoutVisibility();
				break;
				
			//PRO settings link and functions.	
			case R.id.cBoxEnableEvents:
				// Checking calendar or RSS goes through launchProSettings, which unchecks both and
				// shows the upgrade dialog when cBoxLockerOk is false. Unchecking needs no test.
				if(cBoxEnableCalendar.isChecked()==true){
					launchProSettings(PRO_ENABLE_EVENTS);
				}
				break;
			case R.id.imgEnableEventsSettings:
				launchProSettings(PRO_ENABLE_EVENTS_SETTIGNS);
				break;
			case R.id.cBoxEnableRss:
				if(cBoxEnableRSS.isChecked()==true){
					launchProSettings(PRO_RSS);
				}
				break;
			case R.id.imgRssList:
				launchProSettings(PRO_RSS_LIST);
				break;
			case R.id.imgEnableRssSettings:
				launchProSettings(PRO_RSS_SETTINGS);
				break;
			case R.id.btnTestSMS:
				// The test passes if the query on the conversations provider does not throw. On
				// failure, the stack trace captured in errorMsg is passed to sentDeviceInfo.
				if(isSMSUriValid()==true) Toast.makeText(SettingsNotices.this, getString(R.string.bottom_bar_test_sms_supported), Toast.LENGTH_LONG).show();
				else{
					Toast.makeText(SettingsNotices.this, getString(R.string.bottom_bar_test_sms_not_supported), Toast.LENGTH_LONG).show();
					MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
					mCLocker.sentDeviceInfo("SMS Notice Not Supported Information", errorMsg, true);
				}
				break;
			case R.id.lytSetNoticeTextColor:
		        // Each picker launch sets a Number extra that PickerColor reads; the request code
		        // chooses which onActivityResult case handles the returned color.
		        Intent i1 = new Intent(SettingsNotices.this, PickerColor.class);
		        i1.putExtra("Number",5);
		        startActivityForResult(i1,SELECTED_CLOCK_TEXT_COLOR);
				break;
			case R.id.lytSetBottomBarTabColor:
		        Intent i2 = new Intent(SettingsNotices.this, PickerColor.class);
		        i2.putExtra("Number",11);
		        startActivityForResult(i2,SELECTED_BOTTOM_BAR_TAB_COLOR);
				break;
			default:
				break;
			} //End OF switch
		}
	};
	
	/**
	 * Fills every control from prefs with its default. The notice checkbox is the exception: it
	 * comes from the secure setting, and the stored cBoxEnableStatusBarNotices value is never read
	 * here.
	 */
	private final void loadSettings(){
		if (isStatusBarNoticeEnabled()==true) {
			cBoxEnableStatusBarNotices.setChecked(true);
			lytEnableStatusBarNotices.setBackgroundColor(Color.TRANSPARENT);
		}
		else {
			cBoxEnableStatusBarNotices.setChecked(false);
			lytEnableStatusBarNotices.setBackgroundColor(Color.parseColor("#66ff0000"));
		}
		// The defaults check right placement, the empty background and the arrow icon, so each
		// exclusive group starts with one option checked.
		cBoxNoticeLayoutLeft.setChecked(prefs.getBoolean("cBoxNoticeLayoutLeft",false));
		cBoxNoticeLayoutRight.setChecked(prefs.getBoolean("cBoxNoticeLayoutRight",true));
		cBoxNoticeLayoutBgEmpty.setChecked(prefs.getBoolean("cBoxNoticeLayoutBgEmpty",true));
		cBoxNoticeLayoutBgBlack.setChecked(prefs.getBoolean("cBoxNoticeLayoutBgBlack",false));
		cBoxNoticeScreenOn.setChecked(prefs.getBoolean("cBoxNoticeScreenOn",false));
		cBoxNoticeIconClear.setChecked(prefs.getBoolean("cBoxNoticeIconClear",true));
		cBoxShowSenderPicture.setChecked(prefs.getBoolean("cBoxShowSenderPicture",true));
		
		cBoxEnableBottomBar.setChecked(prefs.getBoolean("cBoxEnableBottomBar",false));
		cBoxEnableBottomBarNotice.setChecked(prefs.getBoolean("cBoxEnableBottomBarNotice",true));
		cBoxEnableGmail.setChecked(prefs.getBoolean("cBoxEnableGmail",true));
		cBoxEnableSms.setChecked(prefs.getBoolean("cBoxEnableSms",true));
		cBoxEnableMissedCall.setChecked(prefs.getBoolean("cBoxEnableMissedCall",true));
		
		// Calendar and RSS default to cBoxLockerOk, so they start unchecked when it is false.
		cBoxEnableCalendar.setChecked(prefs.getBoolean("cBoxEnableCalendar",cBoxLockerOk));
		cBoxEnableRSS.setChecked(prefs.getBoolean("cBoxEnableRSS",cBoxLockerOk));
		
		cBoxShowSMSContent.setChecked(prefs.getBoolean("cBoxShowSMSContent",true));
		cBoxShowLast7DaysSms.setChecked(prefs.getBoolean("cBoxShowLast7DaysSms",true));
		cBoxShowCallLogContent.setChecked(prefs.getBoolean("cBoxShowCallLogContent",true));
		cBoxShowLast7DaysCallLog.setChecked(prefs.getBoolean("cBoxShowLast7DaysCallLog",true));
		
		cBoxShowArrowUpIcon.setChecked(prefs.getBoolean("cBoxShowArrowUpIcon",true));
		cBoxShowBatteryLevelBar.setChecked(prefs.getBoolean("cBoxShowBatteryLevelBar",false));
		cBoxShowTransparentBar.setChecked(prefs.getBoolean("cBoxShowTransparentBar",false));
		
		strColorBottomBarBttyLvl=prefs.getString("strColorBottomBarBttyLvl","888888");
		// If parseColor rejects the stored battery color, setRectangleColor returns null and the
		// strip's background is cleared.
		setBackGroundDrawable(true,viewBttyLevel,setRectangleColor(strColorBottomBarBttyLvl));
		
		strColorBottomBarNoticeText=prefs.getString("strColorBottomBarNoticeText","ffff00");
		// parseColor is not guarded here, so an invalid stored text or tab color throws and ends
		// setup in onCreate's catch.
		txtSetNoticeTextColor.setTextColor(Color.parseColor("#"+strColorBottomBarNoticeText));

		strColorBottomBarTab=prefs.getString("strColorBottomBarTab","ffffff");
		txtSetBottomBarTabColor.setTextColor(Color.parseColor("#"+strColorBottomBarTab));
	}
	
	/**
	 * Writes back every key that loadSettings reads, plus cBoxEnableStatusBarNotices, and commits
	 * synchronously. The three bottom-bar color fields reach the file only here, because
	 * dialogColor changes them in memory only.
	 */
	private final void saveSettings(){
		editor.putBoolean("cBoxEnableStatusBarNotices",cBoxEnableStatusBarNotices.isChecked());
		editor.putBoolean("cBoxNoticeLayoutLeft",cBoxNoticeLayoutLeft.isChecked());
		editor.putBoolean("cBoxNoticeLayoutRight",cBoxNoticeLayoutRight.isChecked());
		editor.putBoolean("cBoxNoticeLayoutBgEmpty",cBoxNoticeLayoutBgEmpty.isChecked());
		editor.putBoolean("cBoxNoticeLayoutBgBlack",cBoxNoticeLayoutBgBlack.isChecked());
		editor.putBoolean("cBoxNoticeScreenOn",cBoxNoticeScreenOn.isChecked());
		editor.putBoolean("cBoxNoticeIconClear",cBoxNoticeIconClear.isChecked());
		editor.putBoolean("cBoxShowSenderPicture",cBoxShowSenderPicture.isChecked());
		
		editor.putBoolean("cBoxEnableBottomBar",cBoxEnableBottomBar.isChecked());
		editor.putBoolean("cBoxEnableBottomBarNotice",cBoxEnableBottomBarNotice.isChecked());
		editor.putBoolean("cBoxEnableGmail",cBoxEnableGmail.isChecked());
		editor.putBoolean("cBoxEnableSms",cBoxEnableSms.isChecked());
		editor.putBoolean("cBoxEnableMissedCall",cBoxEnableMissedCall.isChecked());
		
		editor.putBoolean("cBoxEnableCalendar",cBoxEnableCalendar.isChecked());
		editor.putBoolean("cBoxEnableRSS",cBoxEnableRSS.isChecked());
		
		editor.putBoolean("cBoxShowSMSContent",cBoxShowSMSContent.isChecked());
		editor.putBoolean("cBoxShowLast7DaysSms",cBoxShowLast7DaysSms.isChecked());
		editor.putBoolean("cBoxShowCallLogContent",cBoxShowCallLogContent.isChecked());
		editor.putBoolean("cBoxShowLast7DaysCallLog",cBoxShowLast7DaysCallLog.isChecked());
		
		editor.putBoolean("cBoxShowArrowUpIcon",cBoxShowArrowUpIcon.isChecked());
		editor.putBoolean("cBoxShowBatteryLevelBar",cBoxShowBatteryLevelBar.isChecked());
		editor.putBoolean("cBoxShowTransparentBar",cBoxShowTransparentBar.isChecked());
		
		editor.putString("strColorBottomBarNoticeText",strColorBottomBarNoticeText);
		editor.putString("strColorBottomBarTab",strColorBottomBarTab);
		editor.putString("strColorBottomBarBttyLvl",strColorBottomBarBttyLvl);
		editor.commit();
	}
	
	/**
	 * cBox is one of the PRO_ codes. With cBoxLockerOk true, codes 1 and 3 re-check their box, and
	 * codes 2, 4 and 5 open the calendar settings, RSS list or RSS settings screens. With it
	 * false, any code unchecks both calendar and RSS and shows the upgrade dialog.
	 */
	private final void launchProSettings(int cBox){
		try{
			if(cBoxLockerOk==true){
				switch (cBox) {
				case 1:
					cBoxEnableCalendar.setChecked(true);
					break;
				case 2:
					Intent i=new Intent(SettingsNotices.this,SettingsCalendar.class);
					this.startActivity(i);
					break;
				case 3:
					cBoxEnableRSS.setChecked(true);
					break;
				case 4:
					Intent i1=new Intent(SettingsNotices.this,ListRSS.class);
					this.startActivity(i1);
					break;
				case 5:
					Intent i2=new Intent(SettingsNotices.this,SettingsRSS.class);
					this.startActivity(i2);
					break;
				default:
					break;
				}//End of switch
			}else{
				cBoxEnableCalendar.setChecked(false);
				cBoxEnableRSS.setChecked(false);
				dialogUpdrageLocker();
			}
		}catch(Exception e){
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null, e);
		}
	}
	
	/**
	 * Shows the bottom-bar notice block only while the bottom-bar checkbox is checked; GONE also
	 * removes its space from the layout.
	 */
	private final void setLayoutVisibility(){
		if (cBoxEnableBottomBar.isChecked()) lytBottomBarNotice.setVisibility(LinearLayout.VISIBLE);
		else lytBottomBarNotice.setVisibility(LinearLayout.GONE);
	}
	
	/**
	 * Every control handled by myClickListener must be registered here; an id that has a switch
	 * case but no registration never reaches the listener.
	 */
	private final void onClickFunction(){
		lytEnableStatusBarNotices.setOnClickListener(myClickListener);
		cBoxEnableStatusBarNotices.setOnClickListener(myClickListener);
		lytSetNoticeApps.setOnClickListener(myClickListener);
		cBoxNoticeLayoutLeft.setOnClickListener(myClickListener);
		cBoxNoticeLayoutRight.setOnClickListener(myClickListener);
		cBoxNoticeLayoutBgEmpty.setOnClickListener(myClickListener);
		cBoxNoticeLayoutBgBlack.setOnClickListener(myClickListener);
		cBoxShowArrowUpIcon.setOnClickListener(myClickListener);
		cBoxShowBatteryLevelBar.setOnClickListener(myClickListener);
		cBoxShowTransparentBar.setOnClickListener(myClickListener);
		viewBttyLevel.setOnClickListener(myClickListener);
		cBoxEnableBottomBar.setOnClickListener(myClickListener);
		cBoxEnableCalendar.setOnClickListener(myClickListener);
		imgEventsSettings.setOnClickListener(myClickListener);
		cBoxEnableRSS.setOnClickListener(myClickListener);
		imgRssList.setOnClickListener(myClickListener);
		imgRssSettings.setOnClickListener(myClickListener);
		btnTestSMS.setOnClickListener(myClickListener);
		lytSetNoticeTextColor.setOnClickListener(myClickListener);
		lytSetBottomBarTabColor.setOnClickListener(myClickListener);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private final void setBackGroundDrawable(boolean bln,View v,Drawable d){
		if(bln==true){
			if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackground(d);
			}else{
				v.setBackgroundDrawable(d);
			}
		}else{
			if (android.os.Build.VERSION.SDK_INT >=android.os.Build.VERSION_CODES.JELLY_BEAN) {
				v.setBackground(null);
			}else{
				v.setBackgroundDrawable(null);
			}
		}
	}
	
	/**
	 * Builds a three-stop vertical gradient from a six-digit hex string. For 888888 the stops are
	 * bottom #cc888888 (alpha 0xcc, about 80%), middle opaque #888888 and top #dd888888 (about
	 * 87%). A string parseColor rejects, such as eight digits that make '#cc' plus eight too long,
	 * is logged and yields null.
	 */
	private final Drawable setRectangleColor(String strColor){
		GradientDrawable gd=null;
		try{
			int color01=Color.parseColor("#"+strColor);
			int color02=Color.parseColor("#cc"+strColor);
			int color03=Color.parseColor("#dd"+strColor);
			gd = new GradientDrawable(
		            GradientDrawable.Orientation.BOTTOM_TOP,
		            new int[] {color02,color01,color03});
			gd.setShape(GradientDrawable.RECTANGLE);
		}catch(Exception e){
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null, e);
			gd=null;
		}
	    return gd;
	}
	
	/**
	 * Returns true only when SDK_INT is above 17; the notice checkbox is refused otherwise.
	 */
	private final boolean isAndroidJellyBeanUp(){
		if(android.os.Build.VERSION.SDK_INT>17) return true;
		return false;
	}
	
	/**
	 * Probes the combined SMS/MMS conversations provider with an unread-only query sorted by date.
	 * Success means the query returned without throwing, even with a null cursor, and the cursor
	 * is closed in finally before returning. Any exception stores its stack trace in errorMsg and
	 * yields false.
	 */
	private final boolean isSMSUriValid(){
		Uri uri=null;
		Cursor cursor=null;
		try{
			uri=Uri.parse("content://mms-sms/conversations?simple=true");
			try{
				cursor=getContentResolver().query(uri, new String[]{"*"}, "read=?", new String[]{"0"}, "date DESC");
			}finally{
				if(cursor!=null) cursor.close();
			}
			return true;
		}catch(IllegalArgumentException e){
			errorMsg=getStackTracetoString(e.getStackTrace());
		}catch(IllegalStateException e){
			errorMsg=getStackTracetoString(e.getStackTrace());
		}catch(NullPointerException e){
			errorMsg=getStackTracetoString(e.getStackTrace());
		}catch(Exception e){
			errorMsg=getStackTracetoString(e.getStackTrace());
		}
		return false;
	}
	
	/**
	 * Reads the secure setting that lists enabled notification listeners as package/class
	 * component names, and returns true when it contains this package name followed by '/'. A null
	 * setting makes contains throw, which is logged and gives false. Each call also passes the raw
	 * list to MyCLocker.writeToFile.
	 */
	private final boolean isStatusBarNoticeEnabled(){
		try {
			String pkgName = getPackageName();
			String flat = Settings.Secure.getString(getContentResolver(),
					"enabled_notification_listeners");
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.writeToFile("/BackupRecord.txt", "SettingsNotices>Active Notice Apps: "+flat);
			if (flat.contains(pkgName + "/")) {
				return true;
			}
		} catch (Exception e) {
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null, e);
		}
		return false;
	}
	
	/**
	 * An empty stored string splits into one empty element, so "" returns false, while "a,b" has
	 * first element "a" and returns true. A value that starts with a comma also returns false,
	 * because its first element is empty.
	 */
	private final boolean isNoticeAppsSelected(){
		 String activityStr=prefs.getString("strStatusBarNoticeAppPkgName", "");
	        String activities[]=activityStr.split(",");
	        if(activities[0].equals("")==true) return false;
	        return true;
	}
	
	/**
	 * Joins the frames one per line, each followed by a newline; a null array gives null, which
	 * then becomes errorMsg.
	 */
	private final String getStackTracetoString(StackTraceElement[] stackElement){
	    if (stackElement!=null){
	        StringBuilder buf = new StringBuilder();
	        for (StackTraceElement el: stackElement)
	            buf.append(el.toString()+"\n");
	        return buf.toString();
	    }
	    else
	        return null;
	}
	
	private final void dialogUpdrageLocker(){
		  getString(R.string.later);
		  getString(R.string.button_next);
		  try{
			    // Offers the paid version. Cancel only closes the dialog; OK opens the app's store
			    // page through an ACTION_VIEW intent.
			    AlertDialog.Builder builder = new AlertDialog.Builder(this);
			    builder.setMessage(getString(R.string.dialog_pro_version));
			    builder.setTitle(getString(R.string.dialog_pro_version_title));
			    String strNo = getString(R.string.cancel);
			    String strYes = getString(R.string.ok);
			   
			    builder.setNegativeButton(strNo,
			      new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			        //Do Nothing
			       } });
			    
			    builder.setPositiveButton(strYes,
			      new DialogInterface.OnClickListener() {
			       public void onClick(DialogInterface dialog, int id) {
			    	   //Launch pro version in google play
			    	   Intent intent = new Intent(Intent.ACTION_VIEW,
			    	           Uri.parse("https://play.google.com/store/apps/details?id=com.quasatec.lockscreen_pro"));
			    	   startActivity(intent);
			       } });
			   
			    AlertDialog alert = builder.create();
			    alert.show();
		  }catch(Exception e){
			  MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			  mCLocker.saveErrorLog(null, e);
		  }
	 }
	
	/**
	 * Asks where a freshly picked color should go. color is six hex digits and colorId is one of
	 * the SELECTED_ codes. Cancel applies the color only to the field that colorId names; OK
	 * applies it only to the checked targets, so on OK the originating field changes only if its
	 * own box is checked.
	 */
	private final void dialogColor(final String color,final int colorId){
		try{
			View view;
			final CheckBox cBoxText, cBoxAnaClockText, cBoxBlinking, cBoxBg, cBoxBttyLvl, cBoxBottomBarText, cBoxBottomBarTab;
			String strNo = getString(R.string.cancel);
			String strYes = getString(R.string.ok);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.color_dialog_title));
			builder.setMessage(getString(R.string.color_dialog_desc));
			view=View.inflate(SettingsNotices.this, R.layout.dialog_apply_all_color, null);
			cBoxText=(CheckBox)view.findViewById(R.id.cBoxColorText);
			cBoxAnaClockText=(CheckBox)view.findViewById(R.id.cBoxColorAnalogClock);
			cBoxBlinking=(CheckBox)view.findViewById(R.id.cBoxColorBlinking);
			cBoxBg=(CheckBox)view.findViewById(R.id.cBoxColorBg);
			cBoxBttyLvl=(CheckBox)view.findViewById(R.id.cBoxColorBttyLvl);
			cBoxBottomBarText=(CheckBox)view.findViewById(R.id.cBoxColorBottomBarText);
			cBoxBottomBarTab=(CheckBox)view.findViewById(R.id.cBoxColorBottomBarTab);
			
			builder.setView(view);
			builder.setNegativeButton(strNo,
			  new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   // On the Cancel path, the tab color also starts SaveAnalogClockImage with mode
				   // 2, the same mode OK uses when only the tab box is checked.
				   switch (colorId) {
					case SELECTED_CLOCK_TEXT_COLOR:
						strColorBottomBarNoticeText=color;
						txtSetNoticeTextColor.setTextColor(Color.parseColor("#"+strColorBottomBarNoticeText));
						break;
					case SELECTED_BTTY_LEVEL_COLOR:
						strColorBottomBarBttyLvl=color;
						setBackGroundDrawable(true,viewBttyLevel,setRectangleColor(strColorBottomBarBttyLvl));
						break;
					case SELECTED_BOTTOM_BAR_TAB_COLOR:
						strColorBottomBarTab=color;
						txtSetBottomBarTabColor.setTextColor(Color.parseColor("#"+strColorBottomBarTab));
				        SaveAnalogClockImage saveImg=new SaveAnalogClockImage(SettingsNotices.this, 2);
				        saveImg.execute(color);
						break;
					default:
						break;
					}
			   } });
			
			builder.setPositiveButton(strYes,
			  new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
				   // The first four targets are keys used outside this screen and go straight into
				   // the editor. The last three only change fields and previews here, and
				   // saveSettings stores them later.
				   if(cBoxText.isChecked()==true){
					   editor.putString("strColorLockerMainText",color);
				   }
				   if(cBoxAnaClockText.isChecked()==true){
					   editor.putString("strColorAnalogClock",color);
				   }
				   if(cBoxBlinking.isChecked()==true){
					   editor.putString("strColorLockAnimation",color);
				   }
				   if(cBoxBg.isChecked()==true){
					   editor.putString("strColorIconBgOnPress",color);
				   }
				   if(cBoxBttyLvl.isChecked()==true){
					   strColorBottomBarBttyLvl=color;
					   setBackGroundDrawable(true,viewBttyLevel,setRectangleColor(strColorBottomBarBttyLvl));
				   }
				   if(cBoxBottomBarText.isChecked()==true){
					   strColorBottomBarNoticeText=color;
					   txtSetNoticeTextColor.setTextColor(Color.parseColor("#"+strColorBottomBarNoticeText));
				   }
				   if(cBoxBottomBarTab.isChecked()==true){
					   strColorBottomBarTab=color;
					   txtSetBottomBarTabColor.setTextColor(Color.parseColor("#"+strColorBottomBarTab));
				   }
				   // At most one SaveAnalogClockImage task runs per confirm: mode 1 for the analog
				   // clock only, 2 for the tab only, 3 for both, and none if neither box is
				   // checked.
				   if(cBoxAnaClockText.isChecked()==true && cBoxBottomBarTab.isChecked()!=true){
					   SaveAnalogClockImage saveImg1=new SaveAnalogClockImage(SettingsNotices.this, 1);
				       saveImg1.execute(color);
				   }
				   else if(cBoxAnaClockText.isChecked()!=true && cBoxBottomBarTab.isChecked()==true){
					   SaveAnalogClockImage saveImg2=new SaveAnalogClockImage(SettingsNotices.this, 2);
				       saveImg2.execute(color);
				   }
				   else if(cBoxAnaClockText.isChecked()==true && cBoxBottomBarTab.isChecked()==true){
					   SaveAnalogClockImage saveImg3=new SaveAnalogClockImage(SettingsNotices.this, 3);
				       saveImg3.execute(color);
				   }
				   // commit writes the keys put above right away, along with any other pending
				   // edits on the shared editor.
				   editor.commit();
			   } });
			
			AlertDialog alert = builder.create();
			alert.show();
		}catch(Exception e){
			MyCLocker mCLocker=new MyCLocker(SettingsNotices.this);
			mCLocker.saveErrorLog(null,e);
		}
	 }
}

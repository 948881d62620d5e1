/*
 * A four-digit unlock keypad shown with the network operator name, an owner message and an
 * emergency-call button. Typed digits are compared with the four stored under the intPass2nd keys.
 * On a match it writes passwordOK=true to the shared preference file and finishes; on a mismatch
 * it clears, vibrates and shows a toast. The screen finishes whenever it loses window focus or is
 * paused, and every exit plays the slide_left_exit animation through the overridden finish. The
 * stored flag, not an activity result, is the only signal of success.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordUnlock extends Activity 
{
	/**
	 * The preference file that holds both the stored digits and the passwordOK flag.
	 */
	private SharedPreferences prefs;
	
	// digits typed so far, -1 when empty
	private int intCurrentPass01 = -1;
	private int intCurrentPass02 = -1;
	private int intCurrentPass03 = -1;
	private int intCurrentPass04 = -1;
	// stored password digits
	private int intPass01;
	private int intPass02;
	private int intPass03;
	private int intPass04;
	//buttons that will be used
	private Button btnNo01;
	private Button btnNo02;
	private Button btnNo03;
	private Button btnNo04;
	private Button btnNo05;
	private Button btnNo06;
	private Button btnNo07;
	private Button btnNo08;
	private Button btnNo09;
	private Button btnNo00;
	private Button btnFunction01;
	private Button btnFunction02;
	private Button btnEmergencyCall;
	//layouts
	private LinearLayout lytOwnerMsg;
	//text views that will be used
	private TextView txtOwnerMsg;
	private TextView txtPassWordDesc;
	private TextView txtPassWord01;
	private TextView txtPassWord02;
	private TextView txtPassWord03;
	private TextView txtPassWord04;
	private TextView txtNetWorkProvider;


	/**
	 * clearTexts runs before the listeners are set, so setPassword starts from four empty slots.
	 * Every step needs the lookups above to have found their views.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.password_unlock);

		
		
		try {
			lytOwnerMsg	= (LinearLayout) findViewById(R.id.lytOwnerMsg);
			txtOwnerMsg	= (TextView) findViewById(R.id.txtOwnerMsg);
			
			txtPassWordDesc	= (TextView) findViewById(R.id.txtPasswordDesc);
			txtPassWord01 = (TextView) findViewById(R.id.txtPassword_1);
			txtPassWord02 = (TextView) findViewById(R.id.txtPassword_2);
			txtPassWord03 = (TextView) findViewById(R.id.txtPassword_3);
			txtPassWord04 = (TextView) findViewById(R.id.txtPassword_4);
			txtNetWorkProvider = (TextView) findViewById(R.id.txtNetworkProvider);

			btnNo01 = (Button) findViewById(R.id.btnNo_1);
			btnNo02 = (Button) findViewById(R.id.btnNo_2);
			btnNo03 = (Button) findViewById(R.id.btnNo_3);
			btnNo04 = (Button) findViewById(R.id.btnNo_4);
			btnNo05 = (Button) findViewById(R.id.btnNo_5);
			btnNo06 = (Button) findViewById(R.id.btnNo_6);
			btnNo07 = (Button) findViewById(R.id.btnNo_7);
			btnNo08 = (Button) findViewById(R.id.btnNo_8);
			btnNo09 = (Button) findViewById(R.id.btnNo_9);
			btnNo00 = (Button) findViewById(R.id.btnNo_0);
			btnFunction01 = (Button) findViewById(R.id.btnFunction_1);
			btnFunction02 = (Button) findViewById(R.id.btnFunction_2);
			btnEmergencyCall = (Button) findViewById(R.id.btnEmergencyCall);

			clearTexts();
			rBtnFunction();
			loadSettings();
		}catch(Exception ex){
			ex.printStackTrace();
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		// Any pause ends the screen. Because startActivity pauses this activity, the emergency
		// button also closes it.
		this.finish();
		super.onPause();
	}

	/**
	 * Every exit path comes through here: the Cancel button, a match, onPause and focus loss. Each
	 * one plays slide_left_exit, and 0 means no enter animation.
	 */
	@Override
	public void finish() 
	{
		super.finish();
		overridePendingTransition(0, R.anim.slide_left_exit);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Any other window taking focus closes the keypad rather than leaving it half entered.
		if (!hasFocus)
			this.finish();
	}

	private void loadSettings() 
	{
		// Load preferences
		prefs = getSharedPreferences("com.systeminfo.widget.LockScreenSettings", 
				Activity.MODE_PRIVATE);

		// These keys and the -1 default are the same as in PasswordCancel. An absent key can never
		// be matched by a digit from 0 to 9.
		intPass01 = prefs.getInt("intPass2nd01",-1);
		intPass02 = prefs.getInt("intPass2nd02",-1);
		intPass03 = prefs.getInt("intPass2nd03",-1);
		intPass04 = prefs.getInt("intPass2nd04",-1);
		
		// Both views are made visible in code, so the layout's own visibility for them does not
		// apply here.
		txtNetWorkProvider.setVisibility(View.VISIBLE);
		btnEmergencyCall.setVisibility(View.VISIBLE);
		
		//display network provider name
    	TelephonyManager telephonyManager = 
    			(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    	txtNetWorkProvider.setText(telephonyManager.getNetworkOperatorName());
		
		txtPassWordDesc.setText(getString(R.string.type_new_password));

		btnFunction01.setText(getString(R.string.cancel));
		btnFunction02.setText(getString(R.string.clear));

		//display owner message
		lytOwnerMsg.setVisibility(View.VISIBLE);	

		// An empty default means the layout's existing owner text is kept when no message is
		// saved.
		String msg = prefs.getString("txtOwnerMsg","");
		
		//update owner message
		if (!msg.equals(""))
			txtOwnerMsg.setText(msg);
	}

	/**
	 * Wires the ten digit buttons to setPassword, plus Cancel, Clear and the emergency dialer.
	 */
	private void rBtnFunction() 
	{
		btnNo01.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(1);
			}
		});

		btnNo02.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(2);
			}
		});

		btnNo03.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(3);
			}
		});

		btnNo04.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(4);
			}
		});

		btnNo05.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(5);
			}
		});

		btnNo06.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(6);
			}
		});

		btnNo07.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(7);
			}
		});

		btnNo08.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(8);
			}
		});

		btnNo09.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(9);
			}
		});

		btnNo00.setOnClickListener (new OnClickListener() {
			public void onClick(View v) {
				setPassword(0);
			}
		});

		btnFunction01.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				// Closes the screen without writing passwordOK.
				finish();
			}
		});

		btnFunction02.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				clearTexts();
				clearPassword();
			}
		});
		
		btnEmergencyCall.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				try {
					// The toast is shown before the dialer is started, so it appears even if
					// startActivity throws.
					Toast toast = Toast.makeText(PasswordUnlock.this, 
							getString(R.string.try_ec_no), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
					// If no activity handles this action, the exception is caught and only
					// printed.
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// Fill up the first position available
	private void setPassword(int val) 
	{
		// Slots are found by the absence of an X mark, so any other text counts as free. For
		// example, with X in the first two views, the next press fills slot three.
		if (!txtPassWord01.getText().equals("X")) {
			txtPassWord01.setText("X");
			intCurrentPass01 = val;

		} else if (!txtPassWord02.getText().equals("X")) {
			txtPassWord02.setText("X"); 
			intCurrentPass02 = val;

		} else if (!txtPassWord03.getText().equals("X")) {
			txtPassWord03.setText("X"); 
			intCurrentPass03 = val;
		
		} else if (!txtPassWord04.getText().equals("X")) {
			txtPassWord04.setText("X"); 
			intCurrentPass04 = val;
			// Only filling the fourth slot triggers the comparison.
			checkPassword();
		} 
	}

	// Allow user to erase and retype
	private void clearTexts() 
	{
		txtPassWord01.setText("");
		txtPassWord02.setText("");
		txtPassWord03.setText("");
		txtPassWord04.setText("");
	}

	// Clearing passwords
	private void clearPassword() 
	{
		intCurrentPass01 = -1; intCurrentPass02 = -1; 
		intCurrentPass03 = -1; intCurrentPass04 = -1;
	}

	// Check if password is OK. store the flag and finish if so, otherwise just clear the texts
	private void checkPassword() 
	{
		// All four typed digits must equal the stored ones, position by position.
		if (	intCurrentPass01 == intPass01 && 
				intCurrentPass02 == intPass02 && 
				intCurrentPass03 == intPass03 &&
				intCurrentPass04 == intPass04)
		{
			
            // commit writes synchronously, so the flag is saved before finish runs.
            SharedPreferences.Editor editor = getSharedPreferences(
        			"com.systeminfo.widget.LockScreenSettings", 
        			Activity.MODE_PRIVATE).edit();
            
                editor.putBoolean("passwordOK",true);
                editor.commit(); 
               
            // No setResult is called, so success is known only through the stored passwordOK flag.
            finish();
	
		} else {

			// Resetting both the marks and the digits returns the entry to slot one.
			clearTexts();
			clearPassword();

			setVibration(true, 100);
			Toast.makeText(PasswordUnlock.this, 
					getString(R.string.password_not_matched), 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Vibrates for vibraVal milliseconds when bln is true; passing false skips the vibration.
	 */
	private void setVibration(boolean bln, int vibraVal) {
		Vibrator vb = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		if (bln)
			vb.vibrate(vibraVal);
	}

}

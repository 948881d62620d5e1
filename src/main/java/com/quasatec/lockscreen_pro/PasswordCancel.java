/*
 * A four-digit keypad screen that checks what the user types against the four digits stored under
 * the intPass2nd keys. On a match it sets RESULT_OK and finishes. A wrong entry wipes the input,
 * vibrates and shows a toast so the user can try again. Each digit button feeds setPassword, which
 * fills the first free slot and runs checkPassword once the fourth is filled. The activity
 * finishes whenever it is paused, so it never comes back with a half-typed entry.
 */
package com.quasatec.lockscreen_pro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class PasswordCancel extends Activity  {

	/**
	 * Opened in loadSettings and only read here.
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
	//text views that will be used
	private TextView txtPassWordDesc;
	private TextView txtPassWord01;
	private TextView txtPassWord02;
	private TextView txtPassWord03;
	private TextView txtPassWord04;

	/**
	 * The views must be looked up before rBtnFunction and loadSettings, because both dereference
	 * these fields. If any step throws, the exception is only printed and the screen stays open
	 * with whatever was wired so far.
	 */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.password_unlock);

		try {
			
			txtPassWordDesc	= (TextView) findViewById(R.id.txtPasswordDesc);

			txtPassWord01 = (TextView) findViewById(R.id.txtPassword_1);
			txtPassWord02 = (TextView) findViewById(R.id.txtPassword_2);
			txtPassWord03 = (TextView) findViewById(R.id.txtPassword_3);
			txtPassWord04 = (TextView) findViewById(R.id.txtPassword_4);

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
			
			rBtnFunction();
			loadSettings();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	

	
	@Override
	protected void onPause() {
		// Leaving the screen ends it. Unless a match already called setResult, the caller gets the
		// default RESULT_CANCELED.
		this.finish();
		super.onPause();
	}
	
	private void loadSettings() 
	{
		// The same preference file is read by PasswordUnlock.
		prefs = getSharedPreferences("com.systeminfo.widget.LockScreenSettings", 
				Activity.MODE_PRIVATE);

		// A missing key leaves the digit at -1. No keypad value from 0 to 9 can equal -1, so with
		// nothing stored no entry can match.
		intPass01 = prefs.getInt("intPass2nd01",-1);
		intPass02 = prefs.getInt("intPass2nd02",-1);
		intPass03 = prefs.getInt("intPass2nd03",-1);
		intPass04 = prefs.getInt("intPass2nd04",-1);

		txtPassWordDesc.setText(getString(R.string.change_password));
		btnFunction01.setText(getString(R.string.cancel));
		btnFunction02.setText(getString(R.string.clear));
	}

	/**
	 * Digit buttons pass their own value to setPassword. btnFunction01 closes the screen and
	 * btnFunction02 resets the input.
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
				// Finishes without setResult, so the caller sees RESULT_CANCELED.
				finish();
			}
		});

		btnFunction02.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				// Both resets are needed: setPassword picks the slot from the text views, while
				// checkPassword compares the int fields.
				clearTexts();
				clearPassword();
			}
		});

	}

	// Fill up the first position available
	private void setPassword(int val) 
	{
		// The slot is chosen by the first text view that is still empty. For example, after 3 and
		// 7 the first two views show X, so pressing 5 stores into intCurrentPass03. While all four
		// are marked, a press matches no branch and does nothing.
		if (txtPassWord01.getText().equals("")) {
			txtPassWord01.setText("X");
			intCurrentPass01 = val;

		} else if (txtPassWord02.getText().equals("")) {
			txtPassWord02.setText("X"); 
			intCurrentPass02 = val;

		} else if (txtPassWord03.getText().equals("")) {
			txtPassWord03.setText("X"); 
			intCurrentPass03 = val;
		
		} else if (txtPassWord04.getText().equals("")) {
			txtPassWord04.setText("X"); 
			intCurrentPass04 = val;
			// Only the fourth digit triggers the check, so no partial entry is ever compared.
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

	// Check if password is OK. finish with an OK result if so, otherwise just clear the texts
	private void checkPassword() 
	{
		// Every position must match in order. With 1,2,3,4 stored, typing 1,2,4,3 fails at the
		// third digit.
		if (	intCurrentPass01 == intPass01 && 
				intCurrentPass02 == intPass02 && 
				intCurrentPass03 == intPass03 &&
				intCurrentPass04 == intPass04)
		{
			
			// The result is set before finish so that the caller receives RESULT_OK.
			setResult(Activity.RESULT_OK);
			this.finish();
	
		} else {

			// Clearing both the marks and the digits makes the next attempt start again at slot
			// one.
			clearTexts();
			clearPassword();

			setVibration(true, 100);
			Toast.makeText(getApplicationContext(), 
					getString(R.string.password_not_matched), 
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Vibrates for vibraVal milliseconds only when bln is true.
	 */
	private void setVibration(boolean bln, int vibraVal) {
		Vibrator vb = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		if (bln)
			vb.vibrate(vibraVal);
	}

}
